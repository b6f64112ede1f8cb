// The IBM i sign-on stand-in: stands in for an IBM i system's port mapper (port 449) and its
// sign-on host server (as-signon, port 8476), the part that jt400's AS400.authenticate talks to.
// Written from the protocol as jt400 speaks it; it accepts the users of ibmi/users.properties.
package ibmi.standin;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

/**
 * A stand-in IBM i sign-on server on localhost, enough for jt400's {@code AS400.authenticate}.
 * <p>
 * <b>Port mapper</b> (449): answers the service name {@code as-signon} with the sign-on port.
 * <b>Sign-on server</b> (8476): exchange attributes (server seed, password level 3: SHA-1
 * password substitutes), then the sign-on information request, whose substitute is checked
 * against one computed from the stored password; a known user with the right password gets
 * return code 0, a wrong password 0x0003000B, an unknown user 0x00020001 (jt400 throws
 * {@code AS400SecurityException} for both).
 * <p>
 * <b>Users</b>: {@code USER=password} lines (user names up to 10 characters, case-insensitive;
 * passwords case-sensitive), by default the class path resource {@code ibmi/users.properties}.
 * <p>
 * Ports below 1024 need root (or, on Linux, {@code sysctl net.ipv4.ip_unprivileged_port_start=449});
 * jt400 has no system property to skip the port mapper.
 */
public final class SignonStandIn implements Closeable {

    /** The port mapper's port, fixed in jt400. */
    public static final int PORT_MAPPER_PORT = 449;
    /** The sign-on server's usual port. */
    public static final int SIGNON_PORT = 8476;

    private static final int SERVER_ID = 0xE009;
    private static final int RC_USER_UNKNOWN = 0x00020001;
    private static final int RC_PASSWORD_INCORRECT = 0x0003000B;
    private static final Charset EBCDIC = Charset.forName("IBM037");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, String> users = new HashMap<>();
    private final ServerSocket portMapper;
    private final ServerSocket signon;

    private SignonStandIn(Properties users, int portMapperPort, int signonPort) throws IOException {
        for (String user : users.stringPropertyNames()) {
            this.users.put(user.trim().toUpperCase(Locale.ROOT), users.getProperty(user));
        }
        InetAddress localhost = InetAddress.getLoopbackAddress();
        signon = new ServerSocket(signonPort, 50, localhost);
        try {
            portMapper = new ServerSocket(portMapperPort, 50, localhost);
        } catch (IOException e) {
            signon.close();
            throw e;
        }
        accept(portMapper, this::mapPort);
        accept(signon, this::signon);
    }

    /**
     * Starts on ports 449 and 8476 with the users of {@code ibmi/users.properties}.
     */
    public static SignonStandIn start() throws IOException {
        return start(defaultUsers(), PORT_MAPPER_PORT, SIGNON_PORT);
    }

    /**
     * Starts with the given users (USER=password) on the given ports (0 for the sign-on port
     * takes a free one; the port mapper tells it).
     */
    public static SignonStandIn start(Properties users, int portMapperPort, int signonPort) throws IOException {
        return new SignonStandIn(users, portMapperPort, signonPort);
    }

    /**
     * Runs until stopped: {@code java -cp stubs.jar ibmi.standin.SignonStandIn [users-file]}.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        Properties users = defaultUsers();
        if (args.length > 0) {
            users = new Properties();
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.UTF_8)) {
                users.load(in);
            }
        }
        SignonStandIn standIn = start(users, PORT_MAPPER_PORT, SIGNON_PORT);
        System.out.println("IBM i sign-on stand-in: port mapper on " + standIn.portMapper.getLocalPort()
                + ", sign-on server on " + standIn.signon.getLocalPort() + ", users " + standIn.users.keySet());
        Thread.currentThread().join();
    }

    @Override
    public void close() throws IOException {
        portMapper.close();
        signon.close();
    }

    private static Properties defaultUsers() throws IOException {
        Properties users = new Properties();
        try (InputStream in = SignonStandIn.class.getResourceAsStream("/ibmi/users.properties")) {
            users.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return users;
    }

    private static void accept(ServerSocket server, Consumer<Socket> handler) {
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread worker = new Thread(() -> {
                        try (Socket s = socket) {
                            handler.accept(s);
                        } catch (IOException e) {
                            // the client went away
                        }
                    });
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "ibmi-standin-" + server.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Port mapper: the request is the service name in ASCII; the reply '+' and the port. */
    private void mapPort(Socket socket) {
        try {
            byte[] name = new byte[64];
            int length = socket.getInputStream().read(name);
            String service = length < 0 ? "" : new String(name, 0, length, StandardCharsets.US_ASCII);
            ByteBuffer reply = ByteBuffer.allocate(5);
            reply.put((byte) (service.equals("as-signon") ? '+' : '-')).putInt(signon.getLocalPort());
            socket.getOutputStream().write(reply.array());
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Sign-on server: one connection, requests until end or disconnect. */
    private void signon(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[] serverSeed = new byte[8];
            RANDOM.nextBytes(serverSeed);
            byte[] clientSeed = new byte[8];
            while (true) {
                byte[] request = new byte[in.readInt()];
                ByteBuffer.wrap(request).putInt(request.length);
                in.readFully(request, 4, request.length - 4);
                ByteBuffer header = ByteBuffer.wrap(request);
                int correlation = header.getInt(12);
                int requestId = header.getShort(18) & 0xFFFF;
                if (requestId == 0x7003) {
                    // exchange attributes: version, data stream level, seed, password level
                    byte[] seed = parameters(request, 20).get(0x1103);
                    if (seed != null) {
                        clientSeed = seed;
                    }
                    ByteBuffer reply = reply(63, 0xF003, correlation, 0);
                    reply.putInt(10).putShort((short) 0x1101).putInt(0x00070500);
                    reply.putInt(8).putShort((short) 0x1102).putShort((short) 2);
                    reply.putInt(14).putShort((short) 0x1103).put(serverSeed);
                    reply.putInt(7).putShort((short) 0x1119).put((byte) 3);
                    out.write(reply.array());
                } else if (requestId == 0x7004) {
                    // sign-on information: template byte 20 (encryption), then parameters
                    Map<Integer, byte[]> parameters = parameters(request, 21);
                    int rc = check(parameters.get(0x1104), parameters.get(0x1105), serverSeed, clientSeed);
                    ByteBuffer reply = reply(34, 0xF004, correlation, rc);
                    reply.putInt(10).putShort((short) 0x1114).putInt(37);
                    out.write(reply.array());
                } else {
                    return; // end server (0x7006) or anything else
                }
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** The return code for an EBCDIC user ID and a SHA-1 password substitute. */
    private int check(byte[] userEbcdic, byte[] substitute, byte[] serverSeed, byte[] clientSeed) {
        if (userEbcdic == null || substitute == null) {
            return RC_USER_UNKNOWN;
        }
        String user = new String(userEbcdic, EBCDIC);
        String password = users.get(user.trim());
        if (password == null) {
            return RC_USER_UNKNOWN;
        }
        // the client's user ID: 10 characters, blank padded, in UTF-16BE
        byte[] userBytes = String.format("%-10s", user.trim()).getBytes(StandardCharsets.UTF_16BE);
        byte[] passwordBytes = password.replaceAll("[\\s\u0000]+$", "").getBytes(StandardCharsets.UTF_16BE);
        byte[] token = sha1(userBytes, passwordBytes);
        byte[] expected = sha1(token, serverSeed, clientSeed, userBytes, new byte[] {0, 0, 0, 0, 0, 0, 0, 1});
        return MessageDigest.isEqual(expected, substitute) ? 0 : RC_PASSWORD_INCORRECT;
    }

    private static ByteBuffer reply(int length, int replyId, int correlation, int rc) {
        ByteBuffer reply = ByteBuffer.allocate(length);
        reply.putInt(length).putShort((short) 0).putShort((short) SERVER_ID).putInt(0).putInt(correlation)
                .putShort((short) 4).putShort((short) replyId).putInt(rc);
        return reply;
    }

    /** The LL/CP parameters from offset on: code point to value. */
    private static Map<Integer, byte[]> parameters(byte[] data, int offset) {
        Map<Integer, byte[]> parameters = new HashMap<>();
        ByteBuffer buffer = ByteBuffer.wrap(data);
        while (offset + 6 <= data.length) {
            int length = buffer.getInt(offset);
            if (length < 6 || offset + length > data.length) {
                break;
            }
            byte[] value = new byte[length - 6];
            System.arraycopy(data, offset + 6, value, 0, value.length);
            parameters.put(buffer.getShort(offset + 4) & 0xFFFF, value);
            offset += length;
        }
        return parameters;
    }

    private static byte[] sha1(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

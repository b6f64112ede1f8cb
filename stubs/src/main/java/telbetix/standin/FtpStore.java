// The FTP store of the Telbetix stand-in: the ERP side's file tree (the records' PDFs, the
// uploaded photos), served on localhost by a real FTP server (Apache FtpServer).
package telbetix.standin;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * An FTP server on localhost whose one user reads and writes the folder where the stand-in
 * writes its PDFs (the system property {@code telbetix.ftp.root}, default {@code ftp} in the
 * working directory).
 */
public final class FtpStore {

    private FtpStore() {
    }

    /**
     * Starts the server; its threads keep running until it is stopped.
     */
    public static FtpServer start(int port, String user, String password, File root) throws FtpException {
        root.mkdirs();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("localhost");
        listener.setPort(port);
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(root.getAbsolutePath());
        account.setAuthorities(Collections.singletonList(new WritePermission()));
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        users.save(account);
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(users);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    /**
     * Arguments: port, user, password (default 2121, quality, quality).
     */
    public static void main(String[] args) throws FtpException {
        File root = new File(System.getProperty("telbetix.ftp.root", "ftp"));
        start(args.length > 0 ? Integer.parseInt(args[0]) : 2121, args.length > 1 ? args[1] : "quality",
                args.length > 2 ? args[2] : "quality", root);
        System.out.println("FTP store on localhost:" + (args.length > 0 ? args[0] : "2121") + ", folder " + root.getAbsolutePath());
    }
}

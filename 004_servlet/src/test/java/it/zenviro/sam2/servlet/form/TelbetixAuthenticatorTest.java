package it.zenviro.sam2.servlet.form;

import static org.junit.jupiter.api.Assertions.*;

import ibmi.standin.SignonStandIn;
import it.zenviro.sam2.servlet.telbetix.auth.User;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * User name and password checked through jt400 against the IBM i sign-on stand-in on
 * localhost, the server named by the {@code authenticator.servers} option.
 */
class TelbetixAuthenticatorTest {

    private static SignonStandIn standIn;

    @BeforeAll
    static void startStandIn() throws Exception {
        standIn = SignonStandIn.start();
    }

    @AfterAll
    static void stopStandIn() throws Exception {
        standIn.close();
    }

    /**
     * Arguments are read in pairs as parameter name then value; an odd count throws
     * ArrayIndexOutOfBoundsException on the last name.
     */
    private static User authenticate(String... parameters) throws Exception {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < parameters.length; i += 2) {
            values.put(parameters[i], parameters[i + 1]);
        }
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class},
                (proxy, method, args) -> method.getName().equals("getParameter") ? values.get(args[0]) : null);
        Map<String, String> options = Map.of("credentialsContext", "j_", "authenticator.servers", "localhost");
        return new TelbetixAuthenticator().authenticate(options, request);
    }

    @Test
    void aListedUserWithTheRightPasswordIsAnAdmin() throws Exception {
        User user = authenticate("j_user", "rossi", "j_password", "Pa55word");
        assertEquals("ROSSI", user.getName());
        assertTrue(user.getGroups().stream().anyMatch(group -> group.getName().equals("admin")));
    }

    @Test
    void aWrongPasswordOrAnUnlistedServerIsRefused() throws Exception {
        assertNull(authenticate("j_user", "rossi", "j_password", "pa55word"));
        assertNull(authenticate("j_user", "nobody", "j_password", "Pa55word"));
        assertNull(authenticate("j_user", "rossi", "j_password", "Pa55word", "j_server", "elsewhere"));
    }
}

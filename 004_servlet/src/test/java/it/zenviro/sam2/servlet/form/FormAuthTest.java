/*
 * Checks that deAuthenticate, on a request with no session, returns without throwing and leaves
 * isAuthenticated false.
 */
package it.zenviro.sam2.servlet.form;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

/**
 * The authenticated user kept in the session.
 */
class FormAuthTest {

    @Test
    void aRequestWithoutASessionIsDeAuthenticated() {
        // The handler answers every call with null, so getSession gives no session and every
        // attribute or parameter is absent.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> null);
        FormAuth formAuth = new FormAuth();
        formAuth.deAuthenticate(request);
        assertFalse(formAuth.isAuthenticated(request));
    }
}

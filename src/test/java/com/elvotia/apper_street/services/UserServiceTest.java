/*
 * Checks the headers UserService builds for requests. A guest gets the site key and the es locale
 * but no Authorization header; once a token is stored, that header carries it as a Bearer value.
 * The returned map accepts the caller's own entries. Logging out through CurrentCustomer removes
 * the token again.
 */
package com.elvotia.apper_street.services;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserServiceTest {

    @Test
    public void headersCarryTheTokenOnlyOnceThereIsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> guest = UserService.getHeaders(app);
        assertEquals("YOUR_SITE_KEY", guest.get("site-key"));
        assertEquals("es", guest.get("locale"));
        assertFalse(guest.containsKey("Authorization"));
        // With no token stored, getToken gives the empty string rather than null.
        assertEquals("", UserService.getToken(app));

        UserService.setToken(app, "t0k3n");
        Map<String, String> logged = UserService.getHeaders(app);
        assertEquals("Bearer t0k3n", logged.get("Authorization"));
        // Callers add their own headers.
        logged.put("establishment", "2");

        // Logging out forgets the token (a customer of this application: singletons outlive tests).
        Field instance = CurrentCustomer_.class.getDeclaredField("instance_");
        instance.setAccessible(true);
        // instance_ is static, so null is passed as the target object; nulling it makes
        // getInstance_ build a fresh customer.
        instance.set(null, null);
        CurrentCustomer_.getInstance_(app).logOut();
        assertFalse(UserService.getHeaders(app).containsKey("Authorization"));
    }
}

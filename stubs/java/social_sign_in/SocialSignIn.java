// Stand-in for the Facebook and Twitter sign-in services behind the login screen's two social buttons: no such service is reachable here, so every sign-in is refused.
package social_sign_in;

import android.app.Activity;

/**
 * Signs in with a social network. This stand-in refuses at once, through the callback.
 */
public final class SocialSignIn {

    public static final String FACEBOOK = "Facebook";
    public static final String TWITTER = "Twitter";

    public interface Callback {
        void onError(String message);
    }

    private SocialSignIn() {
    }

    public static void logIn(Activity activity, String network, Callback callback) {
        callback.onError("El inicio de sesión con " + network + " no está disponible");
    }
}

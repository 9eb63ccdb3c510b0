/*
 * Tests where the splash screen leads after two seconds. launch() checks that nothing has started
 * at 1.9 seconds and returns the activity started by 2.0 seconds. Without a session, or for a user
 * type other than the admin's, or with UserType blank or missing, that is sign-in; a signed-in
 * admin goes home.
 */
package com.quataza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {

    private static String launch() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The two idle steps pin the hand-over between 1.9 and 2.0 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return nextStarted(splash);
    }

    @Test
    public void splashHandsOverToSignInAfterTwoSeconds() {
        assertEquals(SignInActivity.class.getName(), launch());
    }

    @Test
    public void signedInAdminGoesHomeAndOtherUserTypesSignInAgain() throws Exception {
        storeSession(ADMIN_MOBILE, ADMIN_PASSWORD);
        assertEquals(HomeActivity.class.getName(), launch());
        storeSession("9123456780", "operator1");
        assertEquals(SignInActivity.class.getName(), launch());

        // The session's preferences file, edited directly to blank and then remove the stored user
        // type.
        SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences("saveprefe", 0);
        session.edit().putString("UserType", "").commit();
        assertEquals(SignInActivity.class.getName(), launch());
        session.edit().remove("UserType").commit();
        assertEquals(SignInActivity.class.getName(), launch());
    }
}

/*
 * Robolectric tests of the sign-in screen, run against the test service that AppTest provides.
 * Each test drives the real SignInActivity through its views: it types into the mobile and
 * password fields, clicks, and lets pending work finish before asserting. Results are then read
 * from four places: field errors, the next started activity, the dialog title, and what Session
 * and the shared preferences hold afterwards.
 */
package com.quataza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quataza.utill.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    /**
     * JUnit builds a new instance for each test, so each test starts with a freshly created and
     * resumed activity and never sees another test's one.
     */
    private SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);

    /**
     * Each call overwrites both fields, so a test can reuse one activity across several attempts,
     * as the validation test does.
     */
    private void signIn(String mobile, String password) {
        ((EditText) activity.findViewById(R.id.txt_username)).setText(mobile);
        ((EditText) activity.findViewById(R.id.txt_password)).setText(password);
        activity.findViewById(R.id.btn_signin).performClick();
        // The checks that follow need the outcome of the click, so settle() runs before signIn
        // returns.
        settle();
    }

    /**
     * Gives null when the field shows no error, so assertNull on this means the field was not
     * flagged.
     */
    private String error(int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void signInStoresTheSessionAndOpensHome() {
        signIn(ADMIN_MOBILE, ADMIN_PASSWORD);
        // Success both starts HomeActivity and finishes the sign-in screen.
        assertEquals(HomeActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
        // A new Session built on the same context reads what sign-in stored, so these checks go
        // through storage rather than through the activity's own state.
        Session session = new Session(activity);
        assertTrue(session.isLoggedIn());
        assertEquals("a41f-token-admin", session.getUserDetails().get("TokenID"));
        assertEquals("Admin", session.getUserDetails().get("UserType"));
    }

    @Test
    public void mobileAndPasswordAreCheckedInOrderBeforeAnyCall() {
        String required = activity.getString(R.string.error_field_required);
        signIn("", "");
        assertEquals(required, error(R.id.txt_username));
        // Only the first failing field is flagged: the empty mobile stops the checks before the
        // equally empty password is looked at.
        assertNull(error(R.id.txt_password));
        signIn(ADMIN_MOBILE, "");
        assertEquals(required, error(R.id.txt_password));
        // Nine digits, twelve digits and a letter among the digits are each rejected with
        // invalid_mob; the bad value is the assertion message, so a failure names it.
        for (String bad : new String[] {"987654321", "987654321012", "98765x3210"}) {
            signIn(bad, ADMIN_PASSWORD);
            assertEquals(bad, activity.getString(R.string.invalid_mob), error(R.id.txt_username));
        }
        // Nothing was started and no dialog was raised, so none of the rejected attempts reached
        // the result stage.
        assertNull(nextStarted(activity));
        assertNull(dialogTitle());
    }

    @Test
    public void wrongCredentialsShowLoginFailed() {
        signIn(ADMIN_MOBILE, "wrong");
        assertEquals("Login Failed.", dialogTitle());
        assertNull(nextStarted(activity));
        // A failed sign-in must leave no session behind.
        assertFalse(new Session(activity).isLoggedIn());
    }

    @Test
    public void unreachableServiceShowsNetworkError() {
        // The service is stopped before the attempt, so the request cannot connect and the
        // network-error dialog is shown instead of a login result.
        service.stop();
        signIn(ADMIN_MOBILE, ADMIN_PASSWORD);
        assertEquals("Network Error", dialogTitle());
        assertNull(nextStarted(activity));
    }

    @Test
    public void rememberMeKeepsOrClearsTheCredentials() {
        ((CheckBox) activity.findViewById(R.id.chk_remember)).setChecked(true);
        signIn(ADMIN_MOBILE, ADMIN_PASSWORD);
        // A new activity reads the stored credentials, which proves they outlived the one that
        // saved them.
        activity = Robolectric.setupActivity(SignInActivity.class);
        assertEquals(ADMIN_MOBILE, ((EditText) activity.findViewById(R.id.txt_username)).getText().toString());
        assertEquals(ADMIN_PASSWORD, ((EditText) activity.findViewById(R.id.txt_password)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.chk_remember)).isChecked());

        ((CheckBox) activity.findViewById(R.id.chk_remember)).setChecked(false);
        signIn(ADMIN_MOBILE, ADMIN_PASSWORD);
        // After a sign-in with the box unchecked, the saved user key is gone from the preference
        // file, not just left unread.
        SharedPreferences prefs = activity.getSharedPreferences(SignInActivity.mypreference, Context.MODE_PRIVATE);
        assertFalse(prefs.contains(SignInActivity.User));
        activity = Robolectric.setupActivity(SignInActivity.class);
        assertEquals("", ((EditText) activity.findViewById(R.id.txt_username)).getText().toString());
        assertFalse(((CheckBox) activity.findViewById(R.id.chk_remember)).isChecked());
    }

    @Test
    public void linksOpenTheWebsiteTheContactFormAndACall() {
        activity.findViewById(R.id.lbl_website_redirect).performClick();
        // The website link leaves the app through an http VIEW intent rather than opening an
        // activity of its own.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http", web.getData().getScheme());

        activity.findViewById(R.id.txt_contactus).performClick();
        assertEquals(ContactUsActivity.class.getName(), nextStarted(activity));

        String[] call = {Manifest.permission.CALL_PHONE};
        activity.findViewById(R.id.lbl_contact_number).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivity(); // the system's permission prompt
        // Denial must show the toast and start nothing.
        activity.onRequestPermissionsResult(SignInActivity.MY_CALL_REQUEST_CODE, call, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission was denied.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        // The permission is granted to the app before the granted result is delivered, so the call
        // intent can be started.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(SignInActivity.MY_CALL_REQUEST_CODE, call, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
    }
}

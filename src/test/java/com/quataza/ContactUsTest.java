/*
 * Tests the contact form of ContactUsActivity. fill() types all five fields, clears their errors,
 * taps the register button and settles, so each call is one complete submission. One test checks
 * that a full form reaches the service with each field under its JSON key and that the success
 * dialog's OK closes the screen. Another walks the validation field by field, and the last checks
 * the network error and the back button.
 */
package com.quataza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ContactUsTest extends AppTest {

    /**
     * Built when JUnit constructs the test, which happens before AppTest's startService runs.
     */
    private final ContactUsActivity activity = Robolectric.setupActivity(ContactUsActivity.class);

    private void fill(String name, String mobile, String email, String address, String remark) {
        int[] ids = {R.id.edt_full_name, R.id.edt_mobile_number, R.id.edt_email_address, R.id.edt_address, R.id.edt_remark};
        String[] values = {name, mobile, email, address, remark};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(values[i]);
            ((EditText) activity.findViewById(ids[i])).setError(null);
        }
        activity.findViewById(R.id.btn_register).performClick();
        // Waits for the send and the dialog it leads to.
        settle();
    }

    private CharSequence error(int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    @Test
    public void sendsTheFormAndClosesOnOk() throws Exception {
        fill("Meena Iyer", "9988776655", "meena@example.com", "12 Lake Road", "Meter 4 shows no data");
        // The service records each support request; the form's remark arrives under the key
        // remarks.
        JSONObject sent = service.support.get(0);
        assertEquals("Meena Iyer", sent.getString("name"));
        assertEquals("9988776655", sent.getString("mobileNo"));
        assertEquals("meena@example.com", sent.getString("email"));
        assertEquals("12 Lake Road", sent.getString("address"));
        assertEquals("Meter 4 shows no data", sent.getString("remarks"));

        // After a successful send the dialog is titled with the app name and the form is emptied,
        // but the activity stays open until OK.
        assertEquals(activity.getString(R.string.app_name), dialogTitle());
        assertEquals("", ((EditText) activity.findViewById(R.id.edt_full_name)).getText().toString());
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fieldsAreCheckedInFormOrderAndNothingIsSentUntilAllPass() {
        String required = activity.getString(R.string.error_field_required);
        // Each later fill corrects one more field, so the error moves on in form order: name,
        // mobile, email, then remark.
        fill("", "", "", "", "");
        assertEquals(required, error(R.id.edt_full_name).toString());
        fill("Meena", "", "", "", "");
        assertEquals(required, error(R.id.edt_mobile_number).toString());
        // A mobile number with a prefix is rejected with the invalid number message rather than
        // the required one.
        fill("Meena", "+919988776655", "", "", "");
        assertEquals(activity.getString(R.string.invalid_mob), error(R.id.edt_mobile_number).toString());
        fill("Meena", "9988776655", "", "", "");
        assertEquals(required, error(R.id.edt_email_address).toString());
        fill("Meena", "9988776655", "meena@example", "", "");
        assertEquals(activity.getString(R.string.invalid_mail), error(R.id.edt_email_address).toString());
        // The address is still empty yet the error goes to the remark, so the address is optional.
        fill("Meena", "9988776655", "meena@example.com", "", "");
        assertEquals(required, error(R.id.edt_remark).toString());
        // Null because fill cleared it and this submission did not set it again.
        assertNull(error(R.id.edt_full_name));
        // None of the six submissions reached the service and no dialog appeared.
        assertTrue(service.support.isEmpty());
        assertNull(dialogTitle());
    }

    @Test
    public void unreachableServiceShowsNetworkErrorAndBackCloses() {
        // Stopped before submitting, so the send fails.
        service.stop();
        fill("Meena Iyer", "9988776655", "meena@example.com", "", "Call me");
        assertEquals("Network Error", dialogTitle());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dismissed first so that the back button's click reaches the activity.
        dialog.dismiss();
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }
}

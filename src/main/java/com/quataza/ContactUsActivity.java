/*
 * Shows a contact form whose five text fields are read and checked one at a time when the submit
 * button is tapped. The first failing field gets focus and an error, and the form goes to the
 * server only when every required field passes. Submitting runs a background task that shows a
 * loading overlay, passes an action name and key/value pairs to ClsCommon.getData, and parses the
 * reply as JSON. Back on the UI thread it picks one of three dialogs. The parsed reply and a
 * no-network flag are stored on the task and carry the outcome from the background step to
 * onPostExecute.
 */
package com.quataza;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quataza.utill.ClsCommon;
import com.quataza.utill.Session;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView img_back;

    EditText edt_full_name, edt_mobile_number, edt_email_address, edt_address, edt_remark;

    Session session;
    HashMap<String, String> hashMap;

    AlertDialog alertDialog;
    AlertDialog.Builder builder;

    RelativeLayout progress_container;
    TextView lbl_loading;
    String str_full_name, str_mobile_number, str_email_address, str_address, str_remark;

    Button btn_register;

    TextView txt_RegTitle;

    Pattern pattern;
    Matcher matcher;


    private static final String PHONE_REGEX = "\\d{3}\\d{7}";
    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
            + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        // getSupportActionBar returns null when the theme supplies no action bar, so this call
        // needs a theme that has one.
        getSupportActionBar().hide();

        edt_full_name = findViewById(R.id.edt_full_name);
        edt_mobile_number = findViewById(R.id.edt_mobile_number);
        edt_email_address = findViewById(R.id.edt_email_address);
        edt_address = findViewById(R.id.edt_address);
        edt_remark = findViewById(R.id.edt_remark);

        session = new Session(this);
        hashMap = session.getUserDetails();

        btn_register = findViewById(R.id.btn_register);
        // The activity handles clicks for both the submit button and the back image, and onClick
        // tells them apart by view id.
        btn_register.setOnClickListener(this);

        txt_RegTitle = findViewById(R.id.txt_RegTitle);
        txt_RegTitle.setText("Registration");

        lbl_loading = findViewById(R.id.lbl_loading);

        ClsCommon.customFontEditText(ContactUsActivity.this, edt_full_name);
        ClsCommon.customFontEditText(ContactUsActivity.this, edt_mobile_number);
        ClsCommon.customFontEditText(ContactUsActivity.this, edt_email_address);
        ClsCommon.customFontEditText(ContactUsActivity.this, edt_address);
        ClsCommon.customFontEditText(ContactUsActivity.this, edt_remark);
        ClsCommon.customFontBold(ContactUsActivity.this, txt_RegTitle);

        ClsCommon.customFont(ContactUsActivity.this, lbl_loading);
        ClsCommon.customFontBold(ContactUsActivity.this, btn_register);

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        progress_container = findViewById(R.id.progress_container);
        // The overlay starts hidden and becomes visible only while the contact task is running.
        progress_container.setVisibility(View.GONE);
    }

    /**
     * Called after the success dialog is shown, so the form is empty behind it.
     */
    public void ClearFields() {
        edt_full_name.setText("");
        edt_mobile_number.setText("");
        edt_email_address.setText("");
        edt_address.setText("");
        edt_remark.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_register:

                // Values are trimmed, so input made only of spaces counts as empty in the checks
                // below.
                str_full_name = edt_full_name.getText().toString().trim();
                str_mobile_number = edt_mobile_number.getText().toString().trim();
                str_email_address = edt_email_address.getText().toString().trim();
                str_address = edt_address.getText().toString().trim();
                str_remark = edt_remark.getText().toString().trim();

                // Compiled again on each tap; matches() needs the whole trimmed number to be 10 or
                // 11 digits, so "0123456789" passes, while "123456789" and "+91 98765" fail.
                pattern = Pattern.compile("\\d{10,11}");
                matcher = pattern.matcher(str_mobile_number);


                // Checks run in the order name, mobile, email, remark and stop at the first
                // failure, so only one field shows an error per tap; the address may be left
                // empty.
                if (str_full_name.isEmpty()) {
                    edt_full_name.requestFocus();
                    edt_full_name.setError(Html.fromHtml("<font color='red'>" + getString(R.string.error_field_required) + "</font>"));
                } else if (str_mobile_number.isEmpty()) {
                    edt_mobile_number.requestFocus();
                    edt_mobile_number.setError(Html.fromHtml("<font color='red'>" + getString(R.string.error_field_required) + "</font>"));
                } else if (!matcher.matches()) {
                    edt_mobile_number.requestFocus();
                    edt_mobile_number.setError(Html.fromHtml("<font color='red'>" + getString(R.string.invalid_mob) + "</font>"));
                } else if (str_email_address.isEmpty()) {
                    edt_email_address.requestFocus();
                    edt_email_address.setError(Html.fromHtml("<font color='red'>" + getString(R.string.error_field_required) + "</font>"));
                } else if (!str_email_address.matches(EMAIL_PATTERN)) {
                    edt_email_address.requestFocus();
                    edt_email_address.setError(Html.fromHtml("<font color='red'>" + getString(R.string.invalid_mail) + "</font>"));
                } else if (str_remark.isEmpty()) {
                    edt_remark.requestFocus();
                    edt_remark.setError(Html.fromHtml("<font color='red'>" + getString(R.string.error_field_required) + "</font>"));
                } else {
                    ClsCommon.hideKeyboard(ContactUsActivity.this);
                    CallService_ContactUS("InsertSupport", str_full_name, str_email_address, str_address, str_mobile_number, str_remark);

                }
                break;
        }
    }

    //--------------------Async task for contact us service------------------------------------------------
    public void CallService_ContactUS(String str_acttion_name, String str_name, String str_email, String str_address, String str_mobile_no, String str_remarks) {
        // doInBackground receives these eleven strings in order: the action name first, then
        // alternating key and value entries, and the address value may be an empty string.
        new ContactUS().execute(str_acttion_name, "name", str_name, "mobileNo", str_mobile_no, "email", str_email, "address", str_address, "remarks", str_remarks);
    }

    public class ContactUS extends AsyncTask<String, Void, Boolean> {

        /**
         * Set in the background step and read in onPostExecute to tell a network failure apart
         * from other failures.
         */
        boolean noInternet = false;
        /**
         * Replaced by the parsed reply; onPostExecute reads its Message only when success is true,
         * and success is true only after parsing worked.
         */
        JSONObject ResultJsonObject = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_container.setVisibility(View.VISIBLE);

        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                String api_responce = ClsCommon.getData(params);
                Log.e("Reg response", "RESPONSE " + api_responce);

                // A reply that contains this error marker, or one equal to
                // ClsCommon.InternetProblem, counts as a network failure and is never parsed.
                if (api_responce.contains("[{'Error':'Error'}]")) {
                    noInternet = true;
                    return false;
                } else if (api_responce.equals(ClsCommon.InternetProblem)) {
                    noInternet = true;
                    return false;
                } else {
                    noInternet = false;
                }

                ResultJsonObject = new JSONObject(api_responce);
                // Both branches return true, so any reply that parses and has a Message key counts
                // as success here. A reply that is not JSON or lacks Message throws and ends in
                // the catch.
                if (ResultJsonObject.getString("Message").equals("")) {
                    return true;
                } else {
                    Log.d("response=", ResultJsonObject.toString());
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // This false arrives with noInternet still false, so onPostExecute only hides the
                // overlay and shows no dialog.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Hidden before any branch runs, so the overlay is gone whichever dialog follows, or
            // when none does.
            progress_container.setVisibility(View.GONE);
            if (success) {
                try {
                    // Only this exact Message text means the record was stored; any other text,
                    // including an empty one, gets the generic failure dialog.
                    if (ResultJsonObject.getString("Message").equals("Inserted Record..!")) {
                        builder = new AlertDialog.Builder(ContactUsActivity.this);
                        builder.setTitle(ContactUsActivity.this.getResources().getString(R.string.app_name)).setMessage("Registration Successful. We will get back to you Soon.")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // The dialog cannot be cancelled, so OK is the only way
                                        // out of it, and it also closes this screen.
                                        finish();
                                    }
                                });

                        alertDialog = builder.create();
                        alertDialog.show();
                        ClearFields();

                    } else {
                        builder = new AlertDialog.Builder(ContactUsActivity.this);
                        builder.setTitle(ContactUsActivity.this.getResources().getString(R.string.app_name)).setMessage("Something went wrong. Please try again later.").setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // Dismissing leaves the form filled in so the user can
                                        // submit again.
                                        progress_container.setVisibility(View.GONE);
                                    }
                                });
                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (noInternet) {
                builder = new AlertDialog.Builder(ContactUsActivity.this);
                builder.setTitle("Network Error").setMessage("Check Your Network Connection.Please Try again..!").setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                progress_container.setVisibility(View.GONE);
                            }
                        });
                alertDialog = builder.create();
                alertDialog.show();
            }

        }

        @Override
        protected void onCancelled() {
            // Hides the overlay if the task is cancelled, because onPostExecute does not run in
            // that case.
            progress_container.setVisibility(View.GONE);
        }
    }

    //----------------------------BACK PRESS------------------------------------------------------------

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

/*
 * Sign-in screen that checks a mobile number and password, sends them to the server on a
 * background task and, when the reply says sign-in succeeded, stores the returned user record in
 * the session and opens HomeActivity. Remembered credentials live in the private "mypref"
 * preferences file. onStart reloads them into the fields, and each sign-in tap writes them with
 * Save or wipes them with clear, depending on the checkbox. Other taps hide the keyboard, open the
 * website or the contact screen, or place a phone call once CALL_PHONE is granted.
 */
package com.quataza;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.quataza.utill.ClsCommon;
import com.quataza.utill.Session;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SignInActivity extends Activity implements View.OnClickListener{

    Typeface tf;
    EditText txtPassword,txtUsername;
    Intent in;
    Button btn_signin;
    TextView txt_contactus,lbl_website_redirect,lbl_contact_number,lbl_loading;
    private CheckBox chk_remember;
    private boolean isremeber;
    HashMap<String,String> stringHashMap;
    String mUsername;
    String mPassword;
    AlertDialog.Builder builder,builder02;
    AlertDialog alertDialog,alertDialog02;
    /**
     * Name of the preferences file that holds the remembered credentials under the User and pwd
     * keys below.
     */
    public static final String mypreference = "mypref";
    public static final String User = "userKey";
    public static final String pwd = "pwdKey";
    RelativeLayout progress_container;
    RelativeLayout header_part;
    Session session;
    SharedPreferences sharedpreferences;
    Typeface typeface;
    boolean isLoggingIn = false;
    GoogleCloudMessaging gcm;
    Pattern p;
    Matcher m;
    String regid = "";
    /**
     * Request code passed to requestPermissions for CALL_PHONE and matched again in
     * onRequestPermissionsResult.
     */
    static final int MY_CALL_REQUEST_CODE = 201;


    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stores the "token" extra in regid; when the extra is absent, both branches leave
            // regid null.
            String token = intent.getStringExtra("token");
            if (null != token) {
                regid = token;
            } else {
                regid = token;
            }
        }
    };

    String UserPassword = "";
    String UserMobile = "";

    private UserLoginTask mAuthTask = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy has to wrap the base context here, before any layout is inflated, so its
        // font handling reaches the views created in onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  fullscreen layout
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sign_in);
        session = new Session(getApplicationContext());
        stringHashMap = session.getUserDetails();
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        lbl_contact_number=findViewById(R.id.lbl_contact_number);
        lbl_contact_number.setOnClickListener(this);
        lbl_loading=findViewById(R.id.lbl_loading);
        txtUsername = findViewById(R.id.txt_username);
        txtPassword = findViewById(R.id.txt_password);
        txt_contactus = findViewById(R.id.txt_contactus);
        txt_contactus.setOnClickListener(this);
        ClsCommon.customFont(this,txt_contactus);
        ClsCommon.customFont(this,txtUsername);
        ClsCommon.customFont(this,txtPassword);
        ClsCommon.customFont(this,lbl_contact_number);
        ClsCommon.customFont(this,lbl_loading);

        // Prefills the fields from saved values; onStart runs right after onCreate and repeats
        // this through Get, which also sets the checkbox.
        if (sharedpreferences.contains(User)) {
            txtUsername.setText(sharedpreferences.getString(User, ""));

        }
        if (sharedpreferences.contains(pwd)) {
            txtPassword.setText(sharedpreferences.getString(pwd, ""));

        }
        tf = Typeface.createFromAsset(getAssets(), ClsCommon.FontType);
        progress_container = findViewById(R.id.progress_container);
        header_part=findViewById(R.id.header_part);
        btn_signin = findViewById(R.id.btn_signin);
        chk_remember=findViewById(R.id.chk_remember);
        chk_remember.setTypeface(typeface);
        btn_signin.setTypeface(tf, Typeface.BOLD);
        lbl_website_redirect=findViewById(R.id.lbl_website_redirect);
        lbl_website_redirect.setOnClickListener(this);
        lbl_website_redirect.setTypeface(tf);
        txtPassword.setTypeface(tf);
        btn_signin.setOnClickListener(this);
        header_part.setOnClickListener(this);

        txtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter on a hardware key or the Done action both just hide the keyboard.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    ClsCommon.hideKeyboard(SignInActivity.this);
                }
                // Returning false leaves the event unconsumed, so the default editor action still
                // runs.
                return false;
            }
        });
        // This default rarely survives: Get in onStart unchecks the box unless both User and pwd
        // are saved, so on a first launch it shows unchecked.
        chk_remember.setChecked(true);
        chk_remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClsCommon.hideKeyboard(SignInActivity.this);
            }
        });


    }

    /**
     * Stores the field text as typed, untrimmed, while the request itself uses trimmed values;
     * commit writes to disk before returning.
     */
    public void Save() {


        String username = txtUsername.getText().toString();
        String pass = txtPassword.getText().toString();
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(User, username);
        editor.putString(pwd, pass);
        editor.commit();
    }

    /**
     * editor.clear removes every entry in the "mypref" file, not only the two credential keys;
     * apply writes in the background.
     */
    public void clear() {
        if (chk_remember.isChecked()) {
            chk_remember.setChecked(false);
        }
        chk_remember.setChecked(false);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.apply();

    }

    public void Get() {
        // Re-reads the file on every onStart, so values saved or cleared elsewhere show up when
        // the screen returns to the foreground.
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        if (sharedpreferences.contains(User)) {
            txtUsername.setText(sharedpreferences.getString(User, ""));

        }
        if (sharedpreferences.contains(pwd)) {
            txtPassword.setText(sharedpreferences.getString(pwd, ""));

        }
        // The box is checked only when both keys exist, e.g. a file holding just User leaves it
        // unchecked.
        if(sharedpreferences.contains(User) && sharedpreferences.contains(pwd)){
            chk_remember.setChecked(true);
        }else {

            chk_remember.setChecked(false);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Get();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_signin:
                mUsername = txtUsername.getText().toString().trim();
                mPassword = txtPassword.getText().toString().trim();
                // matches() needs the whole trimmed input to be 10 or 11 digits: "9876543210"
                // passes, while "98765" and "+919876543210" fail.
                p = Pattern.compile("\\d{10,11}");
                m = p.matcher(mUsername);



                // Checks run in order and only the first failure sets an error; the request starts
                // only when all pass.
                if (mUsername.isEmpty()) {
                    txtUsername.requestFocus();
                    txtUsername.setError(Html.fromHtml("<font color='red'>"+getString(R.string.error_field_required)+"</font>"));

                } else if (mPassword.isEmpty()) {
                    txtPassword.requestFocus();
                    txtPassword.setError(Html.fromHtml("<font color='red'>"+getString(R.string.error_field_required)+"</font>"));
                }
                else if (!(m.matches())) {
                        txtUsername.requestFocus();
                        txtUsername.setError(Html.fromHtml("<font color='red'>"+getString(R.string.invalid_mob)+"</font>"));
                }
                else {
                    ClsCommon.hideKeyboard(this);
                    CallServiceLogin("Signin",mUsername,mPassword);
                }

                // This runs after the validation chain whether or not a request was sent, so even
                // a rejected input is saved or wiped.
                if (chk_remember.isChecked())
                    Save();
                else
                    clear();
                break;
            case R.id.header_part:
                // Tapping the header dismisses the soft keyboard using that view's window token.
                InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
            case R.id.lbl_website_redirect:
                // The catch covers, for example, ActivityNotFoundException when no app can handle
                // the browse intent.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor-site.example"));
                    startActivity(browserIntent);
                }catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.txt_contactus:
                ClsCommon.hideKeyboard(this);
                Intent contactus = new Intent(SignInActivity.this, ContactUsActivity.class);
                startActivity(contactus);
                break;
            case R.id.lbl_contact_number:
                // Without the permission the call waits for onRequestPermissionsResult; with it,
                // the call starts at once.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MY_CALL_REQUEST_CODE);
                }
                else{
                    callQuadSupport();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_CALL_REQUEST_CODE: {

                // Checking the length first means a cancelled request, which delivers empty
                // arrays, falls to the toast instead of reading grantResults[0].
                if (permissions.length == 1 && Manifest.permission.CALL_PHONE.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callQuadSupport();
                } else {
                    Toast.makeText(SignInActivity.this, "Permission was denied.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    public void callQuadSupport() {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+91 5550100100"));
            // ACTION_CALL throws a SecurityException without CALL_PHONE, so this returns quietly
            // if the permission is missing.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(callIntent);
        } catch (ActivityNotFoundException activityException) {
            activityException.printStackTrace();

        }
    }
    public void CallServiceLogin(String type ,String mobileno,String pass)
    {
        // Arguments reach ClsCommon.getData in this order: the request type, then name and value
        // pairs for the mobile number and password.
        new UserLoginTask().execute(type,"MobileNo",mobileno,"Password",pass);
    }


    public class UserLoginTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Tells onPostExecute whether a false result means a network failure, which gets a dialog,
         * or a parse failure, which shows nothing.
         */
        boolean noInternet=false;
        JSONObject ResultJsonObject=new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the progress overlay is visible for
            // the whole request.
            progress_container.setVisibility(View.VISIBLE);

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String retreivedData=ClsCommon.getData(params);
                // Either error marker counts as a network failure and skips parsing.
                if(retreivedData.contains("[{'Error':'Error'}]")){
                    noInternet=true;
                    return false;
                }
                else if(retreivedData.equals(ClsCommon.InternetProblem))
                {
                    noInternet = true;
                    return false;
                }
                noInternet=false;
                // A reply that is not JSON, or has no "Message" key, throws into the catch and
                // returns false with noInternet still false.
                ResultJsonObject =new JSONObject(retreivedData);
                if (ResultJsonObject.getString("Message").equals("")) {
                    return true;
                }

            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
           // Any parsed reply with a Message is true, whatever the message says; onPostExecute
           // decides between success and failure.
           return true;

        }

        @Override
        protected void onPostExecute(Boolean res) {
            // Runs on the UI thread, which onClick has already left, so Save or clear from the tap
            // has run before this point.
            ClsCommon.hideKeyboard(SignInActivity.this);
            progress_container.setVisibility(View.GONE);

            if (res) {
                try {
                    // The first object of the "Data" array becomes the session's user record; a
                    // missing or empty array throws into the JSONException catch.
                    if (ResultJsonObject.getString("Message").equals("Signin Successfully")){
                        JSONObject userData=ResultJsonObject.getJSONArray("Data").getJSONObject(0);
                        session.createLoginSession(userData);
                        session.setLogin(true);
                        in = new Intent(getApplicationContext(), HomeActivity.class);
                        startActivity(in);
                        finish();
                        // Because the remember step already ran, the keys exist exactly when the
                        // box was checked, so this keeps or blanks the fields to match.
                        if (sharedpreferences.contains(User) && sharedpreferences.contains(pwd)) {

                            txtUsername.setText(mUsername);
                            txtPassword.setText(mPassword);
                        } else {
                            txtUsername.setText("");
                            txtPassword.setText("");
                        }

                    }else  if (ResultJsonObject.getString("Message").equals("Wrong MobileNo Or Password")) {
                        builder = new AlertDialog.Builder(SignInActivity.this);
                        builder.setTitle("Login Failed.")
                                .setMessage(getResources().getString(R.string.login_msg))
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                        progress_container.setVisibility(View.GONE);
                                    }
                                });
                        alertDialog = builder.create();
                        alertDialog.show();
                    }else{
                        builder = new AlertDialog.Builder(SignInActivity.this);
                        builder.setTitle("Login Failed.")
                                .setMessage(getResources().getString(R.string.login_msg))
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                        progress_container.setVisibility(View.GONE);
                                    }
                                });
                        alertDialog = builder.create();
                        alertDialog.show();

                    }



                } catch (JSONException e1) {
                    // After a JSON error nothing is shown, but the overlay is already hidden
                    // above.
                    e1.printStackTrace();
                }

            }	else if(noInternet){
                // Reached only for network failures; a false result caused by parsing falls
                // through with no feedback.
                builder = new AlertDialog.Builder(SignInActivity.this);
                builder.setTitle("Network Error").setMessage("Check Your Network Connection.Please Try again..!")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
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

            // Hides the overlay if the task is cancelled, since onPostExecute then never runs.
            progress_container.setVisibility(View.GONE);
        }

    }
}

/*
 * Splash screen that waits two seconds, then opens HomeActivity only for a logged-in session whose
 * UserType is "Admin"; every other case opens SignInActivity, and the splash finishes either way.
 */
package com.quataza;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.quataza.utill.Session;

import java.util.HashMap;

public class SplashActivity extends AppCompatActivity {
    Intent in;
    Session session;
    HashMap<String, String> hashMap;
    /**
     * Holds the delayed routing runnable so onDestroy can remove it.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Full screen Activity
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //set Layout
        setContentView(R.layout.activity_splash);

        //Initialize Session
        session = new Session(this);
        hashMap = session.getUserDetails();
        //Handle Delay between application Loading
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Session details are read once in onCreate, so the routing uses values from
                // before the delay.
                if (session.isLoggedIn()) {
                    Log.e("Usert", " type====" + hashMap.get("UserType"));
                    // A null UserType passes this check but fails the "Admin" test, so it still
                    // goes to SignInActivity.
                    if (!"".equals(hashMap.get("UserType"))) {
                        if ("Admin".equals(hashMap.get("UserType"))) {
                            in = new Intent(SplashActivity.this.getApplicationContext(), HomeActivity.class);
                            startActivity(in);
                            finish();
                        } else {
                            in = new Intent(SplashActivity.this.getApplicationContext(), SignInActivity.class);
                            startActivity(in);
                            finish();
                        }

                    } else {
                        in = new Intent(SplashActivity.this.getApplicationContext(), SignInActivity.class);
                        startActivity(in);
                        finish();
                    }
                }else{
                    in = new Intent(SplashActivity.this.getApplicationContext(), SignInActivity.class);
                    startActivity(in);
                    finish();
                }

            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Backing out before the delay ends drops the pending hand-over.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

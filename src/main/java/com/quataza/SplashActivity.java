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
        hashMap.get("UserType");
        //Handle Delay between application Loading
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (session.isLoggedIn()) {
                    Log.e("Usert", " type====" + hashMap.get("UserType"));
                    if (!hashMap.get("UserType").equals("")) {
                        if (hashMap.get("UserType").equals("Admin")) {
                            in = new Intent(SplashActivity.this.getApplicationContext(), HomeActivity.class);
                            startActivity(in);
                            finish();
                        } else {
                            in = new Intent(SplashActivity.this.getApplicationContext(), SignInActivity.class);
                            startActivity(in);
                            finish();
                        }

                    }
                }else{
                    in = new Intent(SplashActivity.this.getApplicationContext(), SignInActivity.class);
                    startActivity(in);
                    finish();
                }

            }
        }, 2000);
    }
}

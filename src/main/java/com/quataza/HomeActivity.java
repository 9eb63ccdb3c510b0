/*
 * Sets up the main screen after sign-in and switches its content between the home and report
 * fragments. The toolbar becomes the support action bar with its built-in title hidden, and the
 * static title_text shows the title instead. The three navigation entries all go through onClick,
 * and the first two go on to showFragment, which swaps content_frame and sets the title in one
 * step. Log out ends the session, opens sign-in and finishes this activity.
 */
package com.quataza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.quataza.fragments.HomeFragment;
import com.quataza.fragments.ReportFragment;
import com.quataza.utill.Session;

/**
 * Holds the toolbar, whose title_text the fragments set, the content_frame that shows HomeFragment
 * or ReportFragment, and the Home, Reports and Log out entries.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static so that the fragments can set the title without a reference to the activity; each
     * onCreate points it at the newest activity's view.
     */
    public static TextView title_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Set as the support action bar so that HomeFragment's filter and refresh actions show.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden because title_text shows the title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title_text = findViewById(R.id.title_text);

        findViewById(R.id.nav_home).setOnClickListener(this);
        findViewById(R.id.nav_reports).setOnClickListener(this);
        findViewById(R.id.nav_logout).setOnClickListener(this);

        // Only on a fresh start: on recreation the fragment manager restores the fragment shown
        // before, and adding Home here would replace it.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment(), "Home");
        }
    }

    void showFragment(Fragment fragment, String title) {
        // Replace removes whatever fragment was in content_frame, so only one screen is shown at a
        // time; the title is set at once while the transaction is committed afterwards.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        title_text.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_home:
                showFragment(new HomeFragment(), "Home");
                break;
            case R.id.nav_reports:
                showFragment(new ReportFragment(), "Reports");
                break;
            case R.id.nav_logout:
                new Session(this).logoutUser();
                startActivity(new Intent(this, SignInActivity.class));
                // Finishing removes this screen, so Back from sign-in cannot return to a
                // signed-out home.
                finish();
                break;
        }
    }
}

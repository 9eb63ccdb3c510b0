/*
 * Shows a screen with two tappable panels, one for daily reports and one for reading reports, and
 * opens ReportActivity when either is tapped. onCreateView inflates the layout, sets the two
 * headings in bold and registers the fragment itself as the click listener; onClick then tells the
 * panels apart by view id.
 */
package com.quataza.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quataza.R;
import com.quataza.ReportActivity;
import com.quataza.utill.ClsCommon;

public class ReportFragment extends Fragment implements View.OnClickListener {
    View rootView;

    LinearLayout DailyLayout, ReadingLayout;
    Intent intent;
    TextView txtDailyRepo, txtReadingRepo;
    ImageView imgDaily, imgReading;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_report, container, false);


        imgDaily = rootView.findViewById(R.id.imgDaily);
        imgReading = rootView.findViewById(R.id.imgReading);
        txtDailyRepo = rootView.findViewById(R.id.txtDailyRepo);
        txtReadingRepo = rootView.findViewById(R.id.txtReadingRepo);

        ClsCommon.customFontBold(getActivity(), txtDailyRepo);
        ClsCommon.customFontBold(getActivity(), txtReadingRepo);

        ReadingLayout = rootView.findViewById(R.id.ReadingLayout);
        DailyLayout = rootView.findViewById(R.id.DailyLayout);

        // Both panels share this fragment as their listener, so onClick must switch on the clicked
        // view's id.
        DailyLayout.setOnClickListener(this);
        ReadingLayout.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.DailyLayout:
                // The extra keyed "0" is the only difference from the reading launch below, which
                // starts the same activity without it.
                startActivity(new Intent(getActivity(), ReportActivity.class).putExtra("0","0"));
                break;
            case R.id.ReadingLayout:
                startActivity(new Intent(getActivity(), ReportActivity.class));
                break;
        }
    }


}

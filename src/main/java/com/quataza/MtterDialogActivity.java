/*
 * Shows one meter's daily readings in a scrolling list. onCreate reads the meter name and the
 * user's token, binds the views, and starts a GetDashDailyReportService task. That task's
 * background step fetches and parses the response, and its UI step either fills a GetReportAdpter
 * or shows a dialog. The task and the adapter share the activity's fields, chiefly jsonArray, the
 * list and the loading and no-data panels, so the task must start only after onCreate has bound
 * them. A missing or empty result ends in a dialog whose button closes the activity, while a
 * network failure shows an alert that only dismisses itself.
 */
package com.quataza;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quataza.utill.ClsCommon;
import com.quataza.utill.Session;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MtterDialogActivity extends AppCompatActivity {
    RecyclerView reportDetailsList;
    GetReportAdpter reportAdpter;
    Session session;
    HashMap<String, String> hashMap;
    TextView txtNoData;
    ImageView img_back;
    AlertDialog alertDialog;
    AlertDialog.Builder builder;
    /**
     * Holds the rows taken from Data[0].value after a "Data Found" response; the adapter is built
     * on this same array.
     */
    JSONArray  jsonArray;
    RelativeLayout progress_container;
    LinearLayout LLNoData;
    TextView lbl_loading,txtDetailsTitle;
    boolean boolExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mtter_dialog);
        // getSupportActionBar() returns null when the theme has no action bar, so this line relies
        // on the activity's theme supplying one.
        this.getSupportActionBar().hide();

        session = new Session(this);
        // Session supplies the stored user details; their TokenID entry is sent with the request
        // below.
        hashMap = session.getUserDetails();

        reportDetailsList = findViewById(R.id.reportDetailsList);
        progress_container = findViewById(R.id.progress_container);
        // The loading panel starts visible and stays so until onPostExecute hides it, because this
        // task has no onPreExecute.
        progress_container.setVisibility(View.VISIBLE);
        LLNoData = findViewById(R.id.LLNoData);
        LLNoData.setVisibility(View.GONE);
        txtNoData = findViewById(R.id.txtNoData);

        lbl_loading = findViewById(R.id.lbl_loading);

        txtDetailsTitle = findViewById(R.id.txtDetailsTitle);
        // The MeterName extra is both the title and the meter sent to the server, so the two
        // always match.
        txtDetailsTitle.setText(getIntent().getStringExtra("MeterName"));

        // getExtras() must be non-null here or onCreate throws; a Bundle without a "bool" entry
        // yields false.
        boolExtra = getIntent().getExtras().getBoolean("bool");


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MtterDialogActivity.this);
        reportDetailsList.setLayoutManager(layoutManager);

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Arguments go as the service name followed by alternating name and value strings:
        // MeterName then its value, TokenID then its value. If the map has no TokenID, get returns
        // null for that slot.
        new GetDashDailyReportService().execute("GetDashDailyReport", "MeterName", getIntent().getStringExtra("MeterName"),
                "TokenID", hashMap.get("TokenID"));
    }
    /**
     * Builds the no-data dialog from the logout layout; only the view found as rl_logout_cancel
     * gets a listener, and tapping it dismisses the dialog and finishes the activity.
     */
    private void NodatafountAlert() {
        final Dialog dialog = new Dialog(MtterDialogActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background means only what the inflated layout draws is visible,
        // not the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.logoutlayout);
        RelativeLayout ok = dialog.findViewById(R.id.rl_logout_cancel);
        RelativeLayout cancel = dialog.findViewById(R.id.rl_logout_ok);


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                finish();
            }
        });
        dialog.show();
    }
    @SuppressLint("StaticFieldLeak")
    public class GetDashDailyReportService extends AsyncTask<String, Void, Boolean>  {
        boolean noInternet = false;
        JSONObject ResultJsonObject = new JSONObject();

        @Override
        protected Boolean doInBackground(String... param) {
            try {
                String response = ClsCommon.getData(param);
                Log.e(" esponse", "RESPONSE " + response);
                if (response.contains("[{'Error':'Error'}]")) {
                    noInternet = true;
                    return false;
                } else if (response.equals(ClsCommon.InternetProblem)) {
                    noInternet = true;
                    return false;
                }else {
                    noInternet = false;
                    ResultJsonObject = new JSONObject(response);
                    if (ResultJsonObject.getString("Message").equals("")) {
                        return true;
                    } else {
                        Log.e("GetDashDailyReport", ResultJsonObject.toString()+"");
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();

            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            progress_container.setVisibility(View.GONE);
            LLNoData.setVisibility(View.GONE);
            if(success)
            {
                try
                {
                    // Only the exact text "Data Found" leads to rows; an empty or any other
                    // message takes the else branch and the no-data dialog.
                    if(ResultJsonObject.getString("Message").equals("Data Found")) {

                        // Rows sit one level down: Data[0].value. A missing or empty "Data" array
                        // throws JSONException, which ends in the no-data alert.
                        jsonArray = ResultJsonObject.getJSONArray("Data").getJSONObject(0).getJSONArray("value");
                        Log.e("Test Values", jsonArray.toString());
                        // An empty value array opens the no-data dialog instead of showing an
                        // empty list.
                        if (jsonArray.length() > 0) {
                            reportAdpter = new GetReportAdpter(jsonArray);
                            reportDetailsList.setAdapter(reportAdpter);
                            reportAdpter.notifyDataSetChanged();
                            reportDetailsList.setVisibility(View.VISIBLE);

                        }else
                        {
                            reportDetailsList.setVisibility(View.GONE);
                            progress_container.setVisibility(View.GONE);
                            NodatafountAlert();
                        }
                    }else
                    {
                        NodatafountAlert();
                        reportDetailsList.setVisibility(View.GONE);
                        progress_container.setVisibility(View.GONE);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    NodatafountAlert();
                }
            }else
            {
                // When success is false but noInternet is false, as after a parse failure, no
                // message is shown and only the panels are hidden.
                if (noInternet) {

                    builder = new AlertDialog.Builder(MtterDialogActivity.this);
                    builder
                            .setTitle("Network Error")
                            .setMessage("Check Your Network Connection.Please Try again..!")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });

                    alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        }
        @Override
        protected void onCancelled() {

        }
    }
    /**
     * Binds each row's "MeterLog Date" and "KWHValue" strings to two text views on alternating
     * backgrounds.
     */
    private class GetReportAdpter extends  RecyclerView.Adapter<GetReportAdpter.MyViewHolder> {
        public JSONArray JsonList = new JSONArray();

        public GetReportAdpter(JSONArray rslt)
        {
            JsonList = rslt;
        }
        /**
         * Replaces the array by reference and redraws every row, so later changes to that array
         * appear on the next bind.
         */
        public void UpdateReportAdapter(JSONArray jsonArray)
        {
            JsonList = jsonArray;
            notifyDataSetChanged();
        }
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtreportName,txtreportValue;
            LinearLayout LLayout;
            /**
             * Fonts are set once per holder here, so recycled rows keep them without extra work in
             * onBindViewHolder.
             */
            public MyViewHolder(View view) {
                super(view);

                txtreportName = view.findViewById(R.id.txtreportName);
                txtreportValue = view.findViewById(R.id.txtreportValue);

                ClsCommon.customFont(MtterDialogActivity.this,txtreportName);
                ClsCommon.customFont(MtterDialogActivity.this,txtreportValue);

                LLayout = view.findViewById(R.id.LLayout);
            }
        }
        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public GetReportAdpter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // while leaving attachment to RecyclerView.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.report_details_list, parent, false);

            return new GetReportAdpter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull GetReportAdpter.MyViewHolder holder, int pos) {
            // If either key is missing, getString throws and the catch skips the rest of this
            // row's updates.
            try {
                holder.txtreportName.setText(JsonList.getJSONObject(pos).getString("MeterLog Date"));
                holder.txtreportValue.setText(JsonList.getJSONObject(pos).getString("KWHValue"));

                // Even positions are white and odd ones take the shaded colour: positions 0, 1, 2
                // give white, shaded, white.
                if (pos % 2 == 0) {
                    holder.LLayout.setBackgroundColor(Color.WHITE);
                } else {
                    holder.LLayout.setBackgroundColor(Color.parseColor("#EBEBEB"));
                }
            }catch (Exception ex)
            {
            }
        }

        @Override
        public int getItemCount() {
            // Logs the count each time RecyclerView asks for it.
            Log.e("JsonList",JsonList.length()+"");
            return JsonList.length();
        }
}

}

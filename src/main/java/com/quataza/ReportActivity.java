/*
 * Lists reading or daily reports for a date range and opens a detail screen for a tapped row.
 * onCreate picks the report type by whether the intent has extras, sets a default range from seven
 * days back to today, and calls CallService, which starts a GetReport task. That task fetches in
 * the background, then fills a ReportAdpter from the Data array or shows the no-data panel or a
 * network alert. The filter panel's date fields are set by date pickers, and Done reruns
 * CallService with the range shown. Dates travel as dd/MM/yyyy strings, the shape the pickers
 * write and convertStringToDate reads.
 */
package com.quataza;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quataza.utill.ClsCommon;
import com.quataza.utill.Session;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the two date fields and the Done and Cancel layouts,
 * dispatching in onClick by view id.
 */
public class ReportActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView reportList;
    Session session;
    HashMap<String, String> stringStringHashMap;
    TextView SfromDate, StoDate, txtReportTitle,txtNoData,txtsDate,txttDate,txtTitle,txtDone,txtCancel,
            lbl_loading;
    ImageView img_back, imgFilter;
    RelativeLayout dat_layout,doneLayout,cancelLayout,progress_container;
    LinearLayout LLNoData;
    Animation animation;
    Calendar cal;
    JSONArray jsonArray;
    ReportAdpter reportAdpter;
    DatePickerDialog datePickerDialog;
    SimpleDateFormat dateFormatter;
    /**
     * strfirstDate and strCurrentDate hold the default range set in onCreate; Done instead reads
     * the date fields' text, which starts equal to them.
     */
    String strfirstDate, strCurrentDate, sDaily;
    /**
     * Sent to the detail screen as "bool"; set by the same extras test in onCreate and in Done.
     */
    boolean isDailyReport = false;
    AlertDialog.Builder builder;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        this.getSupportActionBar().hide();

        session = new Session(getApplicationContext());
        stringStringHashMap = session.getUserDetails();

        sDaily = getIntent().getStringExtra("0");

        // Locale.US fixes the digits written here; the parsers below use the default locale but
        // the same pattern.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar firstdate = Calendar.getInstance();
        // Calendar.add steps back seven calendar days and rolls the month and year as needed, so
        // the default range covers eight dates counting both ends.
        firstdate.add(Calendar.DATE, -7);
        strfirstDate = dateFormatter.format(firstdate.getTime());

        Calendar currentdate = Calendar.getInstance();
        strCurrentDate = dateFormatter.format(currentdate.getTime());

        progress_container = findViewById(R.id.progress_container);
       // Hidden at start; GetReport's onPreExecute shows it for each request.
       progress_container.setVisibility(View.GONE);
        LLNoData = findViewById(R.id.LLNoData);
        LLNoData.setVisibility(View.GONE);
        txtNoData = findViewById(R.id.txtNoData);
        lbl_loading = findViewById(R.id.lbl_loading);
        txtReportTitle = findViewById(R.id.txtReportTitle);
        txtTitle = findViewById(R.id.txtTitle);
        dat_layout = findViewById(R.id.dat_layout);
        // The filter panel opens from imgFilter and closes on Done or Cancel.
        dat_layout.setVisibility(View.GONE);
        doneLayout = findViewById(R.id.doneLayout);
        cancelLayout = findViewById(R.id.cancelLayout);
        doneLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);

        txtsDate = findViewById(R.id.txtsDate);
        SfromDate = findViewById(R.id.SfromDate);
        txttDate = findViewById(R.id.txttDate);
        StoDate = findViewById(R.id.StoDate);

        // The date fields start at the default range, and Done later sends their text, so that
        // text must stay in dd/MM/yyyy form.
        SfromDate.setText(strfirstDate);
        StoDate.setText(strCurrentDate);

        SfromDate.setOnClickListener(this);
        StoDate.setOnClickListener(this);

        txtDone = findViewById(R.id.txtDone);
        txtCancel = findViewById(R.id.txtCancel);

        ClsCommon.customFont(this,txtReportTitle);
        ClsCommon.customFontBold(this,txtTitle);
        ClsCommon.customFontItalic(this,txtNoData);
        ClsCommon.customFontBold(this,txtsDate);
        ClsCommon.customFontBold(this,SfromDate);
        ClsCommon.customFontBold(this,txttDate);
        ClsCommon.customFontBold(this,StoDate);
        ClsCommon.customFont(this,txtDone);
        ClsCommon.customFont(this,txtCancel);
ClsCommon.customFont(this,lbl_loading);
        animation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        imgFilter = findViewById(R.id.imgFilter);
        imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dat_layout.setVisibility(View.VISIBLE);
            }
        });

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        reportList = findViewById(R.id.reportList);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ReportActivity.this);
        reportList.setLayoutManager(layoutManager);
        // No extras means GetReadingReport, and isDailyReport becomes false. Any extras mean
        // GetDailyReport, and isDailyReport becomes true. The same rule is repeated in the Done
        // handler, so both places must change together.
        if (getIntent().getExtras() == null) {
            txtTitle.setText(getResources().getString(R.string.reading_report));
            txtReportTitle.setText(getResources().getString(R.string.reading));
            isDailyReport = false;
            CallService("GetReadingReport", stringStringHashMap.get("TokenID"), strfirstDate, strCurrentDate, "10:00", "");
        } else {
            txtTitle.setText(getResources().getString(R.string.daily_report));
            txtReportTitle.setText(getResources().getString(R.string.meter_name));
            isDailyReport = true;
            CallService("GetDailyReport", stringStringHashMap.get("TokenID"), strfirstDate, strCurrentDate, "10:00", "");
        }

    }


    /**
     * Packs the service name followed by alternating name and value strings: TokenID, fromDate,
     * toDate, time and strwhere. For example, CallService("GetDailyReport", t, from, to, "10:00",
     * "") executes with eleven strings. Each call starts a separate GetReport task.
     */
    public void CallService(String API, String Token, String fDate, String tDate, String Time, String Where) {
        new GetReport().execute(API, "TokenID", Token, "fromDate", fDate, "toDate", tDate, "time", Time, "strwhere", Where);
    }

    /**
     * noInternet and ResultJsonObject carry the background result to onPostExecute; a new instance
     * is needed per request because an AsyncTask runs only once.
     */
    public class GetReport extends AsyncTask<String, Void, Boolean> {
        boolean noInternet = false;
        JSONObject ResultJsonObject = new JSONObject();

        @Override
        protected Boolean doInBackground(String... param) {
            try {
                String response = ClsCommon.getData(param);
                Log.e("DailReport esponse", "RESPONSE " + response);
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
                        Log.d("DailReport response=", ResultJsonObject.toString());
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_container.setVisibility(View.VISIBLE);
            LLNoData.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            progress_container.setVisibility(View.GONE);
            // The list is shown first and hidden again below when there are no rows.
            reportList.setVisibility(View.VISIBLE);
            LLNoData.setVisibility(View.GONE);
            if (success) {
                try {
                    // Only the exact text "Data Found" fills the list; any other message shows the
                    // no-data panel.
                    if(ResultJsonObject.getString("Message").equals("Data Found"))
                    {
                        // Here Data is the row array itself, one object per report entry, which
                        // the adapter and the detail screen index by position.
                        jsonArray = ResultJsonObject.getJSONArray("Data");
                        if (jsonArray.length() > 0) {
                            reportAdpter = new ReportAdpter(jsonArray);
                            reportList.setAdapter(reportAdpter);
                            reportAdpter.notifyDataSetChanged();
                            reportList.setVisibility(View.VISIBLE);

                        } else {
                            reportList.setVisibility(View.GONE);
                            progress_container.setVisibility(View.GONE);
                            LLNoData.setVisibility(View.VISIBLE);
                        }
                    }else {
                        LLNoData.setVisibility(View.VISIBLE);
                        reportList.setVisibility(View.GONE);
                        progress_container.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // On a JSON error the list stays visible with whatever adapter it already had,
                    // and no panel is shown.
                    e.printStackTrace();
                }
            } else {
                // noInternet is true only for the error marker or the InternetProblem text; other
                // failures reach here with it false and show nothing.
                if (noInternet) {

                    builder = new AlertDialog.Builder(ReportActivity.this);
                    builder
                            .setTitle("Network Error")
                            .setMessage("Check Your Network Connection.Please Try again..!")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                // The alert is not cancelable, so only OK dismisses it; the
                                // request is not retried.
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
     * Shows each row's "key" text on striped backgrounds and opens ReportDetailsActivity for the
     * tapped row.
     */
    public class ReportAdpter extends RecyclerView.Adapter<ReportAdpter.MyViewHolder> {

        private JSONArray JsonList = new JSONArray();
        Context   mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtReportID;
            LinearLayout LLayout;
            public MyViewHolder(View view) {
                super(view);

                txtReportID = view.findViewById(R.id.txtReportID);

                LLayout = view.findViewById(R.id.LLayout);
            }
        }

        /**
         * Keeps the given array by reference; the row count, the bound text and the extras built
         * on click all read it.
         */
        public ReportAdpter(JSONArray response) {
            JsonList = response;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.report_list, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int pos) {
            try {

                // A row without "key" shows an empty label, so a reused row keeps none of the
                // previous item's text or colour.
                holder.txtReportID.setText(JsonList.getJSONObject(pos).optString("key"));
// The font is reapplied on each bind, because this holder does not set it at creation.
ClsCommon.customFont(ReportActivity.this,holder.txtReportID);
                // Even positions are white and odd ones shaded: rows 0, 1, 2, 3 give white,
                // shaded, white, shaded.
                if (pos % 2 == 0) {
                    holder.LLayout.setBackgroundColor(Color.WHITE);
                } else {
                    holder.LLayout.setBackgroundColor(Color.parseColor("#EBEBEB"));
                }
            } catch (Exception e)
            {
            }

            // A new listener is set on every bind and replaces the one from the holder's previous
            // item, so the captured pos always matches the row now shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(ReportActivity.this, ReportDetailsActivity.class);
                        // The row and the whole array travel as JSON text, so the receiver must
                        // parse them, and position indexes into that array. isDailyReport is read
                        // at tap time, after any Done has set it.
                        intent.putExtra("Data", JsonList.getJSONObject(pos)+"");
                        intent.putExtra("array", JsonList+"");
                        intent.putExtra("position", pos);
                        intent.putExtra("bool", isDailyReport);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return  JsonList.length();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; clicks from any other view fall through unhandled.
        switch (view.getId()) {
            case R.id.SfromDate:
                callFromDateDialog();
                break;
            case R.id.StoDate:
                callToDateDialog();
                break;
            case R.id.doneLayout:

                // Repeats onCreate's extras test and sends the range now shown in the two fields,
                // so edited dates take effect only here.
                if (getIntent().getExtras() == null) {
                    isDailyReport = false;
                    dat_layout.setVisibility(View.GONE);
                    Log.e("2","2");
                    CallService("GetReadingReport", stringStringHashMap.get("TokenID"),SfromDate.getText().toString(), StoDate.getText().toString(), "10:00", "");

                } else {
                    isDailyReport = true;
                    dat_layout.setVisibility(View.GONE);
                    Log.e("1","1");
                    CallService("GetDailyReport", stringStringHashMap.get("TokenID"), SfromDate.getText().toString(), StoDate.getText().toString(), "10:00", "");
                }
                break;
            case R.id.cancelLayout:
                // Cancel only hides the panel; dates already picked stay in the fields and are
                // sent on the next Done.
                dat_layout.setVisibility(View.GONE);
                break;
        }
    }

    String toDate = "";
    /**
     * Set to the last date parsed by either picker, from or to.
     */
    Date toInDate;

    /**
     * Opens a picker at the To field's date and writes the chosen date back as dd/MM/yyyy text;
     * nothing is requested until Done.
     */
    public void callToDateDialog() {

        final Calendar c = Calendar.getInstance();
        // Seeds the picker with the shown date, which parses because every value written to this
        // field uses the same pattern.
        c.setTime(convertStringToDate(StoDate.getText().toString().trim()));
        DatePickerDialog datePickerDialog = new DatePickerDialog(ReportActivity.this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dpdtView, int D_Year,
                                          int D_Month, int D_Date) {
                        String difMonth, difDay;

                        // DatePicker months are zero-based, hence the +1; single digits are
                        // padded, so month 2 and day 5 become "03" and "05".
                        difMonth = String.valueOf(D_Month + 1);
                        difDay = String.valueOf(D_Date);
                        if (difMonth.length() == 1) {
                            difMonth = "0" + difMonth;
                        }
                        if (difDay.length() == 1) {
                            difDay = "0" + difDay;
                        }
                        String pickedDate = (difDay + "/" + difMonth + "/" + D_Year);
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                            toInDate = sdf.parse(pickedDate);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        StoDate.setText(pickedDate);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Counterpart of callToDateDialog for the From field; the two share toInDate, so it holds
     * whichever date was set last.
     */
    public void callFromDateDialog() {
        final Calendar c = Calendar.getInstance();
        c.setTime(convertStringToDate(SfromDate.getText().toString().trim()));
        DatePickerDialog datePickerDialog = new DatePickerDialog(ReportActivity.this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dpView, int D_Year,
                                          int D_Month, int D_Date) {
                        String difMonth, difDay;

                        // Uses the same zero-based month and padding as the To picker, so both
                        // fields keep one format.
                        difMonth = String.valueOf(D_Month + 1);
                        difDay = String.valueOf(D_Date);
                        if (difMonth.length() == 1) {
                            difMonth = "0" + difMonth;
                        }
                        if (difDay.length() == 1) {
                            difDay = "0" + difDay;
                        }
                        String fromDate = (difDay + "/" + difMonth + "/"
                                + D_Year);

                        try {

                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                            toInDate = sdf.parse(fromDate);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        SfromDate.setText(fromDate);
                    }

                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
    /**
     * Parses dd/MM/yyyy with the default locale and, after printing the stack trace, returns null
     * when the text does not parse. SimpleDateFormat is lenient by default, so a day of 32 rolls
     * into the next month instead of failing.
     */
    public Date  convertStringToDate(String tDate)
    {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        try
        {
            date = format.parse(tDate);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return date;
    }
}

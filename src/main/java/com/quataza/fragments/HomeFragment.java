/*
 * Shows a three-column grid of meter tiles, each coloured by its section, with a group filter and
 * a last-update line. onCreateView requests the groups and the dashboard at once, and a Handler
 * requests the groups again every 30 s. Each group load that finds data refills the spinner and
 * then requests both the dashboard for the held group and the last-update date, so one group call
 * drives all three requests. Three AsyncTasks fetch through ClsCommon.getData on a background
 * thread and update shared fields and views in onPostExecute on the UI thread. The spinner
 * listener keeps the chosen GroupID in strSpinner, which the filter's Done button and later group
 * loads pass to the dashboard request.
 */
package com.quataza.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quataza.HomeActivity;
import com.quataza.HomeCls;
import com.quataza.MtterDialogActivity;
import com.quataza.R;
import com.quataza.utill.ClsCommon;
import com.quataza.utill.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {
    View vi;
    Session session;
    /**
     * User details read from Session in onCreateView; every request reads its "TokenID" entry from
     * here.
     */
    HashMap<String, String> hashMap;
    RelativeLayout progress_container, Lfilter, cancelLayout, doneLayout, rel_Cancel, rel_Done;
    TextView lbl_loading, txtGroup, txtNoData, title_text, txtLastUpdate, txtCancel, txtDone, txturl;
    ImageView refresh, filter, nav;
    RecyclerView gdView;
    HomeAdapter homeAdapter;
    Toolbar toolbar;
    Spinner spinner;
    LinearLayout LLNoData, lastUpdateLyout;
    /**
     * title and data are overwritten for each group in the GetGroups loop, so afterwards they hold
     * the last group's name and ID.
     */
    String title, data, SelectedName;
    ArrayList<HomeCls> homeClsArrayList;
    HomeCls homeCls;
    /**
     * jsonArrayGroup keeps the groups in server order. Because the spinner puts "ALL" at position
     * 0, spinner position p maps to jsonArrayGroup index p - 1.
     */
    JSONArray jsonArray, jsonArrayHome, jsonArrayGroup;
    JSONObject jsonObjectGroup;
    /**
     * isAutoRefresh starts false so the first loads show the progress overlay. The auto refresh sets
     * it to true.
     */
    boolean isAutoRefresh = false, aBoolean = false;
    /**
     * Holds the GroupID of the selected group, or "" when "ALL" is chosen; it stays null until the
     * spinner listener first sets it.
     */
    String strSpinner;
    HomeActivity homeActivity;
    /**
     * Created in onCreateView on the UI thread, so the timer runnable posted to it runs on that
     * thread and may touch views directly.
     */
    Handler refreshHandler;


    public HomeFragment() {
        // Required empty public constructor
    }

    Context context;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        vi = inflater.inflate(R.layout.fragment_home, container, false);

        // Session is built from the hosting activity, so the token is available before the first
        // requests at the end of this method.
        session = new Session(getActivity());
        hashMap = session.getUserDetails();

        gdView = vi.findViewById(R.id.gdView);
        // Lays the tiles out three per row, filled left to right; for example, five tiles fill one
        // row and two cells of the next.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);
        gdView.setLayoutManager(layoutManager);

        progress_container = vi.findViewById(R.id.progress_container);
        // The overlay shows from the start; onPostExecute in each loading task hides it again.
        progress_container.setVisibility(View.VISIBLE);

        lbl_loading = vi.findViewById(R.id.lbl_loading);
        ClsCommon.customFont(getActivity(), lbl_loading);

        LLNoData = vi.findViewById(R.id.LLNoData);
        LLNoData.setVisibility(View.GONE);

        Lfilter = vi.findViewById(R.id.Lfilter);
        Lfilter.setVisibility(View.GONE);

        txtNoData = vi.findViewById(R.id.txtNoData);
        ClsCommon.customFont(getActivity(), txtNoData);
        txtGroup = vi.findViewById(R.id.txtGroup);
        ClsCommon.customFontBold(getActivity(), txtGroup);
        txtCancel = vi.findViewById(R.id.txtCancel);
        ClsCommon.customFont(getActivity(), txtCancel);
        doneLayout = vi.findViewById(R.id.doneLayout);
        cancelLayout = vi.findViewById(R.id.cancelLayout);

        doneLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        txtDone = vi.findViewById(R.id.txtDone);
        ClsCommon.customFont(getActivity(), txtDone);
        txtDone.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
        txtLastUpdate = vi.findViewById(R.id.txtLastUpdate);
        ClsCommon.customFontBold(getActivity(), txtLastUpdate);
        lastUpdateLyout = vi.findViewById(R.id.lastUpdateLyout);
        lastUpdateLyout.setVisibility(View.GONE);

        spinner = vi.findViewById(R.id.spin);

        // Runs whenever the spinner changes, including the selection the spinner makes after
        // GetGroups gives it a new adapter.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The shown view comes from android.R.layout.simple_spinner_item, which is a
                // TextView, so the cast holds; the orange bold styling is reapplied on each
                // selection.
                TextView tv = (TextView) view;
                tv.setTextSize(14);
                tv.setTextColor(getResources().getColor(R.color.orangeapp));
                ClsCommon.customFontBold(getContext(), tv);
                Log.e("position", "" + position);
                try {
                    // Position 0 is the "ALL" entry, so only positions from 1 on read a group; for
                    // example, position 2 reads jsonArrayGroup[1].
                    if (position != 0 ){
                        strSpinner = jsonArrayGroup.getJSONObject(position - 1).getString("GroupID");
                    }

                    // For "ALL" the group ID is cleared to "", which the dashboard callers read as
                    // no group filter. Any JSON error is caught and leaves the earlier strSpinner
                    // in place.
                    if (spinner.getSelectedItem().equals("ALL")) {
                        strSpinner = "";
                    } else {
                        strSpinner = jsonArrayGroup.getJSONObject(position - 1).getString("GroupID");
                        Log.e("strSpinner", "" + strSpinner);
                    }
                    // Keeps the shown name, which the Done handler also reads from the spinner to
                    // set the activity title.
                    SelectedName = String.valueOf(spinner.getSelectedItem());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("name", "" + spinner.getSelectedItem().toString());
                Log.e("id", "" + spinner.getSelectedItemId());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        //Auto refresh code
        refreshHandler = new Handler();

        // The auto refresh first fires 30000 ms (30 s) after the view is created, then every 30 s,
        // until onDestroyView stops it. Before the first tiles arrive there is no adapter to
        // notify, and the groups are fetched all the same.
        refreshHandler.postDelayed(new Runnable() {
            // This runnable posts itself again after each run, which keeps the 30 s cycle going
            // for as long as the handler keeps it.
            public void run() {
                try {
                    // Once isAutoRefresh is set, the tasks' onPreExecute hides the progress overlay,
                    // so timed refreshes run without covering the grid.
                    isAutoRefresh = true;
                    if (homeAdapter != null) homeAdapter.notifyDataSetChanged();
                    // The group request is enough to refresh the whole screen, because a group
                    // load that finds data also requests the dashboard and the last-update date.
                    CallGroupService("GetGroups", hashMap.get("TokenID"), "");
                    // The next run is queued only after the calls above succeed, so an exception
                    // thrown before this line ends the cycle.
                    refreshHandler.postDelayed(this, 30000);
                } catch (Exception exception) {
                    exception.getMessage();
                }

            }
        }, 30000);

        // The two first requests run side by side, and each shows the overlay because
        // isAutoRefresh is still false.
        CallGroupService("GetGroups", hashMap.get("TokenID"), "");
        CallDashboardService("GetDashboard", hashMap.get("TokenID"), "", "");
        return vi;
    }

    /**
     * Builds the parameter array as the method name followed by name/value pairs, here TokenID and
     * Where. The method name given to ClsCommon.getData is the literal in the execute call.
     */
    public void CallGroupService(String methodname, String access_token, String where) {
        new GetGroups().execute("GetGroups", "TokenID", access_token, "Where", where);
    }

    /**
     * The parameter array is "GetDashboard" followed by the pairs TokenID, strwhere and GroupID;
     * an empty groupId asks for the unfiltered dashboard.
     */
    public void CallDashboardService(String methodname, String access_token, String where, String groupId) {
        new GetDashboard().execute("GetDashboard", "TokenID", access_token, "strwhere", where, "GroupID", groupId);
    }

    /**
     * Asks for the last-update date with only the token pair; GetLastUpdate shows the result in
     * txtLastUpdate.
     */
    public void CallLastUpdateService(String methodname, String access_token) {
        new GetLastUpdate().execute("getLastDate", "TokenID", access_token);
    }


    /**
     * Keeps one HomeCls per tile alongside a JSON array of section objects that has the same index
     * order. getItemCount counts only arrayList, while binding reads JsonList at the same
     * position, so JsonList needs at least as many entries as arrayList.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        Context mContext;
        HomeCls homeCls = new HomeCls();
        ArrayList<HomeCls> arrayList = new ArrayList<>();
        private JSONArray JsonList = new JSONArray();

        public HomeAdapter(Context context, ArrayList<HomeCls> arrayList1, JSONArray arry) {
            mContext = context;
            arrayList = arrayList1;
            JsonList = arry;
        }

        /**
         * Replaces both lists and redraws every tile at once; callers must pass two lists whose
         * indices still line up.
         */
        public void UpdateHomeAdapter(Context context, ArrayList<HomeCls> arrayList, JSONArray arry) {
            mContext = context;
            this.arrayList = arrayList;
            this.JsonList = arry;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_gird_layout, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            try {
                final HomeCls homeCls = arrayList.get(position);
                holder.txtMeterName.setText(homeCls.getMname());
                holder.txtMeterData.setText(homeCls.getMdata());

                // Splits the reading on spaces so that a value and its unit sit on two lines. For
                // example "12.5 kWh" is shown as "12.5" over "kWh". Only the first two parts are
                // shown, so "1 2 3" is shown as "1" over "2", and text with no space stays as set
                // above.
                String[] sArry = homeCls.getMdata().split("\\ ");
                Log.e("sArry", " " + Arrays.toString(sArry));
                if (sArry.length > 1){
                    holder.txtMeterData.setText(sArry[0] + "\n" + sArry[1]);
                }

                // The tile colour comes from ColorCode of the tile's section with "#" put in
                // front, and Color.parseColor reads the result. A missing ColorCode raises a
                // JSONException, which is caught below and stops the fonts from being applied to
                // that tile.
                holder.cView.setCardBackgroundColor(Color.parseColor("#" + JsonList.getJSONObject(position).getString("ColorCode")));
                // A new listener is attached on each bind, because recycled holders would
                // otherwise open the meter from an earlier position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {


                            // Opens MtterDialogActivity for the tapped meter and passes only its
                            // name under the "MeterName" extra.
                            Intent intent = new Intent(getActivity(), MtterDialogActivity.class);
                            intent.putExtra("MeterName", homeCls.getMname());
                            startActivity(intent);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                ClsCommon.customFontBold(getActivity(), holder.txtMeterName);
                ClsCommon.customMeterFont(getActivity(), holder.txtMeterData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtMeterName, txtMeterData;
            CardView cView;

            public MyViewHolder(View view) {
                super(view);
                txtMeterName = view.findViewById(R.id.txtMeterName);
                txtMeterData = view.findViewById(R.id.txtMeterData);
                cView = view.findViewById(R.id.cView);

            }
        }
    }

    public class GetDashboard extends AsyncTask<String, Void, Boolean> {
        boolean noInternet = false;
        /**
         * Starts as an empty object; doInBackground replaces it with the parsed response, and
         * onPostExecute reads it on the UI thread after the task finishes.
         */
        JSONObject ResultJsonObject = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The overlay is shown only for loads the user started; timer loads leave the grid
            // uncovered.
            if (isAutoRefresh) {
                progress_container.setVisibility(View.GONE);
            } else {
                progress_container.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {

                String response = ClsCommon.getData(params);
                // ClsCommon.getData reports failure either with the error array text or with
                // ClsCommon.InternetProblem. Both are treated as no network.
                if (response.contains("[{'Error':'Error'}]")) {
                    noInternet = true;
                    return false;
                } else if (response.equals(ClsCommon.InternetProblem)) {
                    noInternet = true;
                    return false;
                } else {
                    noInternet = false;
                    // A response that is not valid JSON, or that has no "Message" key, throws
                    // here. The catch below then returns false while noInternet stays false.
                    ResultJsonObject = new JSONObject(response);
                    // Both branches return true: any parsed response with a Message counts as
                    // success, and onPostExecute decides what to show from the Message text.
                    if (ResultJsonObject.getString("Message").equals("")) {
                        return true;
                    } else {
                        Log.d("Groups response=", ResultJsonObject.toString());
                        return true;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The views are reset before the result is read. A failed load therefore leaves the
            // earlier tiles on screen with the last-update row showing, because this task shows no
            // dialog.
            progress_container.setVisibility(View.GONE);
            gdView.setVisibility(View.VISIBLE);
            lastUpdateLyout.setVisibility(View.VISIBLE);
            LLNoData.setVisibility(View.GONE);

            if (success) {
                try {
                    // Only the exact Message "Data Found" builds tiles; any other text goes to the
                    // no-data branch further down.
                    if (ResultJsonObject.getString("Message").equals("Data Found")) {
                        jsonArrayHome = ResultJsonObject.getJSONArray("Data");

                        if (jsonArrayHome.length() > 0) {
                            // A fresh list on each load means that a refresh replaces the old
                            // tiles instead of adding to them.
                            homeClsArrayList = new ArrayList<HomeCls>();
                            // Tile p takes the colour of its own section, held at tileSections[p].
                            JSONArray tileSections = new JSONArray();

                            for (int i = 0; i < jsonArrayHome.length(); i++) {

                                JSONObject sec = jsonArrayHome.getJSONObject(i);

                                Log.e("color", "" + sec.getString("ColorCode"));


                                JSONArray valueArray = sec.getJSONArray("value");


                                // Each entry in a section's "value" array becomes one tile, so the
                                // tiles make one flat list across sections. For example, sections
                                // holding 2 and 3 values give 5 tiles, with indices 0 to 1 taking
                                // section 0's colour and indices 2 to 4 taking section 1's.
                                for (int v = 0; v < valueArray.length(); v++) {
                                    homeCls = new HomeCls();
                                    JSONObject valueObj = valueArray.getJSONObject(v);

                                    homeCls.setMdata(valueObj.getString("MeterData"));
                                    homeCls.setMname(valueObj.getString("metername"));


                                    homeClsArrayList.add(homeCls);
                                    // The section is added once per tile, not once per section,
                                    // which keeps tileSections the same length as
                                    // homeClsArrayList.
                                    tileSections.put(sec);
                                    Log.e("11===>", "1");
                                    // The adapter is rebuilt and attached while the lists grow, so
                                    // the grid always shows the tiles parsed up to this point.
                                    homeAdapter = new HomeAdapter(getActivity(), homeClsArrayList, tileSections);
                                    gdView.setAdapter(homeAdapter);
                                    homeAdapter.notifyDataSetChanged();

                                }


                            }

                            gdView.setVisibility(View.VISIBLE);


                        } else {
                            // This branch is reached only when the Message is "Data Found" and
                            // Data is empty, which shows the no-data view; re-requesting the
                            // dashboard here would get the same answer again and again.
                            if (!ResultJsonObject.getString("Message").equals("Data Found")) {


                                // strSpinner selects the dashboard call: "" asks for all groups,
                                // and any other value asks for that one group.
                                if (strSpinner.equals("")) {
                                    CallDashboardService("GetDashboard", hashMap.get("TokenID"), "", "");
                                    progress_container.setVisibility(View.VISIBLE);
                                } else {
                                    CallDashboardService("GetDashboard", hashMap.get("TokenID"), "", strSpinner);
                                    progress_container.setVisibility(View.VISIBLE);
                                }

                            } else {
                                // An empty Data array hides the grid and the last-update row and
                                // shows the no-data message instead.
                                gdView.setVisibility(View.GONE);
                                progress_container.setVisibility(View.GONE);
                                LLNoData.setVisibility(View.VISIBLE);
                                lastUpdateLyout.setVisibility(View.GONE);

                            }
                        }

                    } else {

                        // Reached for any Message other than "Data Found".
                        LLNoData.setVisibility(View.VISIBLE);
                        gdView.setVisibility(View.GONE);
                        progress_container.setVisibility(View.GONE);
                        lastUpdateLyout.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        @Override
        protected void onCancelled() {
        }
    }

    public class GetGroups extends AsyncTask<String, Void, Boolean> {
        boolean noInternet = false;
        JSONObject ResultJsonObject = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the same overlay rule as the dashboard task, since the timer calls this task
            // first.
            if (isAutoRefresh) {
                progress_container.setVisibility(View.GONE);
            } else {
                progress_container.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {

                String response = ClsCommon.getData(params);
                if (response.contains("[{'Error':'Error'}]")) {
                    noInternet = true;
                    return false;
                } else if (response.equals(ClsCommon.InternetProblem)) {
                    noInternet = true;
                    return false;
                } else {
                    noInternet = false;
                    // The same parsing rules apply as for the dashboard: text that cannot be
                    // parsed returns false with noInternet false, so no dialog is shown for it.
                    ResultJsonObject = new JSONObject(response);
                    if (ResultJsonObject.getString("Message").equals("")) {
                        return true;
                    } else {
                        Log.d("Groups response=", ResultJsonObject.toString());
                        return true;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The overlay is hidden here even though the dashboard request below shows it again
            // for loads the user started, through its own onPreExecute.
            progress_container.setVisibility(View.GONE);
            gdView.setVisibility(View.VISIBLE);
            lastUpdateLyout.setVisibility(View.VISIBLE);

            if (success) {
                try {
                    if (ResultJsonObject.getString("Message").equals("Data Found")) {

                        // The group list is kept in a field so that the spinner listener can later
                        // turn a position into a GroupID.
                        jsonArrayGroup = ResultJsonObject.getJSONArray("Data");

                        jsonObjectGroup = jsonArrayGroup.getJSONObject(0);

                        List<String> categories = new ArrayList<String>();


                        // "ALL" goes in at index 0 and the group names follow in server order,
                        // which sets up the p - 1 rule used by the spinner listener. For example,
                        // groups A and B give the list ALL, A, B.
                        categories.add(0, "ALL");
                        for (int i = 0; i < jsonArrayGroup.length(); i++) {
                            categories.add(jsonArrayGroup.getJSONObject(i).getString("GroupName"));
                            title = jsonArrayGroup.getJSONObject(i).getString("GroupName");
                            data = jsonArrayGroup.getJSONObject(i).getString("GroupID");
                            Log.e("datavalue", "" + data + "" + title);
                        }
                        try {
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Setting a new adapter rebuilds the choices on every group load,
                            // including each 30 s timer load.
                            spinner.setAdapter(dataAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // When the selected item is not empty, the dashboard is requested with
                        // strSpinner, the group kept from the last selection; otherwise it is
                        // requested with no group.
                        if (!spinner.getSelectedItem().equals("")) {
                            CallDashboardService("GetDashboard", hashMap.get("TokenID"), "", strSpinner);
                        } else {
                            CallDashboardService("GetDashboard", hashMap.get("TokenID"), "", "");
                        }
                        // The last-update date is requested only after groups are found, so a
                        // failed group load leaves the date text as it was.
                        CallLastUpdateService("getLastDate", hashMap.get("TokenID"));
                    } else {
                        // Any Message other than "Data Found" hides the last-update row and leaves
                        // the spinner and tiles untouched.
                        lastUpdateLyout.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                // The dialog is shown only for the two network error cases; a reply that fails to
                // parse fails without any message.
                if (noInternet) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // setCancelable(false) means the dialog can be closed only with OK, whose
                        // handler just cancels it.
                        builder.setTitle("Network Error").setMessage("Check Your Network Connection.Please Try again..!").setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();

                    } catch (Exception ex) {
                        ex.getMessage();
                    }


                }

            }

        }

        @Override
        protected void onCancelled() {
        }
    }

    public class GetLastUpdate extends AsyncTask<String, Void, Boolean> {
        boolean noInternet = false;
        /**
         * Kept in a field because onPostExecute takes the date from the raw response text, not
         * from the parsed JSON.
         */
        String response = "";
        JSONObject ResultJsonObject = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                response = ClsCommon.getData(params);

                Log.e("GetLastUpdate esponse", "RESPONSE " + response);
                if (response.contains("[{'Error':'Error'}]")) {
                    noInternet = true;
                    return false;
                } else if (response.equals(ClsCommon.InternetProblem)) {
                    noInternet = true;
                    return false;
                } else {
                    noInternet = false;
                    ResultJsonObject = new JSONObject(response);
                    if (ResultJsonObject.getString("Message").equals("")) {
                        return true;
                    } else {
                        Log.d("GetLastUpdate response=", ResultJsonObject.toString());
                        return true;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The row is shown before the result is read and hidden again only when the Message is
            // not "Last Update".
            lastUpdateLyout.setVisibility(View.VISIBLE);
            if (success) {
                try {
                    // The date shown is cut from the raw response string, while the parsed "Data"
                    // array is only logged.
                    if (ResultJsonObject.getString("Message").equals("Last Update")) {
                        Log.e("jsonArrayUpdate", "" + ResultJsonObject.getJSONArray("Data"));
                        Log.e("response", "" + response);

                        // Take the text after the first ": " and strip brackets, quotes and braces from it
                        String[] strs = response.split("\\: ");
                        // strs[1] is the piece between the first ": " and the next one, or up to
                        // the end of the text if there is no second ": ".
                        Log.e("strs", "" + strs[1]);

                        // Every "[", "]", double quote and "}" is removed from that piece; for
                        // example ["X"]} becomes X.
                        String StrDate = strs[1].replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "").replaceAll("\\}", "");

                        Log.e("StrDate", "" + StrDate);

                        txtLastUpdate.setText("Last Update:  " + StrDate);
                    } else {
                        lastUpdateLyout.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                // A fragment that the user has left has no activity to show the dialog in.
                if (noInternet && isAdded()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Network Error").setMessage("Check Your Network Connection.Please Try again..!").setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();

                }


            }

        }

        @Override
        protected void onCancelled() {
        }
    }

    @Override
    public void onClick(View v) {
        // Both the layout and its text label are registered for each button, so a tap on either
        // one has the same effect.
        switch (v.getId()) {
            case R.id.cancelLayout:
            case R.id.txtCancel:
                // Cancel only closes the filter panel; strSpinner keeps any new selection, which
                // the next group load then passes to the dashboard.
                Lfilter.setVisibility(View.GONE);
                break;
            case R.id.txtDone:
            case R.id.doneLayout:
                // Done closes the panel, reloads the dashboard for the kept group or for all
                // groups, and puts the spinner's shown name in the activity title.
                Lfilter.setVisibility(View.GONE);
                if (strSpinner.equals("")) {
                    CallDashboardService("GetDashboard", hashMap.get("TokenID"), "", "");
                    progress_container.setVisibility(View.VISIBLE);
                    LLNoData.setVisibility(View.GONE);
                    // title_text is reached as a static field of HomeActivity, so this fragment
                    // writes to the activity's title view directly.
                    HomeActivity.title_text.setText(spinner.getSelectedItem().toString());
                } else {
                    CallDashboardService("GetDashboard", hashMap.get("TokenID"), "", strSpinner);
                    progress_container.setVisibility(View.VISIBLE);
                    LLNoData.setVisibility(View.GONE);
                    HomeActivity.title_text.setText(spinner.getSelectedItem().toString());
                }

                break;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home, menu);
        MenuItem menuItem = menu.findItem(R.id.action_filter);
        // With a custom action view the menu no longer delivers taps to onOptionsItemSelected, so
        // the icons get their own click listeners here.
        MenuItemCompat.setActionView(menuItem, R.layout.filtericon);
        LinearLayout filterAction = (LinearLayout) MenuItemCompat.getActionView(menuItem);

        ImageView filterIcon = filterAction.findViewById(R.id.filter);

        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Lfilter.setVisibility(View.VISIBLE);

            }
        });

        MenuItem refresh = menu.findItem(R.id.action_refresh);
        MenuItemCompat.setActionView(refresh, R.layout.refreshaction);

        LinearLayout refreshicon = (LinearLayout) MenuItemCompat.getActionView(refresh);

        ImageView refresh_img = refreshicon.findViewById(R.id.refresh);
        refresh_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Refresh swaps in a new HomeFragment rather than reloading this one; the new
                // fragment's onCreateView runs the first loads again and starts its own timer.
                HomeFragment fragment = new HomeFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, fragment, "");
                // commitAllowingStateLoss lets the replacement go through even after the activity
                // has saved its state, at the cost of that transaction not being kept in the saved
                // state.
                transaction.commitAllowingStateLoss();
                HomeActivity.title_text.setText("Home");
                Lfilter.setVisibility(View.GONE);

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // respond to menu item selection
        switch (item.getItemId()) {

            case R.id.action_filter:
                Lfilter.setVisibility(View.VISIBLE);
                return true;
            // Does the same replacement as the refresh icon's listener, for when the item arrives
            // through the normal menu path.
            case R.id.action_refresh:
                HomeFragment fragment = new HomeFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, fragment, "");
                transaction.commitAllowingStateLoss();
                HomeActivity.title_text.setText("Home");
                Lfilter.setVisibility(View.GONE);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Passing null removes every runnable and message posted to this handler, which stops the
        // 30 s timer before the views it touches go away.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    public void populateSpinner() throws JSONException {
        try {
            List<String> lables = new ArrayList<String>();
            lables.add(0, "ALL");
            // Labels start with "ALL" and then take group names from index 1 onward; for example,
            // groups A, B and C give ALL, B, C.
            for (int i = 1; i < jsonArrayGroup.length(); i++) {
                lables.add(jsonArrayGroup.getJSONObject(i).getString("GroupName"));
            }

            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, lables);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The dropdown layout is set before the adapter is attached, so the opened list uses
            // the standard dropdown rows.
            spinner.setAdapter(dataAdapter);
        } catch (Exception e) {
            e.getMessage();
        }
    }


}

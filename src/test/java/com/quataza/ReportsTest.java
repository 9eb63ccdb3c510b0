/*
 * Tests the report screens reached from ReportFragment. Each screen is built from the intent the
 * previous screen started, so it receives the same extras the app passes. ReportActivity shows the
 * daily report by meter or the reading report by date, and its date panel reruns the query for a
 * chosen range. ReportDetailsActivity shows one row's entries; touch, fling and the pinch helper
 * send raw touch events to it. The tests check the flings, the pinch and the network error.
 */
package com.quataza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ReportsTest extends AppTest {

    /**
     * Day-first format, used to build the dates the screens are expected to show.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("dd/MM/yyyy");

    @Before
    public void signIn() throws Exception {
        storeSession(ADMIN_MOBILE, ADMIN_PASSWORD);
    }

    /** Opens HomeActivity on its Reports entry. */
    private HomeActivity reportsMenu() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        settle();
        home.findViewById(R.id.nav_reports).performClick();
        settle();
        return home;
    }

    /** Opens a report as ReportFragment's Daily or Reading entry does. */
    private ReportActivity openReport(boolean daily) {
        HomeActivity home = reportsMenu();
        // DailyLayout opens the daily report and ReadingLayout the reading report.
        home.findViewById(daily ? R.id.DailyLayout : R.id.ReadingLayout).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Built from the captured intent, so the report sees whether the daily extra is present.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        settle();
        return report;
    }

    private static String text(View label) {
        return ((TextView) label).getText().toString();
    }

    private static RecyclerView list(ReportActivity report) {
        return laidOut(report.findViewById(R.id.reportList));
    }

    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        // Calendar.add rolls back across month and year ends: three days before 2 March 2021 gives
        // 27/02/2021.
        return DATE.format(day.getTime());
    }

    private void pick(ReportActivity report, int label, int year, int month, int day) {
        report.findViewById(label).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero, so 0 is January and 10 is November.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void reportsMenuOpensTheDailyReportWithExtraAndTheReadingReportWithout() {
        HomeActivity home = reportsMenu();
        home.findViewById(R.id.DailyLayout).performClick();
        Intent daily = shadowOf(home).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), daily.getComponent().getClassName());
        // The daily entry passes the extra "0" with the value "0"; the reading entry passes no
        // extras at all, so getExtras() is null.
        assertEquals("0", daily.getStringExtra("0"));
        home.findViewById(R.id.ReadingLayout).performClick();
        assertNull(shadowOf(home).getNextStartedActivity().getExtras());
    }

    @Test
    public void dailyReportListsEachMeterOfTheLastSevenDays() {
        ReportActivity report = openReport(true);
        assertEquals(report.getString(R.string.daily_report), text(report.findViewById(R.id.txtTitle)));
        assertEquals(report.getString(R.string.meter_name), text(report.findViewById(R.id.txtReportTitle)));
        // The default range runs from seven days ago to today.
        assertEquals(daysAgo(7), text(report.findViewById(R.id.SfromDate)));
        assertEquals(daysAgo(0), text(report.findViewById(R.id.StoDate)));
        RecyclerView list = list(report);
        // One row for each of the four meters.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Main Feeder", text(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtReportID)));
        report.findViewById(R.id.img_back).performClick();
        assertTrue(report.isFinishing());
    }

    @Test
    public void readingReportListsEachDateAndTheDatePanelQueriesTheChosenRange() {
        ReportActivity report = openReport(false);
        assertEquals(report.getString(R.string.reading_report), text(report.findViewById(R.id.txtTitle)));
        // One row for each of the eight days in the default range, newest first.
        assertEquals(8, list(report).getAdapter().getItemCount());
        assertEquals(daysAgo(0), text(list(report).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtReportID)));

        report.findViewById(R.id.imgFilter).performClick();
        assertEquals(View.VISIBLE, report.findViewById(R.id.dat_layout).getVisibility());
        // A range in 2020, where the service has no readings.
        pick(report, R.id.SfromDate, 2020, 0, 5);
        pick(report, R.id.StoDate, 2020, 10, 9);
        assertEquals("05/01/2020", text(report.findViewById(R.id.SfromDate)));
        assertEquals("09/11/2020", text(report.findViewById(R.id.StoDate)));
        report.findViewById(R.id.doneLayout).performClick();
        settle();
        assertEquals(View.GONE, report.findViewById(R.id.dat_layout).getVisibility());
        // An empty result shows the no-data panel and hides the list.
        assertEquals(View.VISIBLE, report.findViewById(R.id.LLNoData).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.reportList).getVisibility());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        report.findViewById(R.id.imgFilter).performClick();
        pick(report, R.id.SfromDate, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        // A range of yesterday alone gives exactly one row.
        pick(report, R.id.StoDate, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        report.findViewById(R.id.doneLayout).performClick();
        settle();
        assertEquals(View.GONE, report.findViewById(R.id.LLNoData).getVisibility());
        assertEquals(1, list(report).getAdapter().getItemCount());
        assertEquals(daysAgo(1), text(list(report).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtReportID)));

        report.findViewById(R.id.imgFilter).performClick();
        report.findViewById(R.id.cancelLayout).performClick();
        assertEquals(View.GONE, report.findViewById(R.id.dat_layout).getVisibility());
    }

    @Test
    public void unreachableServiceShowsNetworkError() {
        ReportActivity report = openReport(true);
        // Stopped after the report loaded, so only the query that done starts fails.
        service.stop();
        report.findViewById(R.id.doneLayout).performClick();
        settle();
        assertEquals("Network Error", dialogTitle());
    }

    /** Opens the details of the given row as a tap on it does. */
    private ReportDetailsActivity openDetails(boolean daily, int row) {
        ReportActivity report = openReport(daily);
        // A tap on the row starts the details screen for that entry.
        list(report).findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent intent = shadowOf(report).getNextStartedActivity();
        ReportDetailsActivity details = Robolectric.buildActivity(ReportDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out on the screen
        return details;
    }

    private static void touch(ReportDetailsActivity details, long downTime, int action, float x, float y) {
        // The down event is stamped at downTime and later ones 40 ms after it, so the swipe is
        // fast enough to count as a fling.
        MotionEvent event = MotionEvent.obtain(downTime, downTime + (action == MotionEvent.ACTION_DOWN ? 0 : 40), action, x, y, 0);
        details.dispatchTouchEvent(event);
    }

    /** A quick horizontal swipe across the list, from x1 to x2. */
    private static void fling(ReportDetailsActivity details, float x1, float x2) {
        long down = SystemClock.uptimeMillis();
        touch(details, down, MotionEvent.ACTION_DOWN, x1, 300);
        touch(details, down, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 300);
        touch(details, down, MotionEvent.ACTION_UP, x2, 300);
        // Gives the flip time to finish before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Two fingers on the header, 100 px apart, spread to 200 px: the list the flipper shows doubles in size. */
    private static void pinchDoublesTheShownList(ReportDetailsActivity details) {
        View shown = ((ViewFlipper) details.findViewById(R.id.flipper)).getCurrentView();
        float before = shown.getScaleX();
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second finger needs its own pointer id.
        ids[1].id = 1;
        // The fingers start 100 px apart, from 100 to 200, and spread to 200 px apart, from 50 to
        // 250, a ratio of 2.
        float[][] steps = {{100, 200}, {50, 250}};
        // The second finger's index is shifted into the action, as a pointer-down event needs.
        int[] actions = {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE};
        // The first finger goes down alone, as in a real pinch.
        touch(details, down, MotionEvent.ACTION_DOWN, 100, 20);
        for (int i = 0; i < 2; i++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = steps[i][0];
            at[1].x = steps[i][1];
            at[0].y = at[1].y = 20;
            // Each event carries both fingers at y 20, on the header, and is stamped 10 ms after
            // the previous one.
            details.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * (i + 1), actions[i], 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Within 0.01, as the scale is a float.
        assertEquals(2 * before, shown.getScaleX(), 0.01f);
        assertEquals(2 * before, shown.getScaleY(), 0.01f);
    }

    @Test
    public void detailsShowTheEntryAndFlingsMoveBetweenEntriesUpToBothEnds() {
        // The first daily row is Main Feeder.
        ReportDetailsActivity details = openDetails(true, 0);
        assertEquals("Main Feeder", text(details.findViewById(R.id.txtDetailsTitle)));
        assertEquals("MeterLog Date", text(details.findViewById(R.id.txtName)));
        assertEquals("KWHValue", text(details.findViewById(R.id.txtValue)));
        RecyclerView rows = laidOut(details.findViewById(R.id.ZeroRecyclerView));
        assertEquals(8, rows.getAdapter().getItemCount());
        assertEquals("1520.4", text(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtreportValue)));

        // A leftward swipe moves on to the next meter, Compressor, whose readings show in the
        // second list.
        fling(details, 250, 50);
        assertEquals("Compressor", text(details.findViewById(R.id.txtDetailsTitle)));
        rows = laidOut(details.findViewById(R.id.OneRecyclerView));
        assertEquals("842.7", text(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtreportValue)));
        fling(details, 50, 250);
        assertEquals("Main Feeder", text(details.findViewById(R.id.txtDetailsTitle)));
        // A rightward swipe on the first meter stays on it.
        fling(details, 50, 250);
        assertEquals("Main Feeder", text(details.findViewById(R.id.txtDetailsTitle)));
        pinchDoublesTheShownList(details); // a fling at either end leaves the pinch on the list shown
        // Four meters need three swipes from the first to the last, and the fourth checks that the
        // last stays in place.
        for (int i = 0; i < 4; i++) {
            fling(details, 300, 10); // longer, as the zoomed list halves a swipe
        }
        assertEquals("HVAC", text(details.findViewById(R.id.txtDetailsTitle)));
        pinchDoublesTheShownList(details);
    }

    @Test
    public void readingDetailsListMetersAndAPinchZoomsTheCurrentList() {
        // The second reading row is yesterday, and its details list each meter's value for that
        // day.
        ReportDetailsActivity details = openDetails(false, 1);
        assertEquals(daysAgo(1), text(details.findViewById(R.id.txtDetailsTitle)));
        assertEquals("Meter Name", text(details.findViewById(R.id.txtName)));
        RecyclerView rows = laidOut(details.findViewById(R.id.ZeroRecyclerView));
        assertEquals("Main Feeder", text(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtreportName)));
        assertEquals("1498.2", text(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtreportValue)));

        pinchDoublesTheShownList(details);
        // The list starts at scale 1, so the pinch leaves it at 2.
        assertEquals(2f, rows.getScaleX(), 0.01f);
        // The pinch changes the list's scale but does not close the screen.
        assertFalse(details.isFinishing());
    }
}

/*
 * Tests the meter readings screen, MtterDialogActivity, which a dashboard tile opens with the
 * meter's name as the MeterName extra. open() builds it from such an intent and settles, so the
 * readings have loaded. The tests check the title and daily rows of a known meter, the no-data
 * dialog for an unknown one, and the network error.
 */
package com.quataza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MeterReadingsTest extends AppTest {

    @Before
    public void signIn() throws Exception {
        // Runs after the service has started in AppTest's @Before, as Signin needs it.
        storeSession(ADMIN_MOBILE, ADMIN_PASSWORD);
    }

    private MtterDialogActivity open(String meter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MtterDialogActivity.class).putExtra("MeterName", meter);
        // Built from the intent so the activity receives the MeterName extra, which setupActivity
        // would not pass.
        MtterDialogActivity activity = Robolectric.buildActivity(MtterDialogActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void showsTheMetersDailyReadingsUnderItsName() {
        MtterDialogActivity activity = open("Main Feeder");
        assertEquals("Main Feeder", ((TextView) activity.findViewById(R.id.txtDetailsTitle)).getText().toString());
        RecyclerView rows = laidOut(activity.findViewById(R.id.reportDetailsList));
        // Eight daily rows, newest first: the first is today, with the same figure the meter's
        // dashboard tile shows.
        assertEquals(8, rows.getAdapter().getItemCount());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                ((TextView) first.findViewById(R.id.txtreportName)).getText().toString());
        assertEquals("1520.4", ((TextView) first.findViewById(R.id.txtreportValue)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_container).getVisibility());
    }

    @Test
    public void unknownMeterShowsNoDataAndOkCloses() {
        // A name the service does not know brings up the no-data dialog instead of rows.
        MtterDialogActivity activity = open("No Such Meter");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's button closes the screen as well as the dialog.
        dialog.findViewById(R.id.rl_logout_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachableServiceShowsNetworkError() {
        // Stopped before opening, so the first load fails.
        service.stop();
        open("Main Feeder");
        assertEquals("Network Error", dialogTitle());
    }
}

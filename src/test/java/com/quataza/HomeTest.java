/*
 * Tests HomeActivity with HomeFragment against the service's data for a signed-in admin. open()
 * builds the activity and settles, so the first loads have finished. The grid helpers lay the tile
 * list out afresh on each call, and chooseGroup drives the filter panel. The tests cover the
 * dashboard content, the group filter, an empty group, refresh and the 30-second reload, a tile
 * tap, recovery from a network error, a load that fails after the user left, and navigation with
 * log out.
 */
package com.quataza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quataza.fragments.HomeFragment;
import com.quataza.fragments.ReportFragment;
import com.quataza.utill.Session;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import meterservice.MeterService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class HomeTest extends AppTest {

    private HomeActivity activity;

    @Before
    public void signIn() throws Exception {
        storeSession(ADMIN_MOBILE, ADMIN_PASSWORD);
    }

    private void open() {
        activity = Robolectric.setupActivity(HomeActivity.class);
        settle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private RecyclerView grid() {
        // Laid out again on each call so the holders match the adapter the grid holds now.
        return laidOut(view(R.id.gdView));
    }

    private String tileText(int position, int id) {
        return ((TextView) grid().findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private int tileColor(int position) {
        CardView card = (CardView) grid().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cView);
        // The card's background colour list is read in its default state.
        return card.getCardBackgroundColor().getDefaultColor();
    }

    private void chooseGroup(int position) {
        view(R.id.filter).performClick();
        assertEquals(View.VISIBLE, view(R.id.Lfilter).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the panel is laid out
        ((Spinner) view(R.id.spin)).setSelection(position);
        settle();
        view(R.id.doneLayout).performClick();
        settle();
    }

    @Test
    public void dashboardShowsGroupsMeterTilesAndLastUpdate() {
        open();
        Adapter groups = ((Spinner) view(R.id.spin)).getAdapter();
        // The spinner lists ALL first and then three groups.
        assertEquals(4, groups.getCount());
        assertEquals("ALL", groups.getItem(0));
        assertEquals("Plant B", groups.getItem(2));

        RecyclerView grid = grid();
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // ALL shows all four meters, three to a row.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("Main Feeder", tileText(0, R.id.txtMeterName));
        // The value and its unit are shown on two lines.
        assertEquals("1520.4\nkWh", tileText(0, R.id.txtMeterData));
        // The first two meters share one section and so its colour.
        assertEquals("Compressor", tileText(1, R.id.txtMeterName));
        assertEquals(0xFF1565C0, tileColor(1));
        // The later meters are in other sections, so each has its own colour, different from the
        // first two and from each other.
        assertEquals(0xFF6A1B9A, tileColor(2));
        assertEquals(0xFFC62828, tileColor(3));

        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // The service reports the last update at 10:00 today, shown after two spaces in day-first
        // form.
        assertEquals("Last Update:  " + today + " 10:00", ((TextView) view(R.id.txtLastUpdate)).getText().toString());
        assertEquals(View.GONE, view(R.id.LLNoData).getVisibility());
        assertEquals(View.GONE, view(R.id.progress_container).getVisibility());
    }

    @Test
    public void groupFilterReloadsTheDashboardAndNamesTheGroup() {
        open();
        // Position 2 is Plant B: the panel closes, the title becomes the group's name and only its
        // two meters are shown.
        chooseGroup(2);
        assertEquals(View.GONE, view(R.id.Lfilter).getVisibility());
        assertEquals("Plant B", HomeActivity.title_text.getText().toString());
        assertEquals(2, grid().getAdapter().getItemCount());
        assertEquals("Lighting", tileText(0, R.id.txtMeterName));
        assertEquals("HVAC", tileText(1, R.id.txtMeterName));

        view(R.id.filter).performClick();
        // Cancel closes the panel without reloading, so the grid keeps the group's two meters.
        view(R.id.cancelLayout).performClick();
        assertEquals(View.GONE, view(R.id.Lfilter).getVisibility());
        assertEquals(2, grid().getAdapter().getItemCount());
    }

    @Test
    public void groupWithoutMetersShowsTheNoDataPanel() {
        open();
        chooseGroup(3);
        assertEquals("Warehouse", HomeActivity.title_text.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.LLNoData).getVisibility());
        assertEquals(View.GONE, view(R.id.gdView).getVisibility());
        assertEquals(View.GONE, view(R.id.lastUpdateLyout).getVisibility());
    }

    @Test
    public void refreshReloadsTheFragmentAndEvery30sTheDataReloadsQuietly() {
        open();
        // A group is chosen first so the test can see refresh return to Home and all meters.
        chooseGroup(1);
        Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView oldGrid = grid();
        RecyclerView.Adapter oldTiles = oldGrid.getAdapter();
        view(R.id.refresh).performClick();
        settle();
        // Refresh puts a new HomeFragment in place, so the group choice is dropped.
        assertNotSame(before, activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        assertEquals("Home", HomeActivity.title_text.getText().toString());
        assertEquals(4, grid().getAdapter().getItemCount());

        RecyclerView.Adapter tiles = grid().getAdapter();
        Adapter groups = ((Spinner) view(R.id.spin)).getAdapter();
        // Thirty seconds on, the data reloads without showing the progress view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.GONE, view(R.id.progress_container).getVisibility());
        settle();
        // New adapters for both the spinner and the grid show that the reload happened.
        assertNotSame(groups, ((Spinner) view(R.id.spin)).getAdapter());
        assertNotSame(tiles, grid().getAdapter());
        assertEquals(4, grid().getAdapter().getItemCount());
        // The first fragment's grid still holds its old adapter, so that fragment did not reload
        // after it was replaced.
        assertSame("the replaced fragment stopped polling", oldTiles, oldGrid.getAdapter());
    }

    @Test
    public void tileOpensThatMetersReadings() {
        open();
        // Tapping the second tile opens the readings screen with that meter's name as MeterName.
        grid().findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MtterDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Compressor", intent.getStringExtra("MeterName"));
    }

    @Test
    public void unreachableServiceShowsNetworkErrorAndTheRefreshLoadsOnceItIsBack() throws Exception {
        // The first load fails because the service is down before the screen opens.
        service.stop();
        open();
        assertEquals("Network Error", dialogTitle());
        // Restarted on the same port, so the next 30-second reload finds it.
        service = MeterService.start(PORT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
        assertEquals(4, grid().getAdapter().getItemCount());
    }

    @Test
    public void lastUpdateFailingAfterTheUserLeftShowsNoDialog() {
        open();
        List<Runnable> queued = new ArrayList<>();
        // Tasks are now only queued and no longer counted, so the test runs them by hand and idles
        // the looper instead of calling settle().
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        queued.remove(0).run(); // the refresh's groups, which ask for the dashboard and last update
        shadowOf(Looper.getMainLooper()).idle();
        // The dashboard and last update tasks are waiting.
        assertEquals(2, queued.size());
        // The user leaves for Reports before those two tasks run.
        view(R.id.nav_reports).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping the service makes both queued tasks fail after their fragment is gone, and no
        // error dialog may appear.
        service.stop();
        queued.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogTitle());
    }

    @Test
    public void navigationSwitchesFragmentsAndLogOutEndsTheSession() {
        open();
        assertEquals("Home", HomeActivity.title_text.getText().toString());
        view(R.id.nav_reports).performClick();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ReportFragment);
        assertEquals("Reports", HomeActivity.title_text.getText().toString());
        view(R.id.nav_home).performClick();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        assertEquals("Home", HomeActivity.title_text.getText().toString());

        // Log out clears the stored session, opens sign-in and finishes the home screen.
        view(R.id.nav_logout).performClick();
        assertFalse(new Session(activity).isLoggedIn());
        assertEquals(SignInActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }
}

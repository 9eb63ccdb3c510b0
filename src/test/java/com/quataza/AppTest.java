/*
 * Base for the Robolectric tests, which start the meter service before each test and stop it
 * after. The app reaches that service through a system property set when the class loads.
 * AsyncTasks run on one real background thread and are counted, and settle() keeps draining the
 * main looper until that count is zero, so results that tasks post back are applied before a test
 * asserts. The static helpers store a signed-in session, lay out lists, and read the next started
 * activity or the showing dialog's title.
 */
package com.quataza;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quataza.utill.ClsCommon;
import com.quataza.utill.Session;

import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import meterservice.MeterService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app in Robolectric against the stand-in meter service on a loopback port, with the
 * AsyncTasks on a real background thread that settle() waits for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Chosen once when the class loads, so every test and the URL property use the same port.
     */
    static final int PORT = freePort();

    static {
        // Static initializers run in source order, so PORT is already assigned when this block
        // builds the URL.
        System.setProperty("meter.service.url", "http://127.0.0.1:" + PORT + "/meterService.asmx");
    }

    static final String ADMIN_MOBILE = "9876543210";
    static final String ADMIN_PASSWORD = "admin123";

    protected MeterService service;
    /**
     * One thread, so tasks run one at a time in the order they were submitted.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    /**
     * Counts tasks that were submitted and have not finished; it rises on submit rather than on
     * start, so a task still waiting in the queue keeps settle() waiting.
     */
    private final AtomicInteger running = new AtomicInteger();

    @Before
    public void startService() throws Exception {
        service = MeterService.start(PORT);
        // Tasks leave the paused looper and run on a real thread, so network calls to the service
        // happen off the main looper as in the app.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            background.execute(() -> {
                try {
                    task.run();
                } finally {
                    // In finally so that a task that throws still lowers the count, or settle()
                    // would wait out its full limit.
                    running.decrementAndGet();
                }
            });
        });
    }

    @After
    public void stopService() {
        // Lets any work the test started finish before the service it talks to is stopped.
        settle();
        background.shutdownNow();
        service.stop();
    }

    /** Runs the main looper until no AsyncTask is running and nothing is due on it. */
    protected void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Gives up after 20 seconds and fails the test instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Runs everything now due on the main looper, including results a finished task
            // posted; a result may start further tasks, hence the loop.
            main.idle();
            // Both checks are needed: with no task running, posted results may still be queued,
            // and with an idle looper a task may still be running.
            if (running.get() == 0 && main.isIdle()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("background work did not finish");
    }

    /** Stores the session of a user as SignInActivity does after a successful Signin call. */
    static void storeSession(String mobile, String password) throws Exception {
        // Calls Signin on the running service for the given credentials and stores the first entry
        // of the reply's Data array.
        JSONObject reply = new JSONObject(ClsCommon.getData("Signin", "MobileNo", mobile, "Password", password));
        Session session = new Session(RuntimeEnvironment.getApplication());
        session.createLoginSession(reply.getJSONArray("Data").getJSONObject(0));
        session.setLogin(true);
    }

    /** Lays the list out on a phone-sized screen, so that its rows have views. */
    static RecyclerView laidOut(View list) {
        // RecyclerView creates row views only during layout, so without an exact measure and
        // layout findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (RecyclerView) list;
    }

    static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null when the activity started nothing since the last call, as getNextStartedActivity
        // consumes the intent.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest was dismissed; the title is read from
        // appcompat's alertTitle view.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static int freePort() {
        // Port 0 asks the system for any free port; closing the socket frees it for the service.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

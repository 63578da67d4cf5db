/*
 * Serves as the base for the screen tests: runs them under Robolectric with the backend started
 * once and a fresh prefs handle per test, and provides helpers that click, open started screens
 * and poll. Screens only get their network and image answers while the main looper runs, so the
 * helpers idle it after each click and waitUntil keeps advancing it until a condition holds. The
 * default time zone is saved per test instance and restored after each test, so afternoon cannot
 * leak into the next one.
 */
package com.fenranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenranix.Common.Const;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.standin.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * Base of the screen tests: the app under Robolectric with the stand-in backend running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /**
     * Recreated before each test; signIn writes the user id, role and city through it.
     */
    protected Shaved_shared_preferences prefs;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void startBackend() {
        StandInBackend.ensureStarted();
        prefs = new Shaved_shared_preferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    /** Sets the default time zone to the offset at which it is now about 15:30 (restoreTimeZone undoes it). */
    protected static void afternoon() {
        // Subtracts the current UTC minute of the day from 930 (15:30), adding 1440 before the
        // modulo to keep the result positive. At 10:00 UTC, (930 − 600 + 1440) % 1440 = 330, which
        // gives GMT+05:30.
        long offset = (15 * 60 + 30 - System.currentTimeMillis() / 60000 % 1440 + 1440) % 1440;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
    }

    /** Signs in as the given role (1 customer, 2 FP, 3 shop) the way the sign-in screens store it. */
    protected void signIn(int role, String id, String city) {
        prefs.set_userid(id);
        prefs.set_user_login(role);
        prefs.set_city(city);
    }

    /** Runs the main looper (Volley and Picasso answers) until the condition holds, or fails after 15 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The 15 s limit is wall-clock time, while each step moves the looper on by 50 ms of its
        // own clock, so delayed posts run too.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    protected static void waitForToast(String text) {
        waitUntil("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the activity to start another one and returns its intent. */
    protected static Intent waitForNextActivity(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the array holds on to it; a
        // second call would give the next intent or null.
        waitUntil("next activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks that the intent names the screen, then opens that screen with it. */
    protected static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    protected static String text(Activity in, int id) {
        return text(in.getWindow().getDecorView(), id);
    }

    /** The row the list's adapter builds whose text view textId shows text, once the list holds it. */
    protected static View row(AdapterView<?> list, int textId, String text) {
        View[] found = new View[1];
        waitUntil("row \"" + text + "\"", () -> {
            for (int i = 0; found[0] == null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // Rows are built by the adapter with no view to reuse, so a row is found even when
                // it is not on screen, but the view returned is a fresh one.
                View v = list.getAdapter().getView(i, null, list);
                if (text.equals(text(v, textId))) {
                    found[0] = v;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Presses the positive button of the confirmation dialog shown last. */
    protected static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Screens use either the framework AlertDialog or the support one, so both are handled.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the stand-in directly, for setup no screen of the app performs. */
    protected static String standIn(String query) throws Exception {
        // The query is appended as given, so it must already be URL-encoded. The whole answer is
        // read as UTF-8.
        try (InputStream in = new URL(Const.URL_COMMON + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

package com.fenranix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.standin.StandInBackend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the screen tests: the app under Robolectric with the stand-in backend running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    protected Shaved_shared_preferences prefs;

    @Before
    public void startBackend() {
        StandInBackend.ensureStarted();
        prefs = new Shaved_shared_preferences(RuntimeEnvironment.getApplication());
    }

    /** Signs in as the given role (1 customer, 2 FP, 3 shop) the way the sign-in screens store it. */
    protected void signIn(int role, String id, String city) {
        prefs.set_userid(id);
        prefs.set_user_login(role);
        prefs.set_city(city);
    }

    /** Runs the main looper (Volley and Picasso answers) until the condition holds, or fails after 15 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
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
        waitUntil("next activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

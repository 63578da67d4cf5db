/*
 * Runs the app the way a person would start it and reports where it landed. It optionally signs in
 * through the real login screen, then starts SplashScreen, then builds whatever screen the splash
 * starts using the splash's own intent. After about three seconds of looper time it prints the
 * screen's class and every visible non-empty text, depth first.
 */
package com.fenranix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenranix.user.LoginUser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The README's start command: the app as its host runs it. Signs in when -Drole=customer|fp|shop is given
 * (with -Dphone and -Dpassword of a seeded account), starts SplashScreen, and prints the screen it reached
 * with its visible texts. Excluded from the test run.
 */
public class StartApp extends ScreenTest {

    @Test
    public void start() {
        String role = System.getProperty("role", "guest");
        if (!role.equals("guest")) {
            // Any role other than guest and customer goes to LoginPartners. There the spinner
            // picks index 1 for shop and 0 otherwise, so an unknown role signs in as fp.
            Class<? extends Activity> signIn = role.equals("customer") ? LoginUser.class : LoginPartners.class;
            Activity login = Robolectric.buildActivity(signIn).setup().get();
            if (!role.equals("customer")) {
                ((Spinner) login.findViewById(R.id.spinnerlogin)).setSelection(role.equals("shop") ? 1 : 0);
            }
            ((EditText) login.findViewById(R.id.et_phone)).setText(System.getProperty("phone"));
            ((EditText) login.findViewById(R.id.et_password)).setText(System.getProperty("password"));
            click(login, R.id.tv_login);
            // Sign-in counts as done once the login screen has stored a nonzero role in prefs.
            waitUntil("sign-in", () -> prefs.get_user_login() != 0);
        }
        Intent home = waitForNextActivity(Robolectric.buildActivity(SplashScreen.class).setup().get());
        Activity screen;
        try {
            // The splash's target is resolved by name so that it can be built with the exact
            // intent the splash sent.
            screen = Robolectric.buildActivity(Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class), home).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // 60 steps of 50 ms give network answers three seconds of looper time, since there is no
        // condition to wait for.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so its children are not printed either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

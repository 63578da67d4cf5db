/*
 * Drives the account screens with Robolectric, from launch through sign-in, registration, profile
 * edits and logout, checking the activity each step starts and what lands in the shared
 * preferences. Helpers inherited from ScreenTest (prefs, click, open, waitUntil,
 * waitForNextActivity, waitForToast, signIn, confirm) move between screens and wait on
 * asynchronous results. The private helpers here fill fields, make unique phone numbers and pick
 * drawer items. Several tests chain screens, each opened from the Intent the previous one started.
 */
package com.fenranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenranix.Common.Const;
import com.fenranix.FPUser.FpProfile;
import com.fenranix.FPUser.NavigationPartner;
import com.fenranix.Shop.NavigationShop;
import com.fenranix.Shop.ShopUpdateNew;
import com.fenranix.user.LoginUser;
import com.fenranix.user.RegisterUser;
import com.fenranix.user.UserNavigation;
import com.fenranix.user.UserProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Start, sign-in, registration, profiles and logout, through the screens as the app joins them.
 */
public class AccountsTest extends ScreenTest {

    /**
     * The cast fails with ClassCastException if the id names a view that is not an EditText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A ten-digit phone number no one has registered in this run. */
    private static String newPhone(String first) {
        // The prefix is followed by nine zero-padded digits from the clock. With first "8" and a
        // remainder of 1234567, this gives "8001234567".
        return first + String.format("%09d", System.nanoTime() % 1000000000L);
    }

    /**
     * The menu item goes straight to the activity's listener, so the drawer itself is never
     * opened.
     */
    private static void select(Activity nav, int drawerItem) {
        ((NavigationView.OnNavigationItemSelectedListener) nav).onNavigationItemSelected(new RoboMenuItem(drawerItem));
    }

    @Test
    public void splashScreenLandsEachRoleOnItsHome() {
        Class<?>[] homes = {NavigationScreen.class, UserNavigation.class, NavigationPartner.class, NavigationShop.class};
        // The loop index doubles as the stored login value, so role 1 must land on UserNavigation
        // and role 3 on NavigationShop.
        for (int role = 0; role < homes.length; role++) {
            prefs.set_user_login(role);
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            assertEquals(homes[role].getName(), waitForNextActivity(splash).getComponent().getClassName());
        }
        // After the splash screens have run, the two image URLs must also be in preferences.
        assertEquals(Const.URL_ImagesBaseUrl + "inner.png", prefs.get_innerImg());
        assertEquals(Const.URL_ImagesBaseUrl + "outer.png", prefs.get_outerImg());
    }

    @Test
    public void newCustomerRegistersAndSignsIn() {
        String phone = newPhone("8");
        LoginUser login = Robolectric.buildActivity(LoginUser.class).setup().get();
        click(login, R.id.tv_register);
        RegisterUser register = open(shadowOf(login).getNextStartedActivity(), RegisterUser.class);
        Spinner city = register.findViewById(R.id.spinnercity);
        // Position 2 is selected later, so at least three cities must have loaded first.
        waitUntil("cities", () -> city.getCount() > 2);
        type(register, R.id.reg_name, "Meera Joshi");
        type(register, R.id.reg_email, "meera@example.com");
        type(register, R.id.reg_phone, phone);
        type(register, R.id.reg_pass, "abcd");
        city.setSelection(2);
        click(register, R.id.tv_register);

        login = open(waitForNextActivity(register), LoginUser.class);
        type(login, R.id.et_phone, phone);
        // A wrong password must give the toast and must start no activity before the right one is
        // tried.
        type(login, R.id.et_password, "abce");
        click(login, R.id.tv_login);
        waitForToast("Invalid phone number or password");
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.et_password, "abcd");
        click(login, R.id.tv_login);
        assertEquals(UserNavigation.class.getName(), waitForNextActivity(login).getComponent().getClassName());
        // A customer sign-in stores login value 1 together with the registered name and phone.
        assertEquals(1, prefs.get_user_login());
        assertEquals("Meera Joshi", prefs.get_name());
        assertEquals(phone, prefs.get_phone());
        assertEquals("2", prefs.get_city());
    }

    @Test
    public void fpSignsIn() {
        LoginPartners login = Robolectric.buildActivity(LoginPartners.class).setup().get();   // "Login As FP" is selected first
        type(login, R.id.et_phone, "9100000002");
        type(login, R.id.et_password, "1234");
        click(login, R.id.tv_login);
        assertEquals(NavigationPartner.class.getName(), waitForNextActivity(login).getComponent().getClassName());
        assertEquals(2, prefs.get_user_login());
        assertEquals("2", prefs.get_userid());
        assertEquals("2", prefs.get_city());
    }

    /** RegisterPartners from LoginPartners' link, after SplashScreen has stored the logo URL, with a GPS fix. */
    private RegisterPartners registerPartners() {
        waitForNextActivity(Robolectric.buildActivity(SplashScreen.class).setup().get());
        // The GPS provider is enabled with a last known location so that RegisterPartners finds a
        // fix.
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.1);
        here.setLongitude(77.17);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        LoginPartners login = Robolectric.buildActivity(LoginPartners.class).setup().get();
        click(login, R.id.tv_register);
        RegisterPartners register = open(shadowOf(login).getNextStartedActivity(), RegisterPartners.class);
        shadowOf(register).clearNextStartedActivities();   // the host's permission request
        return register;
    }

    @Test
    public void registerPartnersRegistersAShop() {
        String phone = newPhone("7");
        RegisterPartners register = registerPartners();
        Spinner city = register.findViewById(R.id.spinnercity), category = register.findViewById(R.id.spinner);
        // Positions 1 and 3 are chosen below, so there must be more than one city and more than
        // three categories.
        waitUntil("cities and categories", () -> city.getCount() > 1 && category.getCount() > 3);
        ((Spinner) register.findViewById(R.id.spinnerlogin)).setSelection(1);
        // Idling the main looper runs the selection callbacks before the fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        type(register, R.id.reg_name, "Anil");
        type(register, R.id.reg_lname, "Rana");
        type(register, R.id.reg_shop, "Hill Bakery");
        type(register, R.id.reg_email, "anil@mail.example.com");
        type(register, R.id.reg_phone, phone);
        type(register, R.id.reg_pass, "12#4");
        type(register, R.id.reg_address, "Mall Road");
        // Resetting makes the next assertion read a toast raised by this click only.
        ShadowToast.reset();
        click(register, R.id.create);
        // With no city chosen, the form is refused with this toast and nothing is started.
        assertEquals("Select City", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());

        // The second attempt chooses a city and category, and then registration succeeds and
        // returns to LoginPartners.
        city.setSelection(1);
        category.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        click(register, R.id.create);
        LoginPartners login = open(waitForNextActivity(register), LoginPartners.class);
        assertEquals("REGISTER SUCCESSFULLY", ShadowToast.getTextOfLatestToast());
        ((Spinner) login.findViewById(R.id.spinnerlogin)).setSelection(1);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "12#4");
        click(login, R.id.tv_login);
        assertEquals(NavigationShop.class.getName(), waitForNextActivity(login).getComponent().getClassName());
        assertEquals(3, prefs.get_user_login());
        assertEquals("1", prefs.get_city());
    }

    @Test
    public void registerPartnersStoresThePushTokenItIsSent() {
        // An old token is stored first, so the assertion proves the broadcast overwrote it.
        prefs.setDeviceToken("old-token");
        RegisterPartners register = registerPartners();
        LocalBroadcastManager.getInstance(register).sendBroadcast(new Intent("RegistrationSuccess").putExtra("token", "new-token"));
        // The looper is idled so the registered receiver handles the broadcast before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("new-token", prefs.getDeviceToken());
    }

    /** Opens the profile from its home's drawer; an invalid e-mail is refused, a new one is saved and shown again. */
    private void savesANewEmail(Class<? extends Activity> home, int drawerItem, Class<? extends Activity> profile, String email) {
        Activity nav = Robolectric.buildActivity(home).setup().get();
        select(nav, drawerItem);
        Activity screen = open(shadowOf(nav).getNextStartedActivity(), profile);
        EditText mail = screen.findViewById(R.id.reg_email);
        // The fetch is asynchronous, so editing waits until the e-mail field has been filled.
        waitUntil("profile", () -> mail.length() > 0);
        mail.setText("someone@");
        click(screen, R.id.tv_updateProfile);
        // "someone@" must be refused with the invalid-email error and no navigation.
        assertEquals(screen.getString(R.string.invalid_email), String.valueOf(mail.getError()));
        mail.setText(email);
        click(screen, R.id.tv_updateProfile);
        // A valid address must return to the same home screen the profile was opened from.
        assertEquals(home.getName(), waitForNextActivity(screen).getComponent().getClassName());
        // A fresh profile screen fetches again, so the check reads back what was stored, not the
        // edited field.
        EditText shown = Robolectric.buildActivity(profile).setup().get().findViewById(R.id.reg_email);
        waitUntil("saved e-mail", () -> shown.getText().toString().equals(email));
    }

    @Test
    public void userProfileSavesAChange() {
        // Role 1 is the customer login value, matching UserNavigation in the splash test.
        signIn(1, "2", "2");
        savesANewEmail(UserNavigation.class, R.id.user_nav_profile, UserProfile.class, "rohit.s@example.com");
    }

    @Test
    public void fpProfileSavesAChange() {
        signIn(2, "2", "2");
        savesANewEmail(NavigationPartner.class, R.id.nav_profile, FpProfile.class, "karan.s@mail.example.com");
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, String.valueOf(log.msg).contains("\"password\":\"1234\""));   // the fetched profile is logged without it
        }
        FpProfile profile = Robolectric.buildActivity(FpProfile.class).setup().get();
        EditText name = profile.findViewById(R.id.reg_name);
        waitUntil("profile", () -> name.length() > 0);
        // The ampersand and hash are special in a URL query, so this name checks that they are
        // saved and read back intact.
        name.setText("Karan & Sons #2");
        click(profile, R.id.tv_updateProfile);
        waitForNextActivity(profile);
        EditText shown = Robolectric.buildActivity(FpProfile.class).setup().get().findViewById(R.id.reg_name);
        waitUntil("saved name", () -> shown.getText().toString().equals("Karan & Sons #2"));
    }

    @Test
    public void shopUpdateNewSavesAChange() {
        signIn(3, "4", "2");
        savesANewEmail(NavigationShop.class, R.id.shop_nav_profile, ShopUpdateNew.class, "pooja@chandigarh.example");
    }

    @Test
    public void drawerLogoutClearsTheSignInAndOpensItsSignInScreen() {
        // The three arrays are aligned by index: home screen, expected sign-in screen and logout
        // menu item for roles 1 to 3.
        Class<?>[] homes = {UserNavigation.class, NavigationPartner.class, NavigationShop.class};
        Class<?>[] signIns = {LoginUser.class, LoginPartners.class, LoginPartners.class};
        int[] logouts = {R.id.user_nav_logout, R.id.nav_logout, R.id.shop_nav_logout};
        for (int i = 0; i < homes.length; i++) {
            signIn(i + 1, "1", "1");
            Activity home = Robolectric.buildActivity(homes[i].asSubclass(Activity.class)).setup().get();
            select(home, logouts[i]);
            confirm();
            assertEquals(signIns[i].getName(), waitForNextActivity(home).getComponent().getClassName());
            // Logout must reset the login value to 0 and clear the stored user id.
            assertEquals(0, prefs.get_user_login());
            assertEquals("", prefs.get_userid());
        }
    }
}

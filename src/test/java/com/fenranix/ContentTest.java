/*
 * Drives the customer screens under Robolectric. Each test builds an activity, acts on its views
 * or drawer menu, and checks one of three things: the next launch, the latest toast, or the values
 * written to prefs. started pops one launch off the shadow's queue per call, so the assertions in
 * a test must follow the order in which the screens start activities. home and tapTile find grid
 * tiles by their visible label. Every test except the guest and deep-link ones calls signIn first,
 * since UserNavigation built while signed out sends the user straight to LoginUser.
 */
package com.fenranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.fenranix.expand.BlankExpand;
import com.fenranix.expand.ServiceExpand;
import com.fenranix.user.ContactCustomerSupport;
import com.fenranix.user.LoginUser;
import com.fenranix.user.NewsPaperList;
import com.fenranix.user.UserNavigation;
import com.fenranix.user.UserOrder;
import com.fenranix.user.ViewDigitalLib;
import com.fenranix.user.ViewDigitalLibDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The customer home screen and its content screens. */
public class ContentTest extends ScreenTest {

    /**
     * Returns the class name of the oldest queued launch and removes it from the queue. If nothing
     * was started, or the intent has no explicit component, this throws NullPointerException, so
     * it only suits launches by class.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Opens the home screen and waits for its grid, which ends with the Newspaper and Digital Diary tiles. */
    private UserNavigation home() {
        // setup() runs create, start and resume before the grid is searched.
        UserNavigation home = Robolectric.buildActivity(UserNavigation.class).setup().get();
        // The row is discarded; the lookup serves as the wait, so tapTile can later find tiles
        // such as Newspaper.
        row(home.findViewById(R.id.gridview), R.id.cat_name, "Digital Diary");
        return home;
    }

    private static void tapTile(Activity home, String name) {
        // Tiles are matched by the text in cat_name, and the click goes to the row's click_cat
        // child, so renaming either view breaks every grid test.
        row(home.findViewById(R.id.gridview), R.id.cat_name, name).findViewById(R.id.click_cat).performClick();
    }

    @Test
    public void homeGridRoutesEachTileByIdWithColour() {
        // Role 1 is the role whose pushes open UserOrder (see OrderHandlingTest); its ids 1 have a
        // non-empty diary.
        signIn(1, "1", "1");
        UserNavigation home = home();
        tapTile(home, "Newspaper");
        assertEquals(NewsPaperList.class.getName(), started(home));
        tapTile(home, "Digital Diary");
        assertEquals(ViewDigitalLib.class.getName(), started(home));
        tapTile(home, "Services");
        assertEquals(ServiceExpand.class.getName(), started(home));
        // Services writes category 32 and unit 1 to prefs before ServiceExpand starts; Medical,
        // checked below, writes 31.
        assertEquals("32", prefs.get_catid());
        assertEquals("1", prefs.get_unit());
        tapTile(home, "Medical");
        assertEquals(BlankExpand.class.getName(), started(home));
        tapTile(home, "Coming Soon");
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
        // Coming Soon only toasts: every earlier launch has already been consumed, so null here
        // proves nothing new was started.
        assertNull(shadowOf(home).getNextStartedActivity());

        // Clearing catid first makes the 31 asserted next come from this button rather than from
        // the earlier Medical tile.
        prefs.set_catid("");
        click(home, R.id.medical);
        assertEquals(BlankExpand.class.getName(), started(home));
        assertEquals("31", prefs.get_catid());
        assertEquals("Medical", prefs.get_cat());

        // The background is polled rather than read once, and it must be a ColorDrawable with
        // exactly this ARGB value.
        View main = home.findViewById(R.id.ll_mainHome);
        waitUntil("home colour", () -> main.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) main.getBackground()).getColor() == 0xFFFFF3E0);
    }

    @Test
    public void signedOutStartShowsTheGuestHomeWhoseTileAndLinksLeadToSignIn() {
        // No signIn: with nobody signed in, the splash screen leads to NavigationScreen, the guest
        // home.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        NavigationScreen guest = open(waitForNextActivity(splash), NavigationScreen.class);
        // A guest tap both toasts and starts LoginUser; the two login links start the customer and
        // partner sign-in screens.
        tapTile(guest, "Medical");
        assertEquals("Please Register or Login firstly", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginUser.class.getName(), started(guest));
        click(guest, R.id.tv_userLogin);
        assertEquals(LoginUser.class.getName(), started(guest));
        click(guest, R.id.tv_partnerLogin);
        assertEquals(LoginPartners.class.getName(), started(guest));
        assertEquals(LoginUser.class.getName(), started(Robolectric.buildActivity(UserNavigation.class).setup().get()));
    }

    @Test
    public void bannerClickRoutesByItsCategory() {
        signIn(1, "1", "1");
        UserNavigation home = home();
        SliderLayout slider = home.findViewById(R.id.sliders);
        // ll_sliders becomes visible only once the banners are in; positions are set with false
        // (no animation), so getCurrentSlider at once returns the chosen slide.
        waitUntil("banners", () -> home.findViewById(R.id.ll_sliders).getVisibility() == View.VISIBLE);
        slider.setCurrentPosition(1, false);
        assertEquals("Medical", slider.getCurrentSlider().getDescription());
        // A banner routes like the tile of its category: slide 1 (Medical) to BlankExpand with 31,
        // slide 0 to ServiceExpand with 32 and the name Services.
        slider.getCurrentSlider().getView().performClick();
        assertEquals(BlankExpand.class.getName(), started(home));
        assertEquals("31", prefs.get_catid());
        slider.setCurrentPosition(0, false);
        slider.getCurrentSlider().getView().performClick();
        assertEquals(ServiceExpand.class.getName(), started(home));
        assertEquals("32", prefs.get_catid());
        assertEquals("Services", prefs.get_cat());
    }

    @Test
    public void newspaperTapOpensItsLinkAndBackGoesHome() {
        signIn(1, "1", "1");
        NewsPaperList papers = Robolectric.buildActivity(NewsPaperList.class).setup().get();
        ListView list = papers.findViewById(R.id.listview);
        row(list, R.id.tv_newspaperName, "Valley Herald");
        // Position 1 is the second adapter item, which the asserted link shows is the Valley
        // Herald paper.
        list.performItemClick(null, 1, 0);
        Intent link = shadowOf(papers).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://news.example/valley-herald", link.getDataString());
        // Back on the list starts UserNavigation explicitly, so a launch is queued.
        papers.onBackPressed();
        assertEquals(UserNavigation.class.getName(), started(papers));
    }

    @Test
    public void diaryEntryOpensDetailWithImagesAndBackReturnsToList() {
        signIn(1, "1", "1");
        ViewDigitalLib diary = Robolectric.buildActivity(ViewDigitalLib.class).setup().get();
        ListView list = diary.findViewById(R.id.listview);
        View entry = row(list, R.id.tv_lib_name, "Prescription");
        assertEquals("05-12-2024", text(entry, R.id.tv_lib_date));
        // The detail screen is built from the intent the list queued, so it receives the extras
        // the list put there.
        entry.performClick();
        ViewDigitalLibDetail detail = Robolectric.buildActivity(ViewDigitalLibDetail.class,
                shadowOf(diary).getNextStartedActivity()).setup().get();
        assertEquals("Prescription", text(detail, R.id.tv_libName));
        assertEquals("05-12-2024", text(detail, R.id.tv_libDate));
        ImageView second = detail.findViewById(R.id.iv_libImg2);
        // The click waits until the second image has a drawable; the full-screen intent then
        // carries that image's URL as imgUrl.
        waitUntil("second image", () -> second.getDrawable() != null);
        second.performClick();
        assertEquals("https://backend.example/shimla/uploads/diary/prescription_2.png",
                shadowOf(detail).getNextStartedActivity().getStringExtra("imgUrl"));
        // Back from the detail starts ViewDigitalLib again rather than only finishing.
        detail.onBackPressed();
        assertEquals(ViewDigitalLib.class.getName(), started(detail));

        // The same list view is reused after the round trip; an entry without a second image hides
        // iv_libImg2 entirely (GONE, not INVISIBLE).
        row(list, R.id.tv_lib_name, "Blood test report").performClick();
        ViewDigitalLibDetail noSecond = Robolectric.buildActivity(ViewDigitalLibDetail.class,
                shadowOf(diary).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, noSecond.findViewById(R.id.iv_libImg2).getVisibility());
    }

    @Test
    public void emptyDiarySaysNoRecord() {
        // Ids 2 belong to an account whose diary is empty, so the fetch ends in the toast rather
        // than in rows.
        signIn(1, "2", "2");
        Robolectric.buildActivity(ViewDigitalLib.class).setup();
        waitForToast("No Record Found");
    }

    @Test
    public void contactSupportShowsNumberAndEmailAndDials() {
        signIn(1, "1", "1");
        ContactCustomerSupport contact = Robolectric.buildActivity(ContactCustomerSupport.class).setup().get();
        TextView phone = contact.findViewById(R.id.tv_supportPhone);
        // The number is filled in after a fetch, so the test waits for non-empty text before
        // comparing.
        waitUntil("support number", () -> phone.getText().length() > 0);
        assertEquals("18001234567", phone.getText().toString());
        assertEquals("support@fenranix.example", text(contact, R.id.tv_supportEmail));
        // ACTION_DIAL with a tel: URI only opens the dialer with the number filled in; it does not
        // place the call.
        click(contact, R.id.tv_callSupport);
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18001234567", dial.getDataString());
    }

    @Test
    public void feedbackFromDrawerRefusesEmptyMessageAndSends() {
        signIn(1, "1", "1");
        UserNavigation home = home();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer's item listener as a tap would, and
        // FeedBackToAdmin is then built from the queued intent.
        drawer.getMenu().performIdentifierAction(R.id.user_nav_feedback, 0);
        FeedBackToAdmin feedback = Robolectric.buildActivity(FeedBackToAdmin.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) feedback.findViewById(R.id.et_query)).setText("   ");
        // A message of only spaces is rejected like an empty one, and nothing is sent.
        click(feedback, R.id.tv_submitQuery);
        assertEquals("Please Enter a message", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_query)).setText("Great app & service");
        click(feedback, R.id.tv_submitQuery);
        waitForToast("Sent Successfully");
        // After a successful send the screen finishes itself.
        waitUntil("feedback closes", feedback::isFinishing);
    }

    @Test
    public void drawerItemsOpenTheirScreensAndShare() {
        signIn(1, "1", "1");
        UserNavigation home = home();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // items and screens are parallel arrays: index i of one belongs to index i of the other;
        // Home starts UserNavigation again.
        int[] items = {R.id.user_nav_home, R.id.user_nav_order, R.id.user_nav_contact_customer_support};
        Class<?>[] screens = {UserNavigation.class, UserOrder.class, ContactCustomerSupport.class};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), started(home));
        }
        // Share starts a chooser that wraps an ACTION_SEND intent, so the text is read from the
        // inner intent under EXTRA_INTENT.
        drawer.getMenu().performIdentifierAction(R.id.user_nav_share, 0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Download the Fenranix app"));
    }

    @Test
    public void categorySelectionOpensAndDeepLinkResolvesToDeepLinkExample() {
        Robolectric.buildActivity(CategorySelection.class).setup();   // its layout inflates
        // A browsable VIEW intent for any path on this host must resolve, through the package
        // manager, to DeepLinkExample.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://backend.example/shimla/any"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(DeepLinkExample.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        // setClass makes the intent explicit so buildActivity can create DeepLinkExample with that
        // data; the screen must not finish on start.
        link.setClass(RuntimeEnvironment.getApplication(), DeepLinkExample.class);
        DeepLinkExample deepLink = Robolectric.buildActivity(DeepLinkExample.class, link).setup().get();
        assertFalse(deepLink.isFinishing());
    }
}

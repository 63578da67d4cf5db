/*
 * Walks an order through its three roles. The customer places it, the FP assigns a shop and then a
 * delivery boy, and the shop sets an amount and ships. The test signs in as each role in turn and
 * rebuilds that role's screens, so each screen loads what the one before it changed. An order is
 * first found by its unique message and from then on by its "Order Id: " row in each list. State
 * that no screen shows, such as dates, is read back with stored through standIn. The fp field
 * picks the FP account that fpHome signs in as, so it must be set before fpOpens. The push and
 * token tests call the push services directly and inspect the notifications, started services and
 * local broadcasts they leave behind.
 */
package com.fenranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.fenranix.FPUser.AssignShop;
import com.fenranix.FPUser.NavigationPartner;
import com.fenranix.Push_Notification.GCMPushReceiverService;
import com.fenranix.Push_Notification.GCMRegistrationIntentService;
import com.fenranix.Push_Notification.GCMTokenRefreshListenerService;
import com.fenranix.Shop.NavigationShop;
import com.fenranix.Shop.ShopOrderDetail;
import com.fenranix.expand.BlankExpand;
import com.fenranix.user.FinalOrderScreen;
import com.fenranix.user.UserAddressList;
import com.fenranix.user.UserOrder;
import com.fenranix.user.ViewUserOrderDetail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An order's way between customer, FP and shop (NavigationPartner, AssignShop, NavigationShop,
 * ShopOrderDetail), the two drawers, and push messages.
 */
public class OrderHandlingTest extends ScreenTest {

    /**
     * JUnit builds a fresh test instance for each test method, so setting this to 2 lasts only for
     * that test.
     */
    private String fp = "1";                                    // FP 1 works in city 1, FP 2 in city 2

    @Test
    public void anOrderGoesFromPendingThroughShopAndDeliveryBoyToDelivered() throws Exception {
        // The later checks that stored dates contain " 15:" rely on this call.
        afternoon();
        // nanoTime makes the message unique, so placeOrder finds this order and not one left by
        // another test.
        String message = "Paracetamol " + System.nanoTime();
        String id = placeOrder(message);

        // ASSIGN NOW on the Pending tab opens AssignShop in its assigning form.
        AssignShop pending = fpOpens(R.id.pending, id, R.id.assign);
        assertEquals(message, text(pending, R.id.v_msg));
        assertEquals("12 Mall Road, The Mall, Shimla", text(pending, R.id.v_add));   // the address chosen in placeOrder
        assertEquals("Shimla Medicos", ((Spinner) pending.findViewById(R.id.selection)).getSelectedItem());
        // submit_deliver stays hidden until a delivery boy has been assigned.
        assertEquals(View.GONE, pending.findViewById(R.id.submit_deliver).getVisibility());
        click(pending, R.id.submit_assign);
        waitForToast("Shop Assigned Successfully");
        // The customer signs back in to see the assigned shop and its contact, each of which is
        // polled because it arrives after a fetch.
        signIn(1, "1", "1");
        ViewUserOrderDetail seen = customerOpens(Robolectric.buildActivity(UserOrder.class).setup().get(), id);
        waitUntil("assigned shop", () -> text(seen, R.id.shop_name).equals("Shimla Medicos"));
        assertEquals("9200000002", text(seen, R.id.shop_phone));
        waitUntil("assigned shop's contact", () -> text(seen, R.id.assign_name).equals("Neha Chauhan"));
        assertEquals("medicos@shimla.example", text(seen, R.id.assign_email));

        ShopOrderDetail detail = shopOpens(id);
        // The amount entry is opened before the amount is typed; shipping then returns the shop to
        // NavigationShop and stores ship_date.
        click(detail, R.id.tv_addOrUpdateAmoumt);
        ((EditText) detail.findViewById(R.id.et_amount)).setText("250");
        click(detail, R.id.tv_shippOrder);
        open(waitForNextActivity(detail), NavigationShop.class);
        // The stored value is the failure message, so a wrong hour is shown when the check fails.
        assertTrue(stored(id, "ship_date"), stored(id, "ship_date").contains(" 15:"));

        AssignShop shipped = fpOpens(R.id.shipping, id, R.id.view);
        assertEquals("Rs. 250", text(shipped, R.id.v_amount));
        Spinner boys = shipped.findViewById(R.id.sp_choose_DeliveryBoy);
        waitUntil("delivery boys", () -> boys.getAdapter() != null);
        boys.setSelection(1);                                   // Vikram, after "Choose"
        // Idling the main looper lets the spinner's selection callback run before submit reads the
        // choice.
        shadowOf(Looper.getMainLooper()).idle();
        click(shipped, R.id.submit_assign);
        waitForToast("Delivery Boy Assigned Successfully");
        open(waitForNextActivity(shipped), NavigationPartner.class);

        // A fresh AssignShop is needed to see the assigned delivery boy, which now makes
        // submit_deliver visible.
        AssignShop toDeliver = fpOpens(R.id.shipping, id, R.id.view);
        waitUntil("chosen delivery boy", () -> text(toDeliver, R.id.tv_choosed_DeliveryBoy).equals("Vikram"));
        assertEquals(View.VISIBLE, toDeliver.findViewById(R.id.submit_deliver).getVisibility());
        click(toDeliver, R.id.submit_deliver);
        waitForToast("Delivered Successfully");
        // After delivery, submit_completed is shown on the same screen without reopening it.
        assertEquals(View.VISIBLE, toDeliver.findViewById(R.id.submit_completed).getVisibility());

        signIn(1, "1", "1");
        // The customer's row shows the final status and amount; the FP screen wrote the same 250
        // as "Rs. 250", and this list writes it with the rupee sign.
        View row = row(Robolectric.buildActivity(UserOrder.class).setup().get().findViewById(R.id.listview), R.id.name, id);
        assertEquals("Delivered", text(row, R.id.status));
        assertEquals("₹250", text(row, R.id.price));
        assertTrue(stored(id, "process_date"), stored(id, "process_date").contains(" 15:"));
        assertTrue(stored(id, "final_date"), stored(id, "final_date").contains(" 15:"));
    }

    @Test
    public void theShopCallsTheCustomerAndHandsAnOrderBackAndTheFpCancelsIt() throws Exception {
        afternoon();
        String id = placeOrder("Bandages " + System.nanoTime());
        click(fpOpens(R.id.pending, id, R.id.assign), R.id.submit_assign);
        waitForToast("Shop Assigned Successfully");

        // The call uses its own shop home; the cancel below starts from a fresh one.
        NavigationShop dialing = shopHome();
        orderRow(dialing, id).findViewById(R.id.call).performClick();
        assertEquals("tel:9000000001", waitForNextActivity(dialing).getDataString());   // the customer's number

        NavigationShop shop = shopHome();
        orderRow(shop, id).findViewById(R.id.shop_cancel).performClick();
        // The shop's cancel goes through confirm before the shop restarts its home, and the order
        // returns to the FP.
        confirm();
        open(waitForNextActivity(shop), NavigationShop.class);

        NavigationPartner fp = fpHome(R.id.pending);            // back with the FP as Pending
        orderRow(fp, id).findViewById(R.id.cancel).performClick();
        confirm();
        open(waitForNextActivity(fp), NavigationPartner.class);

        // The cancelled order is viewed from the Cancelled tab: its button reads ORDER CANCELLED,
        // cancel_assign is hidden, and cancel_date is stored.
        AssignShop cancelled = fpOpens(R.id.cancelled, id, R.id.view);
        assertEquals("ORDER CANCELLED", text(cancelled, R.id.submit_completed));
        assertEquals(View.GONE, cancelled.findViewById(R.id.cancel_assign).getVisibility());
        assertTrue(stored(id, "cancel_date"), stored(id, "cancel_date").contains(" 15:"));
    }

    @Test
    public void withNoShopOfItsCategoryAnOrderIsNotAssignedToNoneAndItsShopCanBeShared() throws Exception {
        // Set up straight at the stand-in: a Medical order in Chandigarh, where no shop sells medicines.
        String id = new JSONObject(standIn("insert_blankmsg?userid=2&categoryid=31&blank_msg=Syrup&date_time=16-12-2024%2005:17:03"
                + "&address=Sector%2017&lat=30.7&longi=76.7&image1=&image2=&image3=")).getString("Order_Id");
        // The order was placed for user 2 in city 2, so only FP 2's lists hold it.
        fp = "2";
        AssignShop pending = fpOpens(R.id.pending, id, R.id.assign);
        // With no shop of the order's category, the button reads No Shop Available, and a click
        // only asks for a shop.
        assertEquals("No Shop Available", text(pending, R.id.submit_assign));
        click(pending, R.id.submit_assign);
        waitForToast("Select Shop");

        // The shop is assigned directly through standIn (shop 4, status Processing), so the order
        // shows under the Processing tab.
        standIn("shopid_status_update_with_orderid?orderid=" + id + "&shopid=4&status=Processing");   // City Services
        AssignShop processing = fpOpens(R.id.processing, id, R.id.view);
        waitUntil("assigned shop", () -> text(processing, R.id.assigned_name).equals("Pooja Bansal"));
        // WhatsApp sharing starts a chooser; the inner intent's text names the assigned shop's
        // contact.
        processing.findViewById(R.id.iv_whatsappShare).performClick();
        Intent share = waitForNextActivity(processing).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Name : Pooja Bansal"));
    }

    @Test
    public void shippingRefusesAnEmptyAmountOrOneStartingWithZero() {
        // No afternoon() here, since this test checks no dates.
        String id = placeOrder("Cough syrup " + System.nanoTime());
        click(fpOpens(R.id.pending, id, R.id.assign), R.id.submit_assign);
        waitForToast("Shop Assigned Successfully");

        ShopOrderDetail detail = shopOpens(id);
        click(detail, R.id.tv_addOrUpdateAmoumt);
        EditText amount = detail.findViewById(R.id.et_amount);
        amount.setText("");
        // An empty amount and "05", which has a leading zero, are each refused with their own
        // toast.
        click(detail, R.id.tv_shippOrder);
        waitForToast("Enter Amount");
        amount.setText("05");
        click(detail, R.id.tv_shippOrder);
        waitForToast("Please Enter Valid Amount");
        // After a refusal the amount area stays open and no screen is started.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_amountChangable).getVisibility());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void orderImagesOpenFullScreenAndDownloadForFpAndShop() throws Exception {
        // The app's own order screens never attach images: this one setup call places a Medical
        // order with an image straight at the stand-in (insert_blankmsg with image1).
        String image = "scan" + System.nanoTime() + ".png";
        String id = new JSONObject(standIn("insert_blankmsg?userid=1&categoryid=31&blank_msg=See%20photo"
                + "&date_time=16-12-2024%2005:17:03&address=12%20Mall%20Road&lat=31.1&longi=77.1&image1=" + image
                + "&image2=&image3=")).getString("Order_Id");
        // The download is expected under Download in the external storage directory, named after
        // the image.
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/" + image);

        AssignShop fp = fpOpens(R.id.pending, id, R.id.assign);
        // Only image1 was sent, so only the first image frame is shown.
        assertEquals(View.VISIBLE, fp.findViewById(R.id.fl_imgs_1).getVisibility());
        assertEquals(View.GONE, fp.findViewById(R.id.fl_imgs_2).getVisibility());
        fp.findViewById(R.id.iv_proImg1).performClick();
        opensImage(fp, image);
        fp.findViewById(R.id.iv_downloadImg1).performClick();
        waitForDownload(saved);
        click(fp, R.id.submit_assign);
        waitForToast("Shop Assigned Successfully");

        // Deleting the FP's copy makes the shop's download write the file again, so
        // waitForDownload cannot pass on the old file.
        assertTrue(saved.delete());
        ShopOrderDetail shop = shopOpens(id);
        assertEquals(View.VISIBLE, shop.findViewById(R.id.fl_imgs_1).getVisibility());
        shop.findViewById(R.id.iv_proImg1).performClick();
        opensImage(shop, image);
        shop.findViewById(R.id.iv_downloadImg1).performClick();
        waitForDownload(saved);
    }

    @Test
    public void pushNotifiesOnlyTheSignedInRole() {
        Application app = RuntimeEnvironment.getApplication();
        // The alert sound is registered with ShadowMediaPlayer with a 1000 ms duration, so the
        // push service can play it without a media error.
        Uri alert = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.alert);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, alert), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each case holds the role, the id, the vibrate value pushed, and the screen every
        // notification must open (null means no notification). Role 2 with an empty id opens
        // SplashScreen; vibrate 3 sent while role 1 is signed in posts nothing.
        Object[][] cases = {
                {1, "1", "1", UserOrder.class}, {2, "1", "2", NavigationPartner.class},
                {3, "2", "3", NavigationShop.class}, {2, "", "2", SplashScreen.class},   // role without id
                {1, "1", "3", null}};                                                    // another role
        for (Object[] c : cases) {
            // The third signIn argument is fixed at 1 for every case.
            signIn((int) c[0], (String) c[1], "1");
            List<String> opens = push((String) c[2]);
            if (c[3] == null) {
                assertTrue(opens.toString(), opens.isEmpty());
            } else {
                // With a non-null screen, at least one notification must exist, and every one must
                // open that class.
                assertTrue(!opens.isEmpty());
                for (String screen : opens) {
                    assertEquals(((Class<?>) c[3]).getName(), screen);
                }
            }
        }
    }

    @Test
    public void tokenRefreshRegistersAgainStoresAndBroadcastsTheToken() {
        Application app = RuntimeEnvironment.getApplication();
        // Seeding "old" makes a change of token visible after the refresh.
        prefs.setDeviceToken("old");
        // A one-element array lets the anonymous receiver store the token, since captured locals
        // must be effectively final.
        String[] broadcast = new String[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast[0] = intent.getStringExtra("token");
            }
        }, new IntentFilter("RegistrationSuccess"));

        Robolectric.setupService(GCMTokenRefreshListenerService.class).onTokenRefresh();
        Intent started = shadowOf(app).getNextStartedService();
        // Intents without a component are skipped; if no service with a component was queued, the
        // loop ends in a NullPointerException once the queue is empty.
        while (started.getComponent() == null) {                // the Facebook SDK's ad-id lookup
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(GCMRegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // Starting the service is only queued, so the registration service is created and its
        // intent handled by hand.
        Robolectric.buildIntentService(GCMRegistrationIntentService.class, started).create().handleIntent();
        // LocalBroadcastManager delivers broadcasts through the main looper, so idling it runs the
        // receiver before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotEquals("old", prefs.getDeviceToken());
        assertEquals(prefs.getDeviceToken(), broadcast[0]);
    }

    @Test
    public void drawerItemsOfFpAndShopOpenTheirScreens() {
        // Each row holds the home screen, the drawer item, and the screen that item must start;
        // Home and Orders restart the home itself.
        Object[][] items = {
                {NavigationPartner.class, R.id.nav_home, NavigationPartner.class},
                {NavigationPartner.class, R.id.nav_order, NavigationPartner.class},
                {NavigationPartner.class, R.id.nav_admin, FeedBackToAdmin.class},
                {NavigationShop.class, R.id.shop_nav_home, NavigationShop.class},
                {NavigationShop.class, R.id.shop_nav_order, NavigationShop.class},
                {NavigationShop.class, R.id.shop_nav_admin, FeedBackToAdmin.class}};
        for (Object[] item : items) {
            boolean fp = item[0] == NavigationPartner.class;
            // FP homes sign in as role 2 with id 1; shop homes sign in as role 3 with id 2.
            signIn(fp ? 2 : 3, fp ? "1" : "2", "1");
            Activity home = Robolectric.buildActivity(((Class<?>) item[0]).asSubclass(Activity.class)).setup().get();
            ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction((int) item[1], 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(((Class<?>) item[2]).getName(), waitForNextActivity(home).getComponent().getClassName());
        }
    }

    // ---- helpers ----

    /** An order field as the stand-in stores it; no screen shows the dates. */
    private static String stored(String id, String field) throws Exception {
        // Always reads FP 1's orders, so only orders handled in city 1 can be found.
        JSONArray orders = new JSONObject(standIn("fetch_all_orders_with_fpid?fpid=1")).getJSONArray("data");
        // The loop has no bound: an id missing from the list ends in a JSONException from
        // getJSONObject past the end.
        for (int i = 0; ; i++) {
            if (orders.getJSONObject(i).getString("orderid").equals(id)) {
                return orders.getJSONObject(i).getString(field);
            }
        }
    }

    /**
     * A customer's Medical order: BlankExpand, FinalOrderScreen, the saved address, confirm; its id is that of
     * the UserOrder row whose detail shows the message.
     */
    private String placeOrder(String message) {
        signIn(1, "1", "1");
        BlankExpand blank = Robolectric.buildActivity(BlankExpand.class).setup().get();
        ((EditText) blank.findViewById(R.id.et_blankMsg)).setText(message);
        click(blank, R.id.tv_placeOrder);
        FinalOrderScreen last = open(waitForNextActivity(blank), FinalOrderScreen.class);
        // Goes through the saved-address list and continues, so the order carries the saved
        // address that the first test asserts.
        click(last, R.id.tv_changeAddress);
        UserAddressList addresses = open(waitForNextActivity(last), UserAddressList.class);
        RecyclerView saved = addresses.findViewById(R.id.rv_addressLi);
        // Continue is pressed only once at least one saved address has loaded.
        waitUntil("addresses", () -> saved.getAdapter() != null && saved.getAdapter().getItemCount() > 0);
        click(addresses, R.id.btn_continue);
        FinalOrderScreen confirm = open(waitForNextActivity(addresses), FinalOrderScreen.class);
        click(confirm, R.id.tv_confirmOrder);
        UserOrder orders = open(waitForNextActivity(confirm), UserOrder.class);
        ListView list = orders.findViewById(R.id.listview);
        waitUntil("customer's orders", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; ; i++) {                                // newest first: normally the first row
            // getView with a null convertView inflates a fresh row for each index to read its
            // order id.
            String id = text(list.getAdapter().getView(i, null, list), R.id.name);
            // Each candidate is opened through customerOpens until the detail shows this message;
            // the loop ends only on that match.
            if (text(customerOpens(orders, id), R.id.v_msg).equals(message)) {
                return id;
            }
        }
    }

    /** ViewUserOrderDetail as UserOrder's row of the order opens it, with the order loaded. */
    private static ViewUserOrderDetail customerOpens(UserOrder orders, String id) {
        // The detail is opened through the row's tv_viewOrderDetail view rather than by clicking
        // the whole row.
        row(orders.findViewById(R.id.listview), R.id.name, id).findViewById(R.id.tv_viewOrderDetail).performClick();
        ViewUserOrderDetail detail = open(waitForNextActivity(orders), ViewUserOrderDetail.class);
        // A non-empty category is the sign that the order's data has arrived.
        waitUntil("order detail", () -> text(detail, R.id.v_cat).length() > 0);
        return detail;
    }

    private NavigationPartner fpHome(int tab) {
        // Signs in as role 2, with the fp field used for both ids.
        signIn(2, fp, fp);
        NavigationPartner home = Robolectric.buildActivity(NavigationPartner.class).setup().get();
        ListView list = home.findViewById(R.id.listview);
        // The tab is switched only after the first list has loaded; tab is the id of the tab's
        // view.
        waitUntil("FP's orders", () -> list.getAdapter() != null);
        click(home, tab);
        return home;
    }

    /** AssignShop as the FP's list opens it from the order's row (ASSIGN NOW or view), with its shops loaded. */
    private AssignShop fpOpens(int tab, String id, int button) {
        NavigationPartner home = fpHome(tab);
        // button is R.id.assign for Pending orders and R.id.view for the other tabs.
        orderRow(home, id).findViewById(button).performClick();
        AssignShop screen = open(waitForNextActivity(home), AssignShop.class);
        waitUntil("shops", () -> ((Spinner) screen.findViewById(R.id.selection)).getAdapter() != null);
        return screen;
    }

    private NavigationShop shopHome() {
        signIn(3, "2", "1");                                    // Shimla Medicos
        NavigationShop home = Robolectric.buildActivity(NavigationShop.class).setup().get();
        ListView list = home.findViewById(R.id.listview);
        waitUntil("shop's orders", () -> list.getAdapter() != null);
        return home;
    }

    /** ShopOrderDetail as the shop's Processing list opens it, with the order loaded. */
    private ShopOrderDetail shopOpens(String id) {
        NavigationShop home = shopHome();
        // The shop's rows open ShopOrderDetail through their view button.
        orderRow(home, id).findViewById(R.id.view).performClick();
        ShopOrderDetail detail = open(waitForNextActivity(home), ShopOrderDetail.class);
        waitUntil("order detail", () -> text(detail, R.id.v_order).equals("Order Id: " + id));
        return detail;
    }

    /** Checks that the screen started ImageInFullScreen with the order image's URL. */
    private static void opensImage(Activity from, String image) {
        Intent next = waitForNextActivity(from);
        assertEquals(ImageInFullScreen.class.getName(), next.getComponent().getClassName());
        // The URL must end with /uploads/json/ and the image name; it is also the failure message.
        assertTrue(next.getStringExtra("imgUrl"), next.getStringExtra("imgUrl").endsWith("/uploads/json/" + image));
    }

    /** The order's row in the FP's or the shop's list once the list holds it. */
    private static View orderRow(Activity screen, String id) {
        // Both the FP's and the shop's rows label orders as "Order Id: " plus the id.
        return row(screen.findViewById(R.id.listview), R.id.v_order, "Order Id: " + id);
    }

    private static void waitForDownload(File saved) {
        // Passes only when the file has content and the latest dialog says Download Successfully;
        // either alone is not enough.
        waitUntil("download of " + saved, () -> saved.length() > 0 && ShadowAlertDialog.getLatestAlertDialog() != null
                && "Download Successfully".equals(String.valueOf(
                        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    /** Delivers a push message as the push service does; returns the screens its notifications open. */
    private static List<String> push(String vibrate) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means only this push's notifications are counted, even though the loop in
        // pushNotifiesOnlyTheSignedInRole reuses the same manager.
        manager.cancelAll();
        Bundle data = new Bundle();
        data.putString("title", "Order update");
        data.putString("message", "Your order has moved on");
        data.putString("vibrate", vibrate);
        // onMessageReceived is called directly with a sender and the bundle, as the push service
        // would receive them.
        Robolectric.setupService(GCMPushReceiverService.class).onMessageReceived("sender", data);
        List<String> screens = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Each notification's content intent is unwrapped to the explicit intent it saved, and
            // that intent's class name is recorded.
            screens.add(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        return screens;
    }
}

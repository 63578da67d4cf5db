/*
 * Drives the customer's ordering screens end to end under Robolectric, against the backend that
 * ScreenTest starts. A test seeds state in one of three ways: through prefs (signIn, set_catid),
 * through the local cart database (put), or through direct backend calls (standIn). It then builds
 * a screen, clicks on it, and moves on by taking the intent that screen started and opening it
 * with open. Network answers and delayed updates only arrive while the main looper runs, so every
 * check on loaded data goes through waitUntil or idle. The local helpers find and row locate views
 * by their visible text, and newCustomer gives a test a user with no addresses or orders yet.
 */
package com.fenranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenranix.adapter.CategoryParcelableAdap;
import com.fenranix.database.MyDataBases;
import com.fenranix.expand.BlankExpand;
import com.fenranix.expand.ProductExpand;
import com.fenranix.expand.ServiceExpand;
import com.fenranix.user.AddNewAddress;
import com.fenranix.user.FinalOrderScreen;
import com.fenranix.user.LoginUser;
import com.fenranix.user.UserAddressList;
import com.fenranix.user.UserOrder;
import com.fenranix.user.ViewUserOrderDetail;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The customer's ordering path, cart to placed order, addresses, Medical order and order images. */
public class OrderingTest extends ScreenTest {

    /**
     * The cart database that the screens read on their own. put writes into it directly, so a test
     * can change the cart while a screen is stopped and then check that the screen picks up the
     * change.
     */
    private final MyDataBases cart = new MyDataBases(RuntimeEnvironment.getApplication());
    @Test
    public void addServicesAndCheckOut() {
        signIn(1, "1", "1");
        // ServiceExpand lists the groups of the category id stored here.
        prefs.set_catid("32");
        ActivityController<ServiceExpand> leaving = Robolectric.buildActivity(ServiceExpand.class).setup();
        ServiceExpand services = leaving.get();
        // With nothing in the cart, checkout only shows a toast and starts no screen.
        click(services, R.id.tv_checkOut);
        assertEquals("Cart is Empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(services).getNextStartedActivity());
        // Groups come from the backend, so they only appear once the main looper has delivered the
        // answer.
        waitUntil("groups", () -> find(services, "Home Repair") != null);
        tap((View) find(services, "Home Repair").getParent());   // expands the group
        tap(row(services, "Plumber Visit").findViewById(R.id.add));
        tap(row(services, "Plumber Visit").findViewById(R.id.add));
        tap(row(services, "Electrician Visit").findViewById(R.id.add));
        // count_total counts distinct services, not taps. Two taps on Plumber Visit and one on
        // Electrician Visit give 2 here, while the Plumber Visit row's own count reads 2.
        assertEquals("2", text(services, R.id.count_total));
        assertEquals("2", text(row(services, "Plumber Visit"), R.id.count));
        // The total is refreshed after a delay rather than at the tap, so the looper's clock is
        // moved on before the total is read. 2 × 300 for Plumber Visit plus 250 for Electrician
        // Visit gives 850.
        idle(3);
        assertEquals("Total: ₹850", text(services, R.id.total));
        tap(row(services, "Electrician Visit").findViewById(R.id.sub));   // 1 -> 0 takes the service out of the cart
        assertEquals("Count: 1", text(services, R.id.count_totalBottom));
        idle(3);
        assertEquals("Total: ₹600", text(services, R.id.total));
        leaving.pause().stop();   // the user leaves the app, and meanwhile the cart changes
        put("9", "Tea & Biscuits", "2", "49.50");
        leaving.restart().resume();
        idle(1);
        // The resumed screen recounts from the database. 600 plus the 2 × 49.50 put while it was
        // stopped gives 699.00, now shown with two decimals.
        assertEquals("Total: ₹699.00", text(services, R.id.total));
        click(services, R.id.tv_checkOut);
        // open checks that the started intent names CartActivity before building it.
        CartActivity screen = open(shadowOf(services).getNextStartedActivity(), CartActivity.class);
        waitUntil("cart rows", () -> row(screen, "Plumber Visit") != null);
        assertEquals("2", text(row(screen, "Plumber Visit"), R.id.count));
        // CartActivity formats the same 699 total with one decimal, unlike ServiceExpand's two.
        assertEquals("Total: ₹699.0", text(screen, R.id.total));
    }

    @Test
    public void removeAnItemFromTheCart() {
        signIn(1, "1", "1");
        put("1", "Plumber Visit", "1", "300");
        put("3", "Home Deep Cleaning", "2", "1500.50");
        CartActivity screen = Robolectric.buildActivity(CartActivity.class).setup().get();
        waitUntil("cart rows", () -> row(screen, "Home Deep Cleaning") != null);
        // 300 + 2 × 1500.50 = 3301.0; removing Plumber Visit leaves 3001.0.
        assertEquals("Total: ₹3301.0", text(screen, R.id.total));
        tap(row(screen, "Plumber Visit").findViewById(R.id.remove));
        assertEquals(1, ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount());
        assertNull(find(screen, "Plumber Visit"));   // its row is gone
        assertEquals("1", text(screen, R.id.count_total));
        // Like the service screen, the cart refreshes its total after a delay, so the total is
        // only read after two seconds of looper time.
        idle(2);
        assertEquals("Total: ₹3001.0", text(screen, R.id.total));
    }

    @Test
    public void confirmingIsRefusedSignedOutWithoutAddressOrWhenTheBackendRefuses() {
        // Role 0 with an empty id is the signed-out state.
        signIn(0, "", "1");
        CartActivity empty = Robolectric.buildActivity(CartActivity.class).setup().get();
        // An empty cart is refused with a toast even when signed out, so the emptiness check comes
        // before the sign-in check.
        click(empty, R.id.tv_confirmOrder);
        assertEquals("Cart is Empty", ShadowToast.getTextOfLatestToast());
        put("1", "Plumber Visit", "1", "300");
        CartActivity signedOut = Robolectric.buildActivity(CartActivity.class).setup().get();
        click(signedOut, R.id.tv_confirmOrder);
        assertEquals("Please Login First", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginUser.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        signIn(1, "999999", "1");   // an id the backend does not know
        CartActivity stale = Robolectric.buildActivity(CartActivity.class).setup().get();
        click(stale, R.id.tv_confirmOrder);
        // Once signed in, confirming moves on to FinalOrderScreen whatever the id. With no address
        // extras in its intent, that screen shows the placeholder text and refuses to confirm.
        FinalOrderScreen noAddress = open(shadowOf(stale).getNextStartedActivity(), FinalOrderScreen.class);
        assertEquals("No delivery address chosen", text(noAddress, R.id.tv_finalDelvryAdd));
        click(noAddress, R.id.tv_confirmOrder);
        assertEquals("Please Choose Delivery Address", ShadowToast.getTextOfLatestToast());
        Intent chosen = new Intent(RuntimeEnvironment.getApplication(), FinalOrderScreen.class)
                .putExtra("choosedAddress", "1 Ridge, Shimla").putExtra("choosedLat", "31.1").putExtra("choosedLng", "77.1");
        // With an address in the extras, confirming reaches the backend, which refuses the unknown
        // user id. The screen only shows a toast and stays where it is.
        FinalOrderScreen refused = Robolectric.buildActivity(FinalOrderScreen.class, chosen).setup().get();
        click(refused, R.id.tv_confirmOrder);
        waitForToast("Placed Order Again");
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertEquals("1", text(Robolectric.buildActivity(CartActivity.class).setup().get(), R.id.count_total));   // the cart is kept
    }

    @Test
    public void addAnAddressRefusingAnEmptyStreet() throws Exception {
        // A fresh customer has no saved addresses, which is what makes UserAddressList send the
        // user straight on to AddNewAddress.
        newCustomer();
        FinalOrderScreen order = Robolectric.buildActivity(FinalOrderScreen.class).setup().get();
        click(order, R.id.tv_changeAddress);
        UserAddressList list = open(shadowOf(order).getNextStartedActivity(), UserAddressList.class);
        AddNewAddress form = open(waitForNextActivity(list), AddNewAddress.class);   // no address yet
        Spinner city = form.findViewById(R.id.spinnercity);
        // The city spinner is filled from the backend, so the test waits for all three entries
        // before picking index 1.
        waitUntil("cities", () -> city.getAdapter() != null && city.getAdapter().getCount() == 3);
        city.setSelection(1);
        ((EditText) form.findViewById(R.id.et_areaAddress)).setText("Lakkar Bazar");
        // An area alone is not enough: an empty street is refused before any look-up.
        click(form, R.id.btn_addAdress);
        assertEquals("Please Enter street Address", ShadowToast.getTextOfLatestToast());
        idle(1);   // the delayed address look-up runs without extras
        ((EditText) form.findViewById(R.id.et_full_address)).setText("7 Hill View");
        click(form, R.id.btn_addAdress);
        // With a street filled in, the button shows the map frame and looks the place up instead
        // of saving straight away.
        assertEquals(View.VISIBLE, form.findViewById(R.id.fl_map).getVisibility());
        waitUntil("place", () -> text(form, R.id.tv_fetchedAddress).startsWith("Shimla"));
        click(form, R.id.btn_continueFromMap);
        FinalOrderScreen back = open(waitForNextActivity(form), FinalOrderScreen.class);
        click(back, R.id.tv_changeAddress);
        UserAddressList chosen = open(shadowOf(back).getNextStartedActivity(), UserAddressList.class);
        waitUntil("address row", () -> find(chosen, "7 Hill View, Lakkar Bazar, Shimla") != null);
        click(chosen, R.id.btn_continue);
        Intent next = shadowOf(chosen).getNextStartedActivity();
        // The form has no latitude field, so this value is the one the place look-up produced and
        // saved with the address.
        assertEquals("31.1048145", next.getStringExtra("choosedLat"));
        FinalOrderScreen ready = open(next, FinalOrderScreen.class);
        assertEquals("7 Hill View, Lakkar Bazar, Shimla", text(ready, R.id.tv_finalDelvryAdd));
    }

    @Test
    public void chooseEditAndDeleteAnAddress() throws Exception {
        String user = newCustomer();
        // Two addresses are saved straight through the backend, so the list starts with rows to
        // choose, edit and delete.
        standIn("shipping_address?userid=" + user + "&address=3%20Cart%20Road&area=Lower%20Bazar&city=Shimla&lat=31.1&longi=77.1");
        standIn("shipping_address?userid=" + user + "&address=9%20Sector%2017&area=Plaza&city=Chandigarh&lat=30.7&longi=76.7");
        UserAddressList choose = Robolectric.buildActivity(UserAddressList.class).setup().get();
        waitUntil("address rows", () -> find(choose, "9 Sector 17, Plaza, Chandigarh") != null);
        // Tapping the row body ticks its check box, and Continue then passes this address rather
        // than the first one.
        tap(row(choose, "9 Sector 17, Plaza, Chandigarh").findViewById(R.id.ll_address));
        assertTrue(((CheckBox) row(choose, "9 Sector 17, Plaza, Chandigarh").findViewById(R.id.chk_box)).isChecked());
        click(choose, R.id.btn_continue);
        FinalOrderScreen chosen = open(shadowOf(choose).getNextStartedActivity(), FinalOrderScreen.class);
        assertEquals("9 Sector 17, Plaza, Chandigarh", text(chosen, R.id.tv_finalDelvryAdd));
        UserAddressList list = Robolectric.buildActivity(UserAddressList.class).setup().get();
        waitUntil("address rows", () -> find(list, "3 Cart Road, Lower Bazar, Shimla") != null);
        tap(row(list, "3 Cart Road, Lower Bazar, Shimla").findViewById(R.id.iv_edit_Address));
        AddNewAddress form = open(shadowOf(list).getNextStartedActivity(), AddNewAddress.class);
        EditText street = form.findViewById(R.id.et_full_address);
        // The edit form fills its fields after it opens, so the test waits for the old street to
        // appear before overwriting it.
        waitUntil("address filled in", () -> street.getText().toString().equals("3 Cart Road"));
        street.setText("4 Cart Road");
        click(form, R.id.btn_addAdress);
        waitUntil("place", () -> text(form, R.id.tv_fetchedAddress).startsWith("Shimla"));
        click(form, R.id.btn_continueFromMap);
        // Saving an edit asks for confirmation in a dialog, which confirm accepts.
        confirm();
        open(waitForNextActivity(form), FinalOrderScreen.class);
        UserAddressList edited = Robolectric.buildActivity(UserAddressList.class).setup().get();
        waitUntil("edited row", () -> find(edited, "4 Cart Road, Lower Bazar, Shimla") != null);
        // The edit replaced the row rather than adding a new one.
        assertNull(find(edited, "3 Cart Road, Lower Bazar, Shimla"));
        tap(row(edited, "9 Sector 17, Plaza, Chandigarh").findViewById(R.id.iv_del_Address));
        confirm();
        waitForToast("Success ! Address deleted successfully");
        // After a delete, the list screen starts a new UserAddressList to show the remaining rows.
        UserAddressList after = open(shadowOf(edited).getNextStartedActivity(), UserAddressList.class);
        waitUntil("remaining row", () -> find(after, "4 Cart Road, Lower Bazar, Shimla") != null);
        assertNull(find(after, "9 Sector 17, Plaza, Chandigarh"));
    }

    @Test
    public void placeACartOrderAndFindItInTheOrders() throws Exception {
        String user = newCustomer();
        // chooseAddress needs at least one saved address, so one is saved for the new customer
        // first.
        standIn("shipping_address?userid=" + user + "&address=5%20Mall%20Road&area=The%20Mall&city=Shimla&lat=31.1&longi=77.1");
        prefs.set_catid("32");
        ServiceExpand services = Robolectric.buildActivity(ServiceExpand.class).setup().get();
        waitUntil("groups", () -> find(services, "Home Repair") != null);
        tap((View) find(services, "Home Repair").getParent());   // expands the group
        tap(row(services, "Plumber Visit").findViewById(R.id.add));
        // This item is written straight to the cart while ServiceExpand is open. CartActivity,
        // built after checkout, reads both items.
        put("9", "Tea & Biscuits", "2", "49.50");
        click(services, R.id.tv_checkOut);
        CartActivity screen = open(shadowOf(services).getNextStartedActivity(), CartActivity.class);
        // Moves the default time zone so that the time recorded when the order is confirmed reads
        // about 15:30; the v_date check relies on this.
        afternoon();
        click(screen, R.id.tv_confirmOrder);
        FinalOrderScreen order = chooseAddress(open(shadowOf(screen).getNextStartedActivity(), FinalOrderScreen.class));
        assertEquals("5 Mall Road, The Mall, Shimla", text(order, R.id.tv_finalDelvryAdd));
        click(order, R.id.tv_confirmOrder);
        UserOrder orders = open(waitForNextActivity(order), UserOrder.class);
        assertEquals("Order Placed Successfully", ShadowToast.getTextOfLatestToast());
        ViewUserOrderDetail detail = openOnlyOrder(orders);
        waitUntil("order detail", () -> text(detail, R.id.v_cat).equals("Services"));
        // 300 for Plumber Visit plus 2 × 49.50 for Tea & Biscuits = 399.0.
        assertEquals("Rs. 399.0", text(detail, R.id.v_amount));
        assertTrue(text(detail, R.id.v_date).contains(" 15:"));
        // The backend stores the cart's item names joined with commas, in cart order.
        assertEquals("Plumber Visit,Tea & Biscuits", new JSONObject(standIn("fetchorderswithuserid?userid=" + user))
                .getJSONArray("data").getJSONObject(0).getString("product_name"));
        assertEquals("No Message", text(detail, R.id.v_msg));
        assertEquals("Status:  pending", text(detail, R.id.status));
        assertEquals("0", text(Robolectric.buildActivity(CartActivity.class).setup().get(), R.id.count_total));   // emptied
    }

    @Test
    public void placeAMedicalOrderRefusingAnEmptyMessage() throws Exception {
        String user = newCustomer();
        standIn("shipping_address?userid=" + user + "&address=2%20Ridge&area=Centre&city=Shimla&lat=31.1&longi=77.1");
        BlankExpand medical = Robolectric.buildActivity(BlankExpand.class).setup().get();
        ((EditText) medical.findViewById(R.id.et_blankMsg)).setText("   ");
        // A message of spaces only counts as empty and is refused without leaving the screen.
        click(medical, R.id.tv_placeOrder);
        assertEquals("Please Enter a message", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(medical).getNextStartedActivity());
        ((EditText) medical.findViewById(R.id.et_blankMsg)).setText("Paracetamol 500 & cough syrup");
        click(medical, R.id.tv_placeOrder);
        FinalOrderScreen order = chooseAddress(open(shadowOf(medical).getNextStartedActivity(), FinalOrderScreen.class));
        click(order, R.id.tv_confirmOrder);
        UserOrder orders = open(waitForNextActivity(order), UserOrder.class);
        ViewUserOrderDetail detail = openOnlyOrder(orders);
        waitUntil("order detail", () -> text(detail, R.id.v_cat).equals("Medical"));
        assertEquals("Paracetamol 500 & cough syrup", text(detail, R.id.v_msg));
        // A Medical order has no cart, so its amount shows NA.
        assertEquals("NA", text(detail, R.id.v_amount));
    }

    @Test
    public void addAProductInProductExpand() {
        signIn(1, "1", "1");
        prefs.set_catid("33");
        ServiceExpand.count_total = null;   // as when ProductExpand runs without ServiceExpand before it
        ActivityController<ProductExpand> leaving = Robolectric.buildActivity(ProductExpand.class).setup();
        ProductExpand products = leaving.get();
        click(products, R.id.orderplace);
        assertEquals("Cart is Empty", ShadowToast.getTextOfLatestToast());
        waitUntil("groups", () -> find(products, "Staples") != null);
        tap((View) find(products, "Staples").getParent());   // expands the group
        assertNull(find(products, "Plumber Visit"));   // only the stored category's products
        tap(row(products, "Basmati Rice 1kg").findViewById(R.id.add));
        assertEquals("1", text(row(products, "Basmati Rice 1kg"), R.id.count));
        // Basmati Rice 1kg at 120 makes the total 120 once the delayed refresh has run.
        idle(3);
        assertEquals("Total: ₹120", text(products, R.id.total));
        leaving.pause().stop();   // the user leaves the app, and meanwhile the cart changes
        put("9", "Tea & Biscuits", "1", "49.50");
        leaving.restart().resume();
        idle(1);
        // 120 plus the 49.50 put while the screen was stopped gives 169.50.
        assertEquals("Total: ₹169.50", text(products, R.id.total));
        // A freshly built ProductExpand shows the same total, because it reads it from the
        // database.
        assertEquals("Total: ₹169.50", text(Robolectric.buildActivity(ProductExpand.class).setup().get(), R.id.total));
        click(products, R.id.orderplace);
        assertEquals(CartActivity.class.getName(), shadowOf(products).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aProductKeepsItsIdsAndPriceThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        new CategoryParcelableAdap("32", "1", "9", "Tea & Biscuits", "49.50").writeToParcel(parcel, 0);
        // Without rewinding, reading would start where writing left off.
        parcel.setDataPosition(0);
        CategoryParcelableAdap back = CategoryParcelableAdap.CREATOR.createFromParcel(parcel);
        // The name is not checked. The three ids and the price must come back in the order they
        // were written.
        assertEquals("32 1 9 49.50", back.getCId() + " " + back.getSId() + " " + back.getId() + " " + back.getPrice());
    }

    @Test
    public void openAnOrderImageFullScreen() throws Exception {
        String user = newCustomer();
        // No screen of the app attaches images to an order: one setup call places a Medical order with one.
        standIn("insert_blankmsg?userid=" + user + "&categoryid=31&blank_msg=See%20photo&date_time=16-12-2024%2005:17:03"
                + "&address=2%20Ridge&lat=31.1&longi=77.1&image1=rx1.png&image2=&image3=");
        ViewUserOrderDetail detail = openOnlyOrder(Robolectric.buildActivity(UserOrder.class).setup().get());
        // The image slot only becomes visible once the order detail has loaded.
        waitUntil("order image", () -> detail.findViewById(R.id.iv_img_1).getVisibility() == View.VISIBLE);
        click(detail, R.id.iv_img_1);
        ImageInFullScreen screen = open(shadowOf(detail).getNextStartedActivity(), ImageInFullScreen.class);
        ImageView image = screen.findViewById(R.id.iv_fullImage);
        // The picture loads after the screen opens, and it is ready once a bitmap drawable is set.
        waitUntil("image", () -> image.getDrawable() instanceof BitmapDrawable);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    // ---- helpers ----

    /** Registers a new customer through the stand-in and signs in as them; returns the user id. */
    private String newCustomer() throws Exception {
        // Builds a 10-digit number starting with 97, with the rest taken from the clock and padded
        // to eight digits: a nanoTime ending in 00012345 gives 9700012345. The number changes
        // between calls, so each call registers a different phone number.
        String phone = "97" + String.format("%08d", System.nanoTime() % 100_000_000L);
        String id = new JSONObject(standIn("insertusers?name=Test&email=t@example.com&phonenumber=" + phone
                + "&password=1234&city=1")).getString("userid");
        // Uses customer role 1 and city 1, as the tests that sign in by hand do.
        signIn(1, id, "1");
        return id;
    }

    /** FinalOrderScreen -> UserAddressList -> Continue with the first address -> FinalOrderScreen. */
    private FinalOrderScreen chooseAddress(FinalOrderScreen order) {
        click(order, R.id.tv_changeAddress);
        UserAddressList list = open(shadowOf(order).getNextStartedActivity(), UserAddressList.class);
        RecyclerView rows = list.findViewById(R.id.rv_addressLi);
        // Continue is only pressed once the list has loaded at least one row from the backend.
        waitUntil("addresses", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        click(list, R.id.btn_continue);
        return open(shadowOf(list).getNextStartedActivity(), FinalOrderScreen.class);
    }

    private ViewUserOrderDetail openOnlyOrder(UserOrder orders) {
        ListView list = orders.findViewById(R.id.listview);
        // Waits for exactly one row: a new customer has only the order just placed, and
        // getChildAt(0) must be that row.
        waitUntil("order row", () -> list.getAdapter() != null && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.tv_viewOrderDetail).performClick();
        return open(shadowOf(orders).getNextStartedActivity(), ViewUserOrderDetail.class);
    }

    private void put(String id, String name, String qty, String price) {
        // Every item is stored under "32" and "1". Quantity and price go in as strings, which the
        // totals then multiply out, as in 2 × 49.50.
        cart.insertRecord("32", "1", id, name, qty, price, "", "", "", "");
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock on, running every post due within that time, including the
        // delayed total refreshes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void tap(View view) {
        // Takes any view, such as a button inside a list row, whereas ScreenTest.click needs an id
        // within an activity.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row (the child of the list) holding the given text. */
    private static View row(Activity screen, String text) {
        View v = find(screen, text);
        // Climbs from the matched text up to the view whose parent is a ListView or RecyclerView.
        // Returns null when no text matches.
        while (v != null && !(v.getParent() instanceof ListView || v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The first visible TextView whose text contains the given one. */
    private static TextView find(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches by case-insensitive containment, so when one text is part of
        // another, the first hit in tree order wins.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (TextView) found.get(0);
    }
}

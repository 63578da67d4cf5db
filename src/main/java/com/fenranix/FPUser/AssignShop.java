/*
 * Shows one order to a partner and lets them assign a shop, change the delivery person, mark it
 * delivered or cancel it, each sent as a Volley GET that carries all its data in the query string.
 * onCreate reads ids from the launching intent. FETCH_ORDERS then finds the order in the partner's
 * list, and its success listener starts FETCH_SHOP and fetchAllDeliveryBoy, which fill the two
 * spinners; FETCH_SHOP ends by calling SET_CASE to lay out the controls for the status. Spinner
 * listeners store the chosen ids in shared String fields that the button handlers read when they
 * build request URLs. Order images load with Picasso, and DownloadImages saves them to external
 * storage.
 */
package com.fenranix.FPUser;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.fenranix.App.AppController;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.ImageInFullScreen;
import com.fenranix.R;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a single order. It is also the click listener for the three thumbnails and the
 * three download icons, and onClick tells them apart by view id.
 */
public class AssignShop extends AppCompatActivity implements View.OnClickListener {

    /**
     * Containers whose visibility SET_CASE, FETCH_SHOP and the request callbacks switch to move
     * between the select-shop, assigned-shop, delivery and finished layouts.
     */
    LinearLayout ll_choosed_DeliveryBoy, ll_deliverBySpinner, change_assign, done_assign, shop_available_linear, select_Assign, amount_show, ll_amountChangable, change_amount;
    TextView v_order, tv_Status, v_date, v_cat, v_cus, v_num, v_add, v_msg, v_amount, cancel_assign, tv_choosed_DeliveryBoy, submit_completed, submit_deliver;
    TextView submit_assign, assign_name, assign_phone, assign_email, assign_city, tv_assigned_shop_name, tv_assigned_shop_phone, tv_assigned_shop_email, tv_assigned_shop_address;
    Spinner sp_choose_shop, sp_choose_DeliveryBoy;

    /**
     * Shared busy dialog shown by every request method except fetchAllDeliveryBoy.
     * DownloadImages.onPreExecute replaces it with a new instance, and from then on every show,
     * hide and the dismiss in onDestroy act on whichever instance the field holds.
     */
    ProgressDialog progressDialog;
    /**
     * Spinner data. shop_arrayList and shop_arrayListId hold the names and ids of shops in the
     * order's category at matching indexes. The delivery lists do the same, with index 0 reserved
     * for the "Choose" entry whose id is "0".
     */
    ArrayList<String> shop_arrayList, deliveryBoy_arrayList;
    ArrayList<String> shop_arrayListId, deliveryBoy_arrayListId;
    ArrayAdapter<String> arrayAdapter;
    /**
     * shop_hasharrayList holds every shop returned for the city, not only the category matches,
     * and SETSHOP searches it by id. deliveryBoy_hasharrayList mirrors the delivery spinner rows,
     * placeholder included.
     */
    ArrayList<HashMap<String, String>> shop_hasharrayList, deliveryBoy_hasharrayList;
    /**
     * Shopid is the shop already assigned when the screen opened, with "0" meaning none; it
     * decides the first layout and the spinner preselection. SELETED_SHOP follows the spinner and
     * is the id that the assign and deliver URLs send.
     */
    String orderid = "", Shopid = "0", TAG = "AssignShop ";
    /**
     * The request methods read their URL from these fields, so each handler must set its URL
     * before calling the matching method. USERID and CITYID come from saved preferences and select
     * the partner's orders and the city's shops and delivery people.
     */
    String URL_Api = "", URLSHOP = "", URLASSIGN = "", URLCancelOrder = "", URLSHIP = "", URLDELVERY = "", USERID = "", SELETED_SHOP = "";
    /**
     * "0" stands for no delivery person. The spinner listener resets it to "0" on the placeholder
     * row, and FETCH_ORDERS overwrites it with the order's stored delivery_boy_id.
     */
    String SELECTED_DeliveryBoyId = "0", CATID = "", CITYID = "";
    String ASSIGNED_Shop_NAME = "", ASSIGNED_Shop_PHONE = "", ASSIGNED_Shop_Email = "", ASSIGNED_Shop_Address = "";
    /**
     * STATUS picks the branch in SET_CASE and in the submit_assign handler. AMOUNT is the order
     * total shown as "Rs. " followed by the value, and the submit_deliver handler replaces it with
     * the edited amount.
     */
    String STATUS = "", AMOUNT = "0";
    Shaved_shared_preferences shaved_shared_preferences;
    EditText amount;
    ProgressDialog mProgressDialog;
    /**
     * Base directory for saved images. onCreate sets it to the external Download folder with a
     * trailing slash, and DownloadImages reads it on its worker thread.
     */
    public static String DirectoryName;
    ImageView iv_proImg1, iv_proImg2, iv_proImg3, iv_whatsappShare, iv_downloadImg1, iv_downloadImg2, iv_downloadImg3;
    LinearLayout ll_images, fl_imgs_1, fl_imgs_2, fl_imgs_3;
    /**
     * strImg1 to strImg3 hold full image URLs built in setImages and are used for sharing,
     * full-screen viewing and downloading. The Name fields hold the bare file names used as
     * download targets. Both stay "" when the order has no such image.
     */
    private String strImg1 = "", strImg2 = "", strImg3 = "", strImg1Name = "", strImg2Name = "", strImg3Name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics starts before the layout is inflated, so failures during the rest of setup
        // are reported too.
        Fabric.with(this, new Crashlytics());   // Crashlytics

        setContentView(R.layout.activity_assign_shop);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // Preferences supply the partner id and city id that go into the order, shop and
        // delivery-person URLs further down.
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // ------------------------------------------  Image download Ready ----------------------------------------------
        // set directory of images
        DirectoryName = Environment.getExternalStorageDirectory() + "/Download/";   // path of your file 

        // progress dialog ----
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        // Indeterminate because none of the requests report progress; the same dialog is shown and
        // hidden across requests rather than created per call.
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait ...");

        shop_arrayListId = new ArrayList<>();
        shop_arrayList = new ArrayList<>();
        deliveryBoy_arrayList = new ArrayList<>();
        deliveryBoy_arrayListId = new ArrayList<>();
        shop_hasharrayList = new ArrayList<>();
        deliveryBoy_hasharrayList = new ArrayList<>();
        shop_arrayListId.clear();
        deliveryBoy_arrayListId.clear();
        shop_arrayList.clear();
        deliveryBoy_arrayList.clear();
        shop_hasharrayList.clear();
        deliveryBoy_hasharrayList.clear();

        shop_available_linear = (LinearLayout) findViewById(R.id.shop_available_linear);
        v_order = (TextView) findViewById(R.id.v_order);
        v_date = (TextView) findViewById(R.id.v_date);

        change_assign = (LinearLayout) findViewById(R.id.change_assign);
        done_assign = (LinearLayout) findViewById(R.id.done_assign);
        amount_show = (LinearLayout) findViewById(R.id.amount_show);
        select_Assign = (LinearLayout) findViewById(R.id.select_Assign);
        ll_amountChangable = (LinearLayout) findViewById(R.id.ll_amountChangable);
        ll_choosed_DeliveryBoy = (LinearLayout) findViewById(R.id.ll_choosed_DeliveryBoy);
        change_amount = (LinearLayout) findViewById(R.id.change_amount);
        ll_deliverBySpinner = (LinearLayout) findViewById(R.id.ll_deliverBySpinner);
        submit_deliver = (TextView) findViewById(R.id.submit_deliver);
        submit_completed = (TextView) findViewById(R.id.submit_completed);
        amount = (EditText) findViewById(R.id.amount);

        v_amount = (TextView) findViewById(R.id.v_amount);
        v_cat = (TextView) findViewById(R.id.v_cat);
        v_cus = (TextView) findViewById(R.id.v_cus);
        v_num = (TextView) findViewById(R.id.v_num);
        v_add = (TextView) findViewById(R.id.v_add);
        v_msg = (TextView) findViewById(R.id.v_msg);

        tv_choosed_DeliveryBoy = (TextView) findViewById(R.id.tv_choosed_DeliveryBoy);
        submit_assign = (TextView) findViewById(R.id.submit_assign);
        cancel_assign = (TextView) findViewById(R.id.cancel_assign);

        tv_Status = (TextView) findViewById(R.id.status);
        assign_name = (TextView) findViewById(R.id.assign_name);
        assign_phone = (TextView) findViewById(R.id.assign_phone);
        assign_email = (TextView) findViewById(R.id.assign_email);
        assign_city = (TextView) findViewById(R.id.assign_city);

        tv_assigned_shop_phone = (TextView) findViewById(R.id.assigned_phone);
        tv_assigned_shop_name = (TextView) findViewById(R.id.assigned_name);
        tv_assigned_shop_address = (TextView) findViewById(R.id.assigned_address);
        tv_assigned_shop_email = (TextView) findViewById(R.id.assigned_email);

        // ------------------- Images -----------------------------------------
        iv_proImg1 = (ImageView) findViewById(R.id.iv_proImg1);
        iv_proImg2 = (ImageView) findViewById(R.id.iv_proImg2);
        iv_proImg3 = (ImageView) findViewById(R.id.iv_proImg3);
        ll_images = (LinearLayout) findViewById(R.id.ll_images);
        iv_downloadImg1 = (ImageView) findViewById(R.id.iv_downloadImg1);
        iv_downloadImg2 = (ImageView) findViewById(R.id.iv_downloadImg2);
        iv_downloadImg3 = (ImageView) findViewById(R.id.iv_downloadImg3);

        fl_imgs_1 = (LinearLayout) findViewById(R.id.fl_imgs_1);
        fl_imgs_2 = (LinearLayout) findViewById(R.id.fl_imgs_2);
        fl_imgs_3 = (LinearLayout) findViewById(R.id.fl_imgs_3);
        iv_whatsappShare = (ImageView) findViewById(R.id.iv_whatsappShare);

        // Image frames start hidden. setImages reveals only those whose file name is non-empty, so
        // an order without images shows no image row at all.
        fl_imgs_1.setVisibility(View.GONE);
        fl_imgs_2.setVisibility(View.GONE);
        fl_imgs_3.setVisibility(View.GONE);
        ll_images.setVisibility(View.GONE);

        iv_proImg1.setOnClickListener(this);
        iv_proImg2.setOnClickListener(this);
        iv_proImg3.setOnClickListener(this);
        iv_downloadImg1.setOnClickListener(this);
        iv_downloadImg2.setOnClickListener(this);
        iv_downloadImg3.setOnClickListener(this);

        sp_choose_shop = (Spinner) findViewById(R.id.selection);
        sp_choose_DeliveryBoy = (Spinner) findViewById(R.id.sp_choose_DeliveryBoy);

        // Stays hidden until FETCH_SHOP or SET_CASE decides whether a shop is already assigned.
        shop_available_linear.setVisibility(View.GONE);

        // ----------------- getting data from previous activity -----
        Intent intent = getIntent();
        // orderid picks the matching order out of the fetched list and is sent in every update
        // URL.
        orderid = intent.getStringExtra("Orderid");
        // Concatenating with "" turns a missing extra into the text "null". That value equals
        // neither "0" nor any shop id, so the screen then uses the assigned-shop layout with no
        // matching shop details.
        Shopid = "" + intent.getStringExtra("Shopid");
        // The spinner choice starts at the assigned shop, so submitting before the spinner reports
        // anything sends that id.
        SELETED_SHOP = Shopid;
        SELECTED_DeliveryBoyId = "" + intent.getStringExtra("deliveryBoyId");
        STATUS = intent.getStringExtra("status");
        AMOUNT = intent.getStringExtra("amount");
        CATID = intent.getStringExtra("catid");
        USERID = shaved_shared_preferences.get_userid();
        CITYID = shaved_shared_preferences.get_city();

        Log.e(TAG, "orderidorderid..   " + orderid);
        Log.e(TAG, "shop_id..   " + Shopid);
        Log.e(TAG, "USERID..   " + USERID);

        // Prefills the editable amount, so delivering without editing sends the original total.
        amount.setText(AMOUNT);

        // When offline nothing is fetched and both spinners stay empty, because the shop and
        // delivery-person fetches are only started from the FETCH_ORDERS response.
        if (AppController.getInstance().isOnline()) {
            // The partner id selects whose orders come back. FETCH_ORDERS then picks out the
            // wanted order by id.
            URL_Api = "https://orders.example/shimla/api/v1/ja/fetch_all_orders_with_fpid?fpid=" + USERID;
            Log.e(TAG, "USERID..   " + URL_Api);
            FETCH_ORDERS(orderid);
        } else
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();

        // ------------------------------------------

        change_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens shop selection for an order that already has a shop. The assigned
                // details stay visible, the picker and submit_assign appear, and submit_deliver is
                // hidden.
                shop_available_linear.setVisibility(View.VISIBLE);
                done_assign.setVisibility(View.VISIBLE);
                select_Assign.setVisibility(View.VISIBLE);
                change_assign.setVisibility(View.GONE);
                submit_assign.setVisibility(View.VISIBLE);
                submit_deliver.setVisibility(View.GONE);
            }
        });

        sp_choose_shop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes shop_arrayListId directly, because FETCH_SHOP appends ids
                // and names together. This also runs for the row the spinner shows after its
                // adapter is set, so SELETED_SHOP and the assign_* preview follow the displayed
                // shop, not only the user's picks.
                String shopId = shop_arrayListId.get(position);
                String shopName = shop_arrayList.get(position);
                SELETED_SHOP = shopId;
                // SETSHOP fills the preview views and the ASSIGNED_* values, which
                // ASSIGN_SHOP_DELIVERYBOY shows after a successful assignment.
                SETSHOP(shopId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_choose_DeliveryBoy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Row 0 is the "Choose" placeholder that fetchAllDeliveryBoy adds first, so it
                // maps back to "0", meaning no delivery person. Every other row indexes
                // deliveryBoy_arrayListId at the same position.
                if (position == 0) {
                    SELECTED_DeliveryBoyId = "0";
                } else {
                    SELECTED_DeliveryBoyId = deliveryBoy_arrayListId.get(position);
                    Log.e(TAG + " sp_choose_DeliveryBoy ", "onItemSelected= " + SELECTED_DeliveryBoyId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                Log.e(TAG + " sp_choose_DeliveryBoy ", "onNothingSelected");
            }
        });

        submit_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the timestamp as dd-MM-yyyy, then %20, then HH:mm:ss. The space between
                // date and time is therefore already percent-encoded when the value is pasted into
                // the query string.
                DateFormat dfdate = new SimpleDateFormat("dd-MM-yyyy");
                DateFormat dftime = new SimpleDateFormat("HH:mm:ss");
                Date dd = new Date();
                String process_date = dfdate.format(dd) + "%20" + dftime.format(dd);

                // On a shipped order the same button, relabeled "Update Del.. Boy" by SET_CASE,
                // only changes the delivery person. Every other status assigns a shop.
                if (STATUS.equalsIgnoreCase("Shipped")) {

                    // A real choice is required. "" or the placeholder "0" shows a toast and sends
                    // nothing.
                    if (!SELECTED_DeliveryBoyId.equalsIgnoreCase("") && !SELECTED_DeliveryBoyId.equalsIgnoreCase("0") && !SELECTED_DeliveryBoyId.equalsIgnoreCase(null)) {

                        // This URL carries only the order id and the chosen delivery id, with no
                        // shop or status.
                        String URLUpdateDeliveryBoy = "https://orders.example/shimla/api/v1/ja/delivery_boy_id_update_with_orderid?" +
                                "orderid=" + orderid + "&delivery_boy_id=" + SELECTED_DeliveryBoyId;

                        updateDeliveryBoy(URLUpdateDeliveryBoy);

                    } else
                        Toast.makeText(getApplicationContext(), "Select Delivery Boy", Toast.LENGTH_LONG).show();

                } else {
                    // An empty or "0" shop id is refused, for example on an unassigned order
                    // before the spinner has reported any shop.
                    if (SELETED_SHOP.equalsIgnoreCase("") || SELETED_SHOP.equalsIgnoreCase("0"))
                        Toast.makeText(getApplicationContext(), "Select Shop", Toast.LENGTH_LONG).show();
                    else {
                        // Assigning sends status Processing with the process date, together with
                        // the current delivery id, which is "0" when no one was picked.
                        URLASSIGN = "https://orders.example/shimla/api/v1/ja/shopid_status_update_with_orderid?" +
                                "shopid=" + SELETED_SHOP + "&orderid=" + orderid + "&status=Processing&process_date=" + process_date
                                + "&delivery_boy_id=" + SELECTED_DeliveryBoyId;
                        ASSIGN_SHOP_DELIVERYBOY();
                    }
                }
            }
        });


        submit_deliver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same timestamp format as the assign handler, used here as final_date.
                DateFormat dfdate = new SimpleDateFormat("dd-MM-yyyy");
                DateFormat dftime = new SimpleDateFormat("HH:mm:ss");
                Date dd = new Date();
                String final_date = dfdate.format(dd) + "%20" + dftime.format(dd);

                // AMOUNT is overwritten before the empty check, and the "Rs." label that DELVERY
                // sets on success shows this edited value.
                AMOUNT = amount.getText().toString();

                // Only an empty field is refused. Any other text, including text that is not a
                // number, is sent unchanged.
                if (AMOUNT.equalsIgnoreCase(""))
                    Toast.makeText(getApplicationContext(), "Enter Amount", Toast.LENGTH_LONG).show();
                else {
                    // total and subtotal both get the entered value, e.g. 450 becomes
                    // &total=450&subtotal=450. The URL also carries status Delivered and the
                    // selected shop id.
                    URLDELVERY = "https://orders.example/shimla/api/v1/ja/shopid_status_update_with_orderid?" +
                            "shopid=" + SELETED_SHOP + "&orderid=" + orderid + "&status=Delivered&final_date=" + final_date + "&total=" + AMOUNT + "&subtotal=" + AMOUNT;
                    DELVERY();
                }
            }
        });

        // --- Cancel Working
        cancel_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling asks for confirmation first. Only YES builds and sends the request;
                // closing the dialog in any other way does nothing.
                AlertDialog.Builder builder = new AlertDialog.Builder(AssignShop.this)
                        .setTitle("Want to Cancel !")
                        .setMessage("Are you sure you want to Cancel Order ?");

                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        DateFormat dfdate = new SimpleDateFormat("dd-MM-yyyy");
                        DateFormat dftime = new SimpleDateFormat("HH:mm:ss");
                        Date dd = new Date();
                        String final_date = dfdate.format(dd) + "%20" + dftime.format(dd);

                        // Cancellation sends the order id, status Cancelled, the timestamp as
                        // cancel_date and a fixed cancel_reason of 0. No shop id is included.
                        URLCancelOrder = "https://orders.example/shimla/api/v1/ja/shopid_status_update_with_orderid?" +
                                "&orderid=" + orderid + "&status=Cancelled&cancel_date=" + final_date + "&cancel_reason=0";
                        CancelOrder();
                    }
                });
                builder.create().show();
            }
        });


        // ------- share data on whatsapp   ---------------------------------------------------------------------
        iv_whatsappShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The shared text is built from what the views show right now, so it reflects the
                // last loaded order and shop details.
                String Requirement = "Requirement :- " + v_msg.getText().toString();

                String id = "" + v_order.getText().toString();
                String shareBody = id + "  \n\n" + Requirement + "  \n\n";

                // Only image URLs that setImages filled are added, one per line after the
                // requirement.
                if (!strImg1.equalsIgnoreCase("") && strImg1 != null) {
                    shareBody = shareBody + strImg1 + "  \n";
                }

                if (!strImg2.equalsIgnoreCase("") && strImg2 != null) {
                    shareBody = shareBody + strImg2 + "  \n";
                }

                if (!strImg3.equalsIgnoreCase("") && strImg3 != null) {
                    shareBody = shareBody + strImg3 + "  \n";
                }

                // Customer block taken from the order detail views that FETCH_ORDERS filled.
                String cat = "From :-  \n Customer Name : "+v_cus.getText().toString()+" \n Contact : " + v_num.getText().toString() + "\n Address : " + v_add.getText().toString();
                // The shop block combines the spinner's current name, the assigned-shop views and
                // the city from the last SETSHOP preview. getSelectedItem is null when the spinner
                // has no rows, and that case becomes "".
                String person = "\n\nTo :-  \n Shop Info :" + (sp_choose_shop.getSelectedItem() == null ? "" : sp_choose_shop.getSelectedItem())+" \n Name : "+tv_assigned_shop_name.getText().toString()+"\n Contact : " +
                        tv_assigned_shop_phone.getText().toString()+" \n Email : " + tv_assigned_shop_email.getText().toString()+" \n City : " + assign_city.getText().toString()+
                        " \n Address : " + tv_assigned_shop_address.getText().toString();

                shareBody = shareBody + cat + person ;
                Log.e("sharedata", shareBody + "");

                // ACTION_SEND with text/plain carries the message as EXTRA_TEXT.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                String baseMessage = shareBody;
                Log.e("sharedata", shareBody + "");

                // setting package to the intent to send a data to whatsapp app.
                sharingIntent.setPackage("com.whatsapp");

                // Sharing happens only once an assigned shop name is shown, which needs FETCH_SHOP
                // to match Shopid or an assignment to succeed. Otherwise the tap does nothing.
                if (!tv_assigned_shop_name.getText().toString().equalsIgnoreCase("")) {
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, baseMessage);
                    // The whole message is also passed as the chooser title.
                    startActivity(Intent.createChooser(sharingIntent, baseMessage));
                }
            }
        });


    }

    // ------ update delivery Boy
    private void updateDeliveryBoy(String URLUpdateDeliveryBoy) {
        // Sends the delivery-person change in the caller's URL. When the reply's text is "1" it
        // leaves through onBackPressed to NavigationPartner; otherwise it stays and asks the user
        // to assign again.
        progressDialog.show();
        Log.e(TAG + " URL updateDeliveryBoy ", URLUpdateDeliveryBoy.toString());
        StringRequest request = new StringRequest(Request.Method.GET, URLUpdateDeliveryBoy,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + "updateDeliveryBoy", response.toString());
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String text = jsonObject.getString("text");
                            // Replies are JSON objects whose "text" field is "1" on success, and
                            // any other value counts as failure. A reply that cannot be parsed is
                            // only printed, and the dialog is still hidden after the catch.
                            if (text.equalsIgnoreCase("1")) {
                                Toast.makeText(getApplicationContext(), "Delivery Boy Assigned Successfully", Toast.LENGTH_LONG).show();
                                // Success leaves the screen through onBackPressed, which finishes
                                // this activity.
                                onBackPressed();
                            } else
                                Toast.makeText(getApplicationContext(), "Please Assign Again", Toast.LENGTH_LONG).show();
                            progressDialog.hide();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressDialog.hide();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        Toast.makeText(getApplicationContext(), "Time out. Please try again.", Toast.LENGTH_LONG).show();
                        Log.e(TAG + "Volley_Error ", error.toString());
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Empty because these GET requests carry every value in the URL.
                Map<String, String> param = new HashMap<String, String>();

                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both puts use the same key, so the map ends up holding only the form-urlencoded
                // value.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // Initial timeout of 0 ms with Volley's default retry count and backoff multiplier. Every
        // request method sets this policy except FETCH_ORDERS, which keeps the request's default
        // policy.
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared queue from AppController runs the request off the main thread. Volley
        // delivers the listeners back on the main thread, which is why they can update views
        // directly.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(request);
    }

    private void CancelOrder() {
        // Sends URLCancelOrder, which the YES handler sets just before the call. On success it
        // switches the views to the cancelled look and then leaves for NavigationPartner.
        progressDialog.show();
        Log.e(TAG + " CancelOrder", URLCancelOrder + "");

        StringRequest request = new StringRequest(Request.Method.GET, URLCancelOrder,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e(TAG + "", response.toString());
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String text = jsonObject.getString("text");
                            if (text.equalsIgnoreCase("1")) {
                                Toast.makeText(getApplicationContext(), "Cancelled Successfully", Toast.LENGTH_LONG).show();

                                // All action buttons are hidden and the completed banner is
                                // relabeled, so the cancelled order cannot be acted on before the
                                // screen closes.
                                change_assign.setVisibility(View.GONE);
                                submit_assign.setVisibility(View.GONE);
                                submit_deliver.setVisibility(View.GONE);
                                cancel_assign.setVisibility(View.GONE);

                                amount_show.setVisibility(View.VISIBLE);
                                submit_completed.setVisibility(View.VISIBLE);
                                submit_completed.setText("Order Cancelled");
                                submit_completed.setBackgroundColor(getResources().getColor(R.color.Red));
                                v_amount.setText("Rs. " + AMOUNT);
                                onBackPressed();
                            } else
                                Toast.makeText(getApplicationContext(), "Please Assign Again", Toast.LENGTH_LONG).show();

                            progressDialog.hide();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressDialog.hide();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        Toast.makeText(getApplicationContext(), "Time out. Please try again.", Toast.LENGTH_LONG).show();
                        Log.e(TAG + "Volley_Error ", error.toString());
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();

                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(request);
    }


    /**
     * Lays out the controls for STATUS, compared case-insensitively. It runs after FETCH_SHOP has
     * filled the spinner, so it overrides the visibility FETCH_SHOP set in its loop. A status that
     * matches no branch leaves the layout as FETCH_SHOP left it.
     */
    private void SET_CASE() {
        if (STATUS.equalsIgnoreCase("pending")) {

            // Pending orders use the same assigned/unassigned split as FETCH_SHOP, keyed on the
            // Shopid from the intent.
            if (Shopid.equalsIgnoreCase("0")) {
                shop_available_linear.setVisibility(View.GONE);
                done_assign.setVisibility(View.VISIBLE);
                select_Assign.setVisibility(View.VISIBLE);
                change_assign.setVisibility(View.GONE);
            } else {
                shop_available_linear.setVisibility(View.VISIBLE);
                done_assign.setVisibility(View.GONE);
                select_Assign.setVisibility(View.GONE);
                change_assign.setVisibility(View.VISIBLE);
            }
            ll_deliverBySpinner.setVisibility(View.GONE);
        } else if (STATUS.equalsIgnoreCase("processing")) {

            // Processing means a shop is assigned, so its details and the change option show.
            // submit_assign stays hidden until change_assign is tapped.
            shop_available_linear.setVisibility(View.VISIBLE);
            done_assign.setVisibility(View.GONE);
            select_Assign.setVisibility(View.GONE);
            change_assign.setVisibility(View.VISIBLE);
            submit_assign.setVisibility(View.GONE);
            v_amount.setText("Rs. " + AMOUNT);
            ll_deliverBySpinner.setVisibility(View.GONE);
        } else if (STATUS.equalsIgnoreCase("shipped")) {

            // Shipped closes shop changes. submit_assign becomes the delivery-person update
            // handled by the Shipped branch of its click handler, and the amount, the deliver
            // button and the delivery picker appear.
            change_assign.setVisibility(View.GONE);
            submit_assign.setText("Update Del.. Boy");
            submit_assign.setVisibility(View.VISIBLE);
            amount_show.setVisibility(View.VISIBLE);
            submit_deliver.setVisibility(View.VISIBLE);
            v_amount.setText("Rs. " + AMOUNT);

            ll_deliverBySpinner.setVisibility(View.VISIBLE);
            ll_choosed_DeliveryBoy.setVisibility(View.VISIBLE);

        } else if (STATUS.equalsIgnoreCase("delivered")) {

            // Delivered and Cancelled are final. Every action button is hidden, and only the
            // amount, the chosen delivery person and the completed banner remain.
            change_assign.setVisibility(View.GONE);
            submit_assign.setVisibility(View.GONE);
            submit_deliver.setVisibility(View.GONE);
            cancel_assign.setVisibility(View.GONE);
            amount_show.setVisibility(View.VISIBLE);
            submit_completed.setVisibility(View.VISIBLE);
            ll_deliverBySpinner.setVisibility(View.GONE);
            ll_choosed_DeliveryBoy.setVisibility(View.VISIBLE);
            v_amount.setText("Rs. " + AMOUNT);
        } else if (STATUS.equalsIgnoreCase("Cancelled")) {

            change_assign.setVisibility(View.GONE);
            submit_assign.setVisibility(View.GONE);
            submit_deliver.setVisibility(View.GONE);
            cancel_assign.setVisibility(View.GONE);
            amount_show.setVisibility(View.VISIBLE);
            submit_completed.setVisibility(View.VISIBLE);
            ll_deliverBySpinner.setVisibility(View.GONE);
            ll_choosed_DeliveryBoy.setVisibility(View.VISIBLE);
            submit_completed.setText("ORDER CANCELLED");
            submit_completed.setBackgroundColor(getResources().getColor(R.color.red_btn_bg_color));
            v_amount.setText("Rs. " + AMOUNT);
        }
    }

    /**
     * Looks up the id in shop_hasharrayList, which holds every shop of the city, with a
     * case-insensitive compare. It copies the match into the assign_* preview views and the
     * ASSIGNED_* fields. With no match nothing changes, and with duplicate ids the last one wins.
     */
    private void SETSHOP(String shopId) {

        for (int i = 0; i < shop_hasharrayList.size(); i++) {
            if (shop_hasharrayList.get(i).get("Id").equalsIgnoreCase(shopId)) {
                String shopFname = shop_hasharrayList.get(i).get("firstname");
                String shopLname = shop_hasharrayList.get(i).get("lastname");
                String shopemail = shop_hasharrayList.get(i).get("email");
                String shoopAdd = shop_hasharrayList.get(i).get("shopaddress");
                String shopcity = shop_hasharrayList.get(i).get("city_name");

                assign_name.setText(shopFname + " " + shopLname);
                assign_email.setText(shopemail);
                assign_city.setText(shopcity);

                // Held until ASSIGN_SHOP_DELIVERYBOY succeeds, which copies these into the
                // assigned-shop views.
                ASSIGNED_Shop_NAME = shopFname + " " + shopLname;
                ASSIGNED_Shop_Address = shoopAdd;
                ASSIGNED_Shop_Email = shopemail;

                // The phone is read in its own try, so an exception here is logged without undoing
                // the fields already set above.
                try {
                    String shopPhone = shop_hasharrayList.get(i).get("phonenumber");
                    assign_phone.setText(shopPhone);
                    ASSIGNED_Shop_PHONE = shopPhone;
                } catch (Exception e) {
                    Log.e(TAG + "  get phonenumber", e.toString());
                }
            }
        }
    }

    /**
     * Loads every order of the partner and copies the one whose id equals orderid
     * (case-insensitive) into the detail views, category, delivery id and images. Its success
     * listener then starts the shop and delivery-person fetches even when text is not "1" or
     * parsing fails. A network error stops the chain.
     */
    private void FETCH_ORDERS(final String orderid) {
        progressDialog.show();

        Log.e(TAG + "  FETCH_ORDERS", URL_Api.toString());

        final StringRequest oreq = new StringRequest(Request.Method.GET, URL_Api, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e(TAG + "  FETCH_ORDERS", response.toString());
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String text = jsonObject.getString("text");
                    if (text.equalsIgnoreCase("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Each entry is parsed field by field with getString. An entry missing any
                        // listed key throws and ends the scan, so orders after it are not checked
                        // either.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);
                            String Orderid = object.getString("orderid");
                            String categoryid = object.getString("categoryid");
                            String category_name = object.getString("category_name");
                            String blank_msg = object.getString("blank_msg");
                            String date_time = object.getString("date_time");
                            String user_name = object.getString("user_name");
                            String phonenumber = object.getString("phonenumber");
                            String address = object.getString("address");
                            String status = object.getString("status");
                            String pic1 = object.getString("image1");
                            String pic2 = object.getString("image2");
                            String pic3 = object.getString("image3");

                            // Only the matching order changes any view or field. The other entries
                            // are parsed and then ignored.
                            if (orderid.equalsIgnoreCase(Orderid)) {
                                // ------------------ set details -----------------
                                v_order.setText("Order Id: " + orderid);
                                v_date.setText(date_time);
                                v_cat.setText(category_name);
                                v_cus.setText(user_name);
                                v_num.setText(phonenumber);
                                // Collapses doubled commas left by empty address parts, e.g.
                                // "A,,B" becomes "A, B". Matches do not overlap, so "A,,,B"
                                // becomes "A, ,B".
                                address = address.replaceAll(",,", ", ");
                                v_add.setText(address);
                                v_msg.setText(blank_msg);
                                tv_Status.setText("Status: " + status);
                                // The order's own category replaces the intent's catid, and
                                // FETCH_SHOP filters shops by it.
                                CATID = categoryid;
                                // Overwrites the intent value, so fetchAllDeliveryBoy labels and
                                // preselects the person stored with the order.
                                SELECTED_DeliveryBoyId = object.getString("delivery_boy_id");

                                // Spaces are stripped from the file names before they become URLs,
                                // e.g. "a b.jpg" becomes "ab.jpg". These locals shadow the URL
                                // fields, which setImages fills.
                                String strImg1 = pic1.replaceAll(" ", "");
                                String strImg2 = pic2.replaceAll(" ", "");
                                String strImg3 = pic3.replaceAll(" ", "");
                                setImages(strImg1, strImg2, strImg3);
                            }
                        }
                    } else
                        Toast.makeText(AssignShop.this, "NO Order Found", Toast.LENGTH_SHORT).show();

                    progressDialog.hide();
                } catch (JSONException e) {
                    Log.e(TAG + "FETCH_ORDERS excep ", "" + e.toString());
                }
                progressDialog.hide();

                // Shops are fetched by city and filtered by category on the device, so CATID must
                // hold its final value before this call.
                URLSHOP = "https://orders.example/shimla/api/v1/ja/fetch_all_shops_with_cityid?cityid=" + CITYID;
                Log.e("urlshopfetch", "" + URLSHOP);
                // Both fetches are queued together and fill separate spinners; neither reads the
                // other's result.
                FETCH_SHOP(CATID);
                fetchAllDeliveryBoy();
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Toast.makeText(getApplicationContext(), "Time out. Please try again.", Toast.LENGTH_LONG).show();
                Log.e(TAG + "Volley_Error ", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(oreq);
    }

    /**
     * Loads the delivery people of CITYID into the delivery spinner, behind a "Choose"
     * placeholder, and labels the person already on the order. It shows no busy dialog, and an
     * error only shows a toast.
     */
    private void fetchAllDeliveryBoy() {

        String URLFetchAllDeliveryBoy = "https://orders.example/shimla/api/v1/ja/delivery_boy_fetch?city_id=" + CITYID;
        Log.e(TAG + "fetchAllDeliveryBoy ", URLFetchAllDeliveryBoy);

        StringRequest request = new StringRequest(Request.Method.GET, URLFetchAllDeliveryBoy,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e(TAG + "  fetchAllDeliveryBoy", response.toString());
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String text = jsonObject.getString("text");
                            if (text.equalsIgnoreCase("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // The placeholder row goes in before the real rows, so position 0
                                // means "none" in the spinner listener. The label defaults to "Not
                                // assigned" and changes only when a row's Id equals
                                // SELECTED_DeliveryBoyId.
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("delvryBoy_Id", "0");
                                hashMap.put("delvryBoy_name", "Choose");
                                hashMap.put("delvryBoy_email", "");
                                hashMap.put("delvryBoy_phonenumber", "");
                                hashMap.put("delvryBoy_address", "");
                                deliveryBoy_hasharrayList.add(hashMap);
                                deliveryBoy_arrayListId.add("0");
                                deliveryBoy_arrayList.add("Choose");
                                tv_choosed_DeliveryBoy.setText("Not assigned");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    String delvryBoy_Id = object.getString("Id");
                                    String delvryBoy_name = object.getString("name");
                                    String delvryBoy_phonenumber = object.getString("phone_number");
                                    String delvryBoy_email = object.getString("email");
                                    String delvryBoy_address = object.getString("address");
                                    String delvryBoy_pic1 = object.getString("image1");
                                    String delvryBoy_pic2 = object.getString("image2");
                                    String delvryBoy_city_id = object.getString("city_id");

                                    // Case-insensitive match against the id FETCH_ORDERS stored,
                                    // so the label shows the current person's name.
                                    if (SELECTED_DeliveryBoyId.equalsIgnoreCase(delvryBoy_Id))
                                        tv_choosed_DeliveryBoy.setText(delvryBoy_name);

                                    // ------------- Set all delivery boys ----------------------
                                    HashMap<String, String> deliveryBoyHashMap = new HashMap<>();
                                    deliveryBoyHashMap.put("delvryBoy_Id", "" + delvryBoy_Id);
                                    deliveryBoyHashMap.put("delvryBoy_name", "" + delvryBoy_name);
                                    deliveryBoyHashMap.put("delvryBoy_email", "" + delvryBoy_email);
                                    deliveryBoyHashMap.put("delvryBoy_phonenumber", "" + delvryBoy_phonenumber);
                                    deliveryBoyHashMap.put("delvryBoy_address", "" + delvryBoy_address);
                                    deliveryBoy_hasharrayList.add(deliveryBoyHashMap);
                                    deliveryBoy_arrayListId.add(delvryBoy_Id);
                                    deliveryBoy_arrayList.add(delvryBoy_name);
                                }

                                arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_shop_order_detail, deliveryBoy_arrayList);
                                sp_choose_DeliveryBoy.setAdapter(arrayAdapter);
                                // A stored "0" selects the placeholder row. An id missing from the
                                // list leaves the spinner on its first row, which is also the
                                // placeholder.
                                if (deliveryBoy_arrayListId.contains(SELECTED_DeliveryBoyId)) sp_choose_DeliveryBoy.setSelection(deliveryBoy_arrayListId.indexOf(SELECTED_DeliveryBoyId));
                            } else {
                                Toast.makeText(getApplicationContext(), "No delivery person is available.", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Log.e(TAG + "fetchAllDeliveryBoy excep ", "" + e.toString());
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Time out. Please try again.", Toast.LENGTH_LONG).show();
                        Log.e(TAG + "fetchAllDeliveryBoy Volley_Error ", error.toString());
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();

                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(request);
    }

    /**
     * Turns each non-empty file name into a full URL under the uploads path and stores it in the
     * matching strImgN field, with the name in strImgNName. It then reveals that frame and the
     * image row and starts a Picasso load. The parameters shadow the name fields, which is why the
     * assignments use this.
     */
    private void setImages(String strImg1Name, String strImg2Name, String strImg3Name) {

        Log.e(TAG + " Images ", "1st=" + strImg1Name + "    2nd=" + strImg2Name + "   3rd=" + strImg3Name);

        if (!strImg1Name.equalsIgnoreCase("")) {
            fl_imgs_1.setVisibility(View.VISIBLE);
            ll_images.setVisibility(View.VISIBLE);
            try {
                strImg1 = "https://orders.example/shimla/uploads/json/" + strImg1Name;
                this.strImg1Name = strImg1Name;
                // Picasso loads asynchronously, so the catch only covers errors raised while the
                // load is started. On such an error the thumbnail is hidden, but its frame and
                // download icon stay.
                Picasso.with(this).load(strImg1).into(iv_proImg1);
            } catch (Exception e) {
                iv_proImg1.setVisibility(View.GONE);
                Log.e("set img 1", "exceptin  " + e.toString());
            }
        }

        if (!strImg2Name.equalsIgnoreCase("")) {
            fl_imgs_2.setVisibility(View.VISIBLE);
            ll_images.setVisibility(View.VISIBLE);
            try {
                strImg2 = "https://orders.example/shimla/uploads/json/" + strImg2Name;
                this.strImg2Name = strImg2Name;
                Picasso.with(this).load(strImg2).into(iv_proImg2);
            } catch (Exception e) {
                Log.e("set img 2", "exceptin  " + e.toString());
                iv_proImg2.setVisibility(View.GONE);
            }
        }

        if (!strImg3Name.equalsIgnoreCase("")) {
            fl_imgs_3.setVisibility(View.VISIBLE);
            ll_images.setVisibility(View.VISIBLE);
            try {
                strImg3 = "https://orders.example/shimla/uploads/json/" + strImg3Name;
                this.strImg3Name = strImg3Name;
                Picasso.with(this).load(strImg3).into(iv_proImg3);
            } catch (Exception e) {
                iv_proImg3.setVisibility(View.GONE);
                Log.e("set img3", "exceptin  " + e.toString());
            }
        }
    }

    /**
     * Loads every shop of CITYID and records all of them for SETSHOP. Only shops whose category_Id
     * equals categoryId go into the spinner lists. It fills the assigned-shop views for the shop
     * matching Shopid, then sets the adapter, preselects Shopid and calls SET_CASE.
     */
    private void FETCH_SHOP(final String categoryId) {
        progressDialog.show();

        Log.e(TAG + "URLSHOP ", URLSHOP.toString());

        StringRequest request = new StringRequest(Request.Method.GET, URLSHOP,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e(TAG + "  FETCH_SHOP", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // There is no "text" check here; the "data" array is read directly. A
                            // reply without it throws, which skips the adapter and SET_CASE.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                String shopid = object.getString("shopid");
                                String firstname = object.getString("firstname");
                                String lastname = object.getString("lastname");
                                String email = object.getString("email");
                                String shopname = object.getString("shopname");
                                String phonenumber = object.getString("phonenumber");
                                String category_Id = object.getString("category_Id");
                                String city_name = object.getString("city_name");
                                String shopaddress = object.getString("shopaddress");
                                String category_name = object.getString("category_name");


                                Log.e("orderidorderid", Shopid + "--" + shopid);

                                // Shopid is the id from the intent, so these views show the shop
                                // assigned before the screen opened. This runs before the category
                                // filter, so a shop from another category can match too.
                                if (Shopid.equalsIgnoreCase(shopid)) {
                                    tv_assigned_shop_name.setText(firstname + " " + lastname);
                                    tv_assigned_shop_phone.setText(phonenumber);
                                    tv_assigned_shop_address.setText(shopaddress);
                                    tv_assigned_shop_email.setText(email);

                                    Log.e("orderidorderid", Shopid + "-xxx-" + shopid);
                                    Log.e("orderidorderid", Shopid + "-xxx-" + firstname);
                                    Log.e("orderidorderid", Shopid + "-xxx-" + lastname);
                                    Log.e("orderidorderid", Shopid + "-xxx-" + phonenumber);
                                }

                                // ------------- Set all shop----------------------
                                HashMap<String, String> shophashMap = new HashMap<>();
                                // SETSHOP reads these keys, and "Id" is the key it matches on.
                                shophashMap.put("Id", "" + shopid);
                                shophashMap.put("firstname", "" + firstname);
                                shophashMap.put("lastname", "" + lastname);
                                shophashMap.put("email", "" + email);
                                shophashMap.put("phonenumber", "" + phonenumber);
                                shophashMap.put("category_name", "" + category_name);
                                shophashMap.put("city_name", "" + city_name);
                                shophashMap.put("shopaddress", "" + shopaddress);
                                shop_hasharrayList.add(shophashMap);

                                // ---- set shop accoring to categories
                                if (categoryId.equalsIgnoreCase(category_Id)) {
                                    // Ids and names are appended together, so spinner positions
                                    // index both lists the same way.
                                    shop_arrayListId.add(shopid);
                                    shop_arrayList.add(shopname);

                                    if (Shopid.equalsIgnoreCase("0")) {
                                        shop_available_linear.setVisibility(View.GONE);
                                        done_assign.setVisibility(View.VISIBLE);
                                        select_Assign.setVisibility(View.VISIBLE);
                                        change_assign.setVisibility(View.GONE);
                                    } else {
                                        shop_available_linear.setVisibility(View.VISIBLE);
                                        done_assign.setVisibility(View.GONE);
                                        select_Assign.setVisibility(View.GONE);
                                        change_assign.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            
                            // When shops are available, submit_assign shows only for an unassigned
                            // order. When none are, it is relabeled "No Shop Available" and shown.
                            // The cancel option shows in both cases.
                            if (shop_arrayList.size() > 0) {
                                if (Shopid.equalsIgnoreCase("0"))
                                    submit_assign.setVisibility(View.VISIBLE);
                                else
                                    submit_assign.setVisibility(View.GONE);

                                cancel_assign.setVisibility(View.VISIBLE);
                            } else {
                                submit_assign.setText("No Shop Available");
                                submit_assign.setVisibility(View.VISIBLE);
                                cancel_assign.setVisibility(View.VISIBLE);
                            }
                            arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_shop_order_detail, shop_arrayList);
                            sp_choose_shop.setAdapter(arrayAdapter);
                            // Preselects the already assigned shop when it belongs to the
                            // category. Otherwise the spinner stays on its first row.
                            if (shop_arrayListId.contains(Shopid)) sp_choose_shop.setSelection(shop_arrayListId.indexOf(Shopid));
                            progressDialog.hide();
                            // Runs last so the status-specific layout overrides the
                            // assigned/unassigned visibility set in the loop.
                            SET_CASE();
                        } catch (JSONException e) {
                            Log.e(TAG + "FETCH_Shop excep ", "" + e.toString());
                            e.printStackTrace();
                        }
                        progressDialog.hide();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        Toast.makeText(getApplicationContext(), "Time out. Please try again.", Toast.LENGTH_LONG).show();
                        Log.e(TAG + "Volley_Error ", error.toString());
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();

                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(request);
    }

    /**
     * Sends URLASSIGN, built by the submit_assign handler. When text is "1" it shows the
     * ASSIGNED_* values captured by SETSHOP as the assigned shop and switches to the assigned
     * layout. Shopid and STATUS are not updated, so the rest of the screen keeps the values it
     * opened with.
     */
    private void ASSIGN_SHOP_DELIVERYBOY() {
        progressDialog.show();

        Log.e(TAG + "URL ASSIGN_SHOP_DELIVERYBOY ", URLASSIGN.toString());

        StringRequest request = new StringRequest(Request.Method.GET, URLASSIGN,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("" + TAG, response.toString());
                        Log.e(TAG + "---", response.toString());
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String text = jsonObject.getString("text");
                            // Only "1" updates the views. Any other text keeps the selection
                            // layout so the user can submit again.
                            if (text.equalsIgnoreCase("1")) {
                                Toast.makeText(getApplicationContext(), "Shop Assigned Successfully", Toast.LENGTH_LONG).show();
                                tv_assigned_shop_name.setText(ASSIGNED_Shop_NAME);
                                tv_assigned_shop_phone.setText(ASSIGNED_Shop_PHONE);
                                tv_assigned_shop_address.setText(ASSIGNED_Shop_Address);
                                tv_assigned_shop_email.setText(ASSIGNED_Shop_Email);

                                shop_available_linear.setVisibility(View.VISIBLE);
                                done_assign.setVisibility(View.GONE);
                                select_Assign.setVisibility(View.GONE);
                                change_assign.setVisibility(View.VISIBLE);
                                submit_assign.setVisibility(View.GONE);
                            } else
                                Toast.makeText(getApplicationContext(), "Please Assign Again", Toast.LENGTH_LONG).show();

                            progressDialog.hide();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressDialog.hide();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        Toast.makeText(getApplicationContext(), "Time out. Please try again.", Toast.LENGTH_LONG).show();
                        Log.e(TAG + "Volley_Error ", error.toString());
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();

                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(request);
    }

    /**
     * Sends URLSHIP. On success it hides shop assignment and shows the amount and the deliver
     * button. Like the other request methods it reads its URL from a field that must be set before
     * the call.
     */
    private void SHIPPED() {
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.GET, URLSHIP,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("" + TAG, response.toString());
                        Log.e(TAG + "---", response.toString());
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String text = jsonObject.getString("text");
                            if (text.equalsIgnoreCase("1")) {
                                Toast.makeText(getApplicationContext(), "Shipped Successfully", Toast.LENGTH_LONG).show();
                                change_assign.setVisibility(View.GONE);
                                submit_assign.setVisibility(View.GONE);

                                amount_show.setVisibility(View.VISIBLE);
                                submit_deliver.setVisibility(View.VISIBLE);
                                v_amount.setText("Rs. " + AMOUNT);
                            } else
                                Toast.makeText(getApplicationContext(), "Please Shipped Again", Toast.LENGTH_LONG).show();

                            progressDialog.hide();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressDialog.hide();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        Toast.makeText(getApplicationContext(), "Time out. Please try again.", Toast.LENGTH_LONG).show();
                        Log.e(TAG + "Volley_Error ", error.toString());
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();

                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(request);
    }

    /**
     * Sends URLDELVERY, built by the submit_deliver handler. On success every action button is
     * hidden and the amount label shows the AMOUNT just entered, while STATUS keeps its old value.
     */
    private void DELVERY() {
        progressDialog.show();

        Log.e(TAG + "URLDELVERY ", URLDELVERY.toString());

        StringRequest request = new StringRequest(Request.Method.GET, URLDELVERY,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("" + TAG, response.toString());
                        Log.e(TAG + "---", response.toString());
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String text = jsonObject.getString("text");
                            if (text.equalsIgnoreCase("1")) {
                                Toast.makeText(getApplicationContext(), "Delivered Successfully", Toast.LENGTH_LONG).show();
                                change_assign.setVisibility(View.GONE);
                                submit_assign.setVisibility(View.GONE);
                                submit_deliver.setVisibility(View.GONE);
                                cancel_assign.setVisibility(View.GONE);
                                amount_show.setVisibility(View.VISIBLE);
                                submit_completed.setVisibility(View.VISIBLE);
                                v_amount.setText("Rs. " + AMOUNT);
                            } else
                                Toast.makeText(getApplicationContext(), "Please Deliver Again", Toast.LENGTH_LONG).show();
                            progressDialog.hide();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressDialog.hide();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        Toast.makeText(getApplicationContext(), "Time out. Please try again.", Toast.LENGTH_LONG).show();
                        Log.e(TAG + "Volley_Error ", error.toString());
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();

                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation behaves like back: it goes to NavigationPartner with the push-down
                // animation and finishes this screen.
                Intent intent = new Intent(getApplicationContext(), NavigationPartner.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        // Back starts NavigationPartner and finishes this activity instead of popping the stack.
        // The success paths of updateDeliveryBoy and CancelOrder call this to leave the screen.
        Intent intent = new Intent(getApplicationContext(), NavigationPartner.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismisses whichever dialog the field holds, which after a download is the one
        // DownloadImages created.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // Thumbnails open their full-size URL in ImageInFullScreen. Download icons pass the URL
        // and file name that setImages stored. Frames for missing images stay hidden, so their
        // empty values are not reachable by a tap.
        switch (view.getId()) {

            case R.id.iv_proImg1:
                Log.e("iv_proImg1", "" + strImg1);
                Intent intent1 = new Intent(this, ImageInFullScreen.class);
                intent1.putExtra("imgUrl", "" + strImg1);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                break;
            case R.id.iv_proImg2:
                Log.e("iv_proImg2", "" + strImg2);
                Intent intent2 = new Intent(this, ImageInFullScreen.class);
                intent2.putExtra("imgUrl", "" + strImg2);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent2);
                break;
            case R.id.iv_proImg3:
                Log.e("iv_proImg3", "" + strImg3);
                Intent intent3 = new Intent(this, ImageInFullScreen.class);
                intent3.putExtra("imgUrl", "" + strImg3);
                intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent3);
                break;

            // Image downlaoding
            case R.id.iv_downloadImg1:
                // URL and file name come from the same setImages call, so each icon saves its own
                // image.
                downLoadImage(strImg1, strImg1Name);
                break;
            case R.id.iv_downloadImg2:
                downLoadImage(strImg2, strImg2Name);
                break;
            case R.id.iv_downloadImg3:
                downLoadImage(strImg3, strImg3Name);
                break;
        }
    }

    // download image ----------------------
    private void downLoadImage(String url, String strImgName) {

        // Any remaining spaces are encoded as %20 for the URL. The file name goes through
        // unchanged as the save target.
        url = url.replaceAll(" ", "%20");
        new DownloadImages().execute(url, strImgName);
    }

    /**
     * Downloads one image on a worker thread and saves it under DirectoryName; execute takes the
     * URL first and the file name second. The outcome reaches onPostExecute through the result
     * field, not through the return value.
     */
    public class DownloadImages extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */

        String result = "";
        /**
         * Stream to the target file; storeImage closes it after writing.
         */
        OutputStream output;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the activity's shared progressDialog with a cancelable spinner dialog,
            // which onPostExecute dismisses.
            progressDialog = new ProgressDialog(AssignShop.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            Log.e("DownloadImages", "do_in_background   " + f_url);
            try {
                // mkdirs creates DirectoryName/images and any missing parents. The target file
                // itself is resolved against DirectoryName.
                File folder = new File(DirectoryName, "images");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                URL url = new URL(f_url[0]);
                String strImgName = f_url[1];
                File baseDir = new File(DirectoryName);
                File targetFile = new File(baseDir, strImgName);
                // Canonical paths resolve ".." and links. A name such as "../x.png" that would
                // land outside DirectoryName throws IOException, and the catch turns that into
                // result "false".
                if (!targetFile.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid image name: " + strImgName);
                }
                URLConnection conection = url.openConnection();
                conection.connect();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream to write file ------------------

                output = new FileOutputStream(targetFile);

                // The bitmap is decoded from a fresh connection and re-encoded, so the saved file
                // is PNG whatever the source format. If decoding returns null, compress throws a
                // NullPointerException that storeImage does not catch, and the outer catch reports
                // it as "false".
                storeImage(BitmapFactory.decodeStream(url.openConnection().getInputStream()), output);

                output.close();
                // closing streams
                input.close();

                // Set only after the write completes, so any exception above leaves result at
                // "false".
                result = "true";

            } catch (Exception e) {
                Log.e("download img excep", "" + e.toString());
                result = "false";
            }
            // The return value is ignored because onPostExecute reads result.
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {

            Log.e("ASYNC img download", progress[0]);
        }


        @Override
        protected void onPostExecute(String file_url) {

            // Closes the task's own dialog before any result dialog appears.
            progressDialog.dismiss();

            // Only success is reported to the user; a failure is only logged.
            if (result.equalsIgnoreCase("true")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AssignShop.this);
                builder.setMessage("Download Successfully")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                builder.create().show();
            }
        }

        /**
         * Writes the bitmap to the given stream as PNG and closes the stream. PNG is lossless, so
         * Android ignores the quality value of 90. File and I/O errors are logged and not
         * rethrown, so doInBackground still sets result to "true" after them.
         */
        private void storeImage(Bitmap image, OutputStream fout) {

            try {
                image.compress(Bitmap.CompressFormat.PNG, 90, fout);
                fout.close();
            } catch (FileNotFoundException e) {
                Log.e("storagefile", "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.e("storagefile", "Error accessing file: " + e.getMessage());
            }
        }
    }
}

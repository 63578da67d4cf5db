/*
 * Shows the details of one order for the signed-in shop and lets the shop price and ship it, hand
 * it back, or view and save its images. The order id, shop id, status and amount arrive in the
 * launching Intent. onCreate queues FETCH_ORDERS, whose response fills the order views and then
 * builds URLSHOP and calls FETCH_SHOP, so the two requests always run in that order. FETCH_SHOP
 * needs CATID from the first response. The URL fields, the image names and the single
 * progressDialog field are shared state: each request method reads a URL string that must be set
 * before it is called, and the dialog instance is replaced by callCancelApi and DownloadImages.
 */
package com.fenranix.Shop;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.fenranix.App.AppController;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.ImageInFullScreen;
import com.fenranix.R;
import com.fenranix.adapter.Category;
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
 * The activity is its own click listener. onClick dispatches on view id for the image thumbnails,
 * the download icons, the cancel row, the add/update amount button and the ship button.
 */
public class ShopOrderDetail extends AppCompatActivity implements View.OnClickListener {
    /**
     * One dialog serves every request. callCancelApi and DownloadImages.onPreExecute assign a new,
     * cancelable instance, so later hide or dismiss calls act on whichever instance was assigned
     * last.
     */
    ProgressDialog progressDialog;
    /**
     * The assign_* views show the shop picked through SETSHOP. The assigned_* views show the shop
     * already on the order, filled by FETCH_SHOP or after a successful ASSIGN_SHOP.
     */
    TextView tv_status, tv_amount, v_date, v_order, v_cat, v_cus, v_num, v_add, v_msg, Status,
            assign_name, assigned_name, assign_phone, assigned_phone, assign_email, assign_city,
            tv_addOrUpdateAmoumt, tv_shippOrder;
    /**
     * Each URL field is read by one request method and must be filled before that method runs: URL
     * in onCreate, URLSHOP inside the FETCH_ORDERS response, URLSHIP in the ship click. Shopid "0"
     * is treated by FETCH_SHOP as no shop on the order. AMOUNT starts as "0", is replaced by the
     * intent extra, and later by the edited text.
     */
    String orderid = "", Shopid = "0", TAG = "ShopOrderDetail ", URL = "", URLSHOP = "", URLASSIGN = "", URLSHIP = "", URLDELVERY = "",
            USERID = "", SELETED_SHOP = "", CATID = "", CITYID = "", ASSIGNED_NAME = "", ASSIGNED_PHONE = "", STATUS = "",
            AMOUNT = "0";
    /**
     * arrayListId and arrayList are parallel lists: index i in both refers to the same shop. They
     * only receive shops whose category matches the order's category.
     */
    ArrayList<String> arrayListId;
    ArrayList<String> arrayList;
    /**
     * Every shop from FETCH_SHOP is stored here as a map with the keys Id, firstname, lastname,
     * email, phonenumber, category_name and city_name. SETSHOP searches this list.
     */
    ArrayList<HashMap<String, String>> hasharrayList;
    Shaved_shared_preferences shaved_shared_preferences;
    ArrayAdapter<String> arrayAdapter;
    LinearLayout shop_available_linear,
            amount_show,
            ll_cancelOrder,
            ll_amountChangable,
            fl_imgs_1,
            fl_imgs_2,
            fl_imgs_3,
            ll_shopImages,
            ll_statusLinear;
    /**
     * The iv_download* icons start a download of the matching image. The iv_proImg* views show the
     * thumbnails and open them full screen.
     */
    ImageView iv_downloadImg1, iv_downloadImg2, iv_downloadImg3, iv_proImg1, iv_proImg2, iv_proImg3;
    EditText et_amount;
    /**
     * These hold the file names of up to three order images, as given by the order JSON. A name
     * that is empty after spaces are removed means there is no image in that slot.
     */
    private String strImg1 = "", strImg2 = "", strImg3 = "";
    /**
     * Set in onCreate to the Download folder on external storage, with a trailing slash.
     * DownloadImages writes saved files under it.
     */
    public static String DirectoryName ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_shop_order_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());

        // The trailing slash lets resolveInside and File treat this path as a folder base.
        DirectoryName = Environment.getExternalStorageDirectory() + "/Download/";

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }

        // The dialog is not cancelable, so the user cannot dismiss it with back while the order
        // and shop lists load.
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait ...");

        arrayListId = new ArrayList<>();
        arrayList = new ArrayList<>();
        hasharrayList = new ArrayList<>();

        arrayListId.clear();
        arrayList.clear();
        hasharrayList.clear();


        shop_available_linear = (LinearLayout) findViewById(R.id.shop_available_linear);
        v_order = (TextView) findViewById(R.id.v_order);
        v_date = (TextView) findViewById(R.id.v_date);
        amount_show = (LinearLayout) findViewById(R.id.amount_show);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        ll_cancelOrder = (LinearLayout) findViewById(R.id.ll_cancelOrder);
        v_cat = (TextView) findViewById(R.id.v_cat);
        v_cus = (TextView) findViewById(R.id.v_cus);
        v_num = (TextView) findViewById(R.id.v_num);
        v_add = (TextView) findViewById(R.id.v_add);
        v_msg = (TextView) findViewById(R.id.v_msg);
        Status = (TextView) findViewById(R.id.status);
        assign_name = (TextView) findViewById(R.id.assign_name);
        assigned_name = (TextView) findViewById(R.id.assigned_name);
        assign_phone = (TextView) findViewById(R.id.assign_phone);
        assigned_phone = (TextView) findViewById(R.id.assigned_phone);
        assign_email = (TextView) findViewById(R.id.assign_email);
        assign_city = (TextView) findViewById(R.id.assign_city);
        tv_addOrUpdateAmoumt = (TextView) findViewById(R.id.tv_addOrUpdateAmoumt);
        tv_shippOrder = (TextView) findViewById(R.id.tv_shippOrder);
        ll_amountChangable = (LinearLayout) findViewById(R.id.ll_amountChangable);
        et_amount = (EditText) findViewById(R.id.et_amount);
        iv_downloadImg1 = (ImageView) findViewById(R.id.iv_downloadImg1);
        iv_downloadImg2 = (ImageView) findViewById(R.id.iv_downloadImg2);
        iv_downloadImg3 = (ImageView) findViewById(R.id.iv_downloadImg3);
        fl_imgs_1 = (LinearLayout) findViewById(R.id.fl_imgs_1);
        fl_imgs_2 = (LinearLayout) findViewById(R.id.fl_imgs_2);
        fl_imgs_3 = (LinearLayout) findViewById(R.id.fl_imgs_3);
        iv_proImg1 = (ImageView) findViewById(R.id.iv_proImg1);
        iv_proImg2 = (ImageView) findViewById(R.id.iv_proImg2);
        iv_proImg3 = (ImageView) findViewById(R.id.iv_proImg3);
        ll_shopImages = (LinearLayout) findViewById(R.id.ll_shopImages);

        // The images, the assigned-shop block and the amount editor start hidden. setImages,
        // FETCH_SHOP and the add/update click reveal them.
        fl_imgs_1.setVisibility(View.GONE);
        fl_imgs_2.setVisibility(View.GONE);
        fl_imgs_3.setVisibility(View.GONE);
        ll_shopImages.setVisibility(View.GONE);
        shop_available_linear.setVisibility(View.GONE);
        ll_amountChangable.setVisibility(View.GONE);
        tv_addOrUpdateAmoumt.setVisibility(View.VISIBLE);
        tv_status.setVisibility(View.GONE);
        tv_shippOrder.setVisibility(View.GONE);

        iv_proImg1.setOnClickListener(this);
        iv_proImg2.setOnClickListener(this);
        iv_proImg3.setOnClickListener(this);

        iv_downloadImg1.setOnClickListener(this);
        iv_downloadImg2.setOnClickListener(this);
        iv_downloadImg3.setOnClickListener(this);

        Intent intent = getIntent();
        // The launcher must supply the amount and status extras, because equalsIgnoreCase is
        // called on both below.
        orderid = intent.getStringExtra("Orderid");
        Shopid = intent.getStringExtra("Shopid");
        STATUS = intent.getStringExtra("status");
        AMOUNT = intent.getStringExtra("amount");
        // An empty amount becomes "0", so the label reads "Rs. 0" and the editor starts with 0
        // rather than blank.
        if (AMOUNT.equalsIgnoreCase("")) {
            AMOUNT = "0";
        }
        tv_amount.setText("Rs. "+AMOUNT);
        et_amount.setText(AMOUNT);
        // The stored user id doubles as the shop id, both in the orders query and in the ship
        // request.
        USERID = shaved_shared_preferences.get_userid();
        CITYID = shaved_shared_preferences.get_city();

        tv_status.setText("" + STATUS);
        // Only the exact word Cancelled, in any letter case, turns the status label red.
        if (STATUS.equalsIgnoreCase("Cancelled")) {
            tv_status.setBackgroundColor(getResources().getColor(R.color.Red));
        }

        Log.e(TAG, "orderidorderid..   " + orderid);
        Log.e(TAG, "shop_id..   " + Shopid);
        Log.e(TAG, "USERID..   " + USERID);
        // Offline, only a toast appears. No request is queued, so the order, shop and image views
        // stay in their initial state, though the listeners below are still attached.
        if (AppController.getInstance().isOnline()) {
            // The order list is requested by the shop id from preferences, not by the Shopid
            // extra. The matching order is then picked out by id in the response.
            URL = "https://shop-backend.example/shimla/api/v1/ja/fetch_all_orders_with_shopid?shopid=" + USERID;
            Log.e(TAG, "USERID..   " + URL);

            FETCH_ORDERS(orderid);
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        tv_addOrUpdateAmoumt.setOnClickListener(this);
        tv_shippOrder.setOnClickListener(this);
        ll_cancelOrder.setOnClickListener(this);
    }

    /**
     * Scans hasharrayList for entries whose Id equals shop_id, ignoring case. It fills the
     * assign_* views and ASSIGNED_NAME/ASSIGNED_PHONE, which ASSIGN_SHOP shows after a successful
     * assignment. When several entries match, the last one wins. When none match, nothing changes.
     * It must run after FETCH_SHOP has filled the list.
     */
    private void SETSHOP(String shop_id) {
        for (int i = 0; i < hasharrayList.size(); i++) {
            if (hasharrayList.get(i).get("Id").equalsIgnoreCase(shop_id)) {
                String firstname = hasharrayList.get(i).get("firstname");
                String lastname = hasharrayList.get(i).get("lastname");
                String email = hasharrayList.get(i).get("email");

                String category_name = hasharrayList.get(i).get("category_name");
                String city_name = hasharrayList.get(i).get("city_name");

                assign_name.setText(firstname + " " + lastname);
                assign_email.setText(email);
                assign_city.setText(city_name);
                ASSIGNED_NAME = firstname + " " + lastname;

                // A failure while reading or showing the phone is only logged. ASSIGNED_PHONE then
                // keeps its previous value while the name fields are already updated.
                try {
                    String phonenumber = hasharrayList.get(i).get("phonenumber");
                    assign_phone.setText(phonenumber);
                    ASSIGNED_PHONE = phonenumber;
                } catch (Exception ex) {
                    Log.e(TAG + "  get phonenumber", ex.toString());
                }
            }
        }
    }

    /**
     * Requests URL, walks the "data" array, and updates the views only for the entry whose orderid
     * equals the argument. Afterwards it always builds URLSHOP and calls FETCH_SHOP, even when the
     * JSON could not be parsed; only a network error stops the chain.
     */
    private void FETCH_ORDERS(final String orderid) {
        progressDialog.show();
        // Volley delivers this callback on the main thread, so views can be changed directly
        // inside it.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String _response) {
                Log.e(TAG + "  FETCH_ORDERS", _response.toString());

                try {

                    JSONObject jsonObject = new JSONObject(_response);
                    // If "data" is missing or is not an array, JSONException jumps to the catch.
                    // No order is shown, but the shop request still follows.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject order_array_jsonObject = jsonArray.getJSONObject(i);
                        Category category = new Category();

                        // getString throws when a key is absent. That ends the loop for every
                        // later entry, while views set by earlier entries remain.
                        String order_id = order_array_jsonObject.getString("orderid");
                        CATID = order_array_jsonObject.getString("categoryid");
                        String cat_name = order_array_jsonObject.getString("category_name");
                        String msg = order_array_jsonObject.getString("blank_msg");
                        String date_time = order_array_jsonObject.getString("date_time");
                        String user_name = order_array_jsonObject.getString("user_name");
                        String status = order_array_jsonObject.getString("status");

                        if (orderid.equalsIgnoreCase(order_id)) {
                            v_order.setText("Order Id: " + orderid);
                            v_date.setText("Date : " + date_time);
                            v_cat.setText(cat_name);
                            v_cus.setText(user_name);

                            v_msg.setText(msg);
                            Status.setText("Status : " + status);
                            // Only a processing order offers the cancel row.
                            if (status.equalsIgnoreCase("processing")) {
                                ll_cancelOrder.setVisibility(View.VISIBLE);
                            }

                            // Processing and shipped orders show the add/update button. Any other
                            // status shows the status label instead; for example, Delivered hides
                            // both action buttons and shows tv_status.
                            if (status.equalsIgnoreCase("processing") || status.equalsIgnoreCase("shipped")) {
                                tv_addOrUpdateAmoumt.setVisibility(View.VISIBLE);
                                tv_shippOrder.setVisibility(View.GONE);
                                tv_status.setVisibility(View.GONE);
                            } else {
                                tv_status.setVisibility(View.VISIBLE);
                                tv_addOrUpdateAmoumt.setVisibility(View.GONE);
                                tv_shippOrder.setVisibility(View.GONE);
                            }

                            // The names are kept in fields so that the click handlers can build
                            // the full-screen and download URLs later.
                            strImg1 = order_array_jsonObject.getString("image1");
                            strImg2 = order_array_jsonObject.getString("image2");
                            strImg3 = order_array_jsonObject.getString("image3");

                            setImages(strImg1, strImg2, strImg3);
                        }
                    }
                    // The dialog is hidden here for the success path and again after the catch, so
                    // it also disappears when parsing fails.
                    progressDialog.hide();
                } catch (JSONException e) {
                    Log.e(TAG + "FETCH_ORDERS excep ", "" + e.toString());

                }
                progressDialog.hide();

                // URLSHOP has to be built here, after CATID has been read, because FETCH_SHOP
                // filters shops by that category.
                URLSHOP = "https://shop-backend.example/shimla/api/v1/ja/fetch_all_shops_with_cityid?cityid=" + CITYID;
                FETCH_SHOP(CATID);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Toast.makeText(getApplicationContext(), "Time out. Please try again.", Toast.LENGTH_LONG).show();
                Log.e(TAG + "Volley_Error ", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

            // Both puts use the same key, so the returned map carries only the form-urlencoded
            // Content-Type. The same holds for the other requests in this class.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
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
        requestQueue.add(stringRequest);
    }

    /**
     * Each name is checked after removing spaces. A non-empty name makes the image container and
     * that slot visible and hands a full URL to Picasso. Picasso loads asynchronously, so the
     * catch only sees exceptions thrown while the request is set up; a download that fails later
     * does not reach it.
     */
    private void setImages(String strImg1, String strImg2, String strImg3) {
        Log.e(TAG + " Images ",
                "1st=" + strImg1 + "    2nd=" + strImg2 + "   3rd=" + strImg3);

        // Example: " " becomes "" and the slot stays hidden. "a b.jpg" is non-empty, and its URL
        // is built from the name with the space left as it is.
        if (!strImg1.replaceAll(" ", "").equalsIgnoreCase("")) {
            ll_shopImages.setVisibility(View.VISIBLE);
            fl_imgs_1.setVisibility(View.VISIBLE);
            try {
                String imgUrl = "https://shop-backend.example/shimla/uploads/json/" + strImg1;

                Picasso.with(this)
                        .load(imgUrl)
                        .into(iv_proImg1);

            } catch (Exception exc) {
                fl_imgs_1.setVisibility(View.GONE);
                Log.e("set img 1", "exceptin  " + exc.toString());
            }
        }
        if (!strImg2.replaceAll(" ", "").equalsIgnoreCase("")) {
            ll_shopImages.setVisibility(View.VISIBLE);
            fl_imgs_2.setVisibility(View.VISIBLE);
            try {
                String imgUrl = "https://shop-backend.example/shimla/uploads/json/" + strImg2;

                Picasso.with(this)
                        .load(imgUrl)
                        .into(iv_proImg2);

            } catch (Exception exc) {
                Log.e("set img 2", "exceptin  " + exc.toString());
                fl_imgs_2.setVisibility(View.GONE);
            }
        }

        if (!strImg3.replaceAll(" ", "").equalsIgnoreCase("")) {
            ll_shopImages.setVisibility(View.VISIBLE);
            fl_imgs_3.setVisibility(View.VISIBLE);

            try {
                String imgUrl = "https://shop-backend.example/shimla/uploads/json/" + strImg3;

                Picasso.with(this)
                        .load(imgUrl)
                        .into(iv_proImg3);

            } catch (Exception exc) {
                fl_imgs_3.setVisibility(View.GONE);
                Log.e("set img3", "exceptin  " + exc.toString());
            }
        }
    }

    /**
     * Requests URLSHOP and handles each shop. A shop whose shopid equals the Shopid extra fills
     * the assigned name and phone. Every shop is appended to hasharrayList. Shops whose
     * category_Id equals cat_id go into the parallel lists and set the visibility of the
     * assigned-shop block.
     */
    private void FETCH_SHOP(final String cat_id) {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URLSHOP, new Response.Listener<String>() {
            @Override
            public void onResponse(String _response) {
                Log.e(TAG + "  FETCH_SHOP", _response.toString());
                Log.e(TAG + "---", _response.toString());

                try {

                    JSONObject jsonObject = new JSONObject(_response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject order_array_jsonObject = jsonArray.getJSONObject(i);

                        String shopid = order_array_jsonObject.getString("shopid");
                        String name = order_array_jsonObject.getString("firstname");
                        String lastname = order_array_jsonObject.getString("lastname");
                        String email = order_array_jsonObject.getString("email");
                        String shopname = order_array_jsonObject.getString("shopname");
                        String phonenumber = order_array_jsonObject.getString("phonenumber");
                        // The key spelling differs from the order JSON's categoryid and must match
                        // the server's field exactly.
                        String category_id = order_array_jsonObject.getString("category_Id");
                        String city_name = order_array_jsonObject.getString("city_name");
                        String category_name = order_array_jsonObject.getString("category_name");
                        Log.e("orderidorderid", Shopid + "--" + shopid);

                        // The comparison ignores case. When no shop matches, the assigned_* views
                        // keep their layout text.
                        if (Shopid.equalsIgnoreCase(shopid)) {
                            assigned_name.setText(shopname);
                            assigned_phone.setText(phonenumber);

                            Log.e("orderid  " + orderid, " -ShopidId -" + shopid);
                            Log.e("orderid " + orderid, "-shopname-" + shopname);
                            Log.e("orderid " + orderid, "-phonenumber-" + phonenumber);
                        }
                        // Entries are appended and never cleared here, so a second call would add
                        // every shop again.
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("Id", "" + shopid);
                        hashMap.put("firstname", "" + name);
                        hashMap.put("lastname", "" + lastname);
                        hashMap.put("email", "" + email);
                        hashMap.put("phonenumber", "" + phonenumber);
                        hashMap.put("category_name", "" + category_name);
                        hashMap.put("city_name", "" + city_name);
                        hasharrayList.add(hashMap);
                        // The block is shown only when at least one shop in the order's category
                        // exists and Shopid is not "0". For example, Shopid "12" with a matching
                        // category shows it, Shopid "0" keeps it hidden, and no category match
                        // leaves the visibility untouched.
                        if (cat_id.equalsIgnoreCase(category_id)) {
                            arrayListId.add(shopid);
                            arrayList.add(shopname);
                            if (Shopid.equalsIgnoreCase("0")) {
                                shop_available_linear.setVisibility(View.GONE);
                            } else {
                                shop_available_linear.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                    progressDialog.hide();
                } catch (JSONException e) {
                    Log.e(TAG + "FETCH_Shop excep ", "" + e.toString());
                    e.printStackTrace();
                }
                // dismiss after the earlier hide closes the dialog on both the success path and
                // the parse-failure path.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Toast.makeText(getApplicationContext(), "  Please try again.", Toast.LENGTH_LONG).show();
                Log.e(TAG + "Volley_Error ", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // An initial timeout of 0 ms is passed to the HTTP connection, where 0 means no timeout.
        // The request therefore waits until the server answers or the connection fails, and the
        // default retry count and backoff still apply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Sends URLASSIGN and treats the JSON field text equal to "1" as success. On success it copies
     * ASSIGNED_NAME and ASSIGNED_PHONE, set earlier by SETSHOP, into the assigned-shop views and
     * shows that block.
     */
    private void ASSIGN_SHOP() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URLASSIGN, new Response.Listener<String>() {
            @Override
            public void onResponse(String _response) {
                Log.e("" + TAG, _response.toString());
                Log.e(TAG + "---", _response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(_response);
                    String text = jsonObject.getString("text");
                    // Any value other than "1", including "0" or an empty string, takes the retry
                    // message branch.
                    if (text.equalsIgnoreCase("1")) {
                        Toast.makeText(getApplicationContext(), "Shop Assigned Successfully", Toast.LENGTH_LONG).show();

                        assigned_name.setText(ASSIGNED_NAME);
                        assigned_phone.setText(ASSIGNED_PHONE);
                        shop_available_linear.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Assign Again", Toast.LENGTH_LONG).show();
                    }
                    progressDialog.hide();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.hide();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Toast.makeText(getApplicationContext(), "  Please try again.", Toast.LENGTH_LONG).show();
                Log.e(TAG + "Volley_Error ", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Sends URLSHIP, built in the ship click with the entered amount. The response's data text is
     * always shown as a toast. When text is "1", the buttons are reset and the screen is replaced
     * by NavigationShop. Catching Exception also covers failures while building the toast.
     */
    private void SHIPPED() {
        progressDialog.show();
        Log.e(TAG + " SHIPPED", "" + URLSHIP);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URLSHIP, new Response.Listener<String>() {
            @Override
            public void onResponse(String _response) {
                Log.e(TAG + " SHIPPED", _response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(_response);
                    String text = jsonObject.getString("text");
                    String data = jsonObject.getString("data");

                    Toast.makeText(getApplicationContext(), data, Toast.LENGTH_LONG).show();

                    if (text.equalsIgnoreCase("1")) {

                        tv_addOrUpdateAmoumt.setVisibility(View.VISIBLE);
                        tv_shippOrder.setVisibility(View.GONE);
                        ll_amountChangable.setVisibility(View.GONE);
                        tv_status.setVisibility(View.GONE);
                        tv_amount.setText("Rs. "+AMOUNT);


                        // NEW_TASK with CLEAR_TASK empties the current task, so NavigationShop
                        // becomes its only activity and back cannot return to this order.
                        Intent intent = new Intent(ShopOrderDetail.this, NavigationShop.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();

                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.e(TAG + " excep", e.toString());
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Toast.makeText(getApplicationContext(), "  Please try again.", Toast.LENGTH_LONG).show();
                Log.e(TAG + "Volley_Error ", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Sends URLDELVERY with the same "text" equal to "1" success rule as ASSIGN_SHOP. On success
     * it refreshes the amount label from AMOUNT and stays on this screen.
     */
    private void DELVERY() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URLDELVERY, new Response.Listener<String>() {
            @Override
            public void onResponse(String _response) {
                Log.e("" + TAG, _response.toString());
                Log.e(TAG + "---", _response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(_response);
                    String text = jsonObject.getString("text");
                    if (text.equalsIgnoreCase("1")) {
                        Toast.makeText(getApplicationContext(), "Delivered Successfully", Toast.LENGTH_LONG).show();
                        tv_amount.setText("Rs. "+AMOUNT);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Assign Again", Toast.LENGTH_LONG).show();
                    }
                    progressDialog.hide();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.hide();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Toast.makeText(getApplicationContext(), "  Please try again.", Toast.LENGTH_LONG).show();
                Log.e(TAG + "Volley_Error ", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The up arrow behaves like back: it starts NavigationShop with the push-down animation and
     * finishes this activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(getApplicationContext(), NavigationShop.class));
                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back starts NavigationShop explicitly instead of relying on whatever is below in the stack.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(getApplicationContext(), NavigationShop.class));
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        finish();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The download icons pass the stored names. An empty name gives a target equal to the
            // download folder itself, which resolveInside rejects, so the task ends with result
            // false and no success dialog.
            case R.id.iv_downloadImg1:
                downLoadImage(strImg1);
                break;
            case R.id.iv_downloadImg2:
                downLoadImage(strImg2);
                break;
            case R.id.iv_downloadImg3:
                downLoadImage(strImg3);
                break;

            // The thumbnail taps open the full-screen viewer with the complete image URL in the
            // imgUrl extra.
            case R.id.iv_proImg1:

                Log.e("iv_proImg1", "https://shop-backend.example/shimla/uploads/json/" + strImg1);

                Intent intent = new Intent(this, ImageInFullScreen.class);
                intent.putExtra("imgUrl", "https://shop-backend.example/shimla/uploads/json/" + strImg1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.iv_proImg2:

                Log.e("iv_proImg2", "https://shop-backend.example/shimla/uploads/json/" + strImg2);

                Intent intent2 = new Intent(this, ImageInFullScreen.class);
                intent2.putExtra("imgUrl", "https://shop-backend.example/shimla/uploads/json/" + strImg2);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent2);
                break;
            case R.id.iv_proImg3:

                Log.e("iv_proImg3", "https://shop-backend.example/shimla/uploads/json/" + strImg3);

                Intent intent3 = new Intent(this, ImageInFullScreen.class);
                intent3.putExtra("imgUrl", "https://shop-backend.example/shimla/uploads/json/" + strImg3);
                intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent3);
                break;
            case R.id.ll_cancelOrder:
                cancelOrder();
                break;
            case R.id.tv_addOrUpdateAmoumt:

                // The first tap swaps the add/update button for the ship button and opens the
                // amount editor. Nothing is sent until ship is tapped.
                tv_addOrUpdateAmoumt.setVisibility(View.GONE);
                tv_shippOrder.setVisibility(View.VISIBLE);
                ll_amountChangable.setVisibility(View.VISIBLE);
                tv_status.setVisibility(View.GONE);


                break;
            case R.id.tv_shippOrder:

                // Validation examples: "" or "5 0" gives Enter Amount; "05" gives Please Enter
                // Valid Amount; "0" passes because its length is 1; "500" passes.
                AMOUNT = et_amount.getText().toString();
                if (AMOUNT.contains(" ") || AMOUNT.equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Enter Amount", Toast.LENGTH_LONG).show();
                } else if (AMOUNT.length()>=2 && AMOUNT.startsWith("0")) {
                    Toast.makeText(getApplicationContext(), "Please Enter Valid Amount", Toast.LENGTH_LONG).show();
                } else {

                    // The time is already URL-encoded as dd-MM-yyyy%20HH:mm:ss, so it can be
                    // concatenated into the query unchanged.
                    String time = getCurrentDateTime();
                    // Total and subtotal both carry the single entered amount. The shop id comes
                    // from preferences and the status is fixed as Shipped.
                    URLSHIP = "https://shop-backend.example/shimla/api/v1/ja/shopid_status_update_with_orderid?shopid=" + shaved_shared_preferences.get_userid()
                            + "&orderid=" + orderid + "&status=Shipped&ship_date=" + time+"&total="+AMOUNT+ "&subtotal="+AMOUNT;

                    Log.e(TAG, "-SELETED_SHOPSELETED_SHOP-" + URLSHIP);
                    // The editor is hidden before the reply arrives. Only a reply with text "1"
                    // leaves the screen.
                    ll_amountChangable.setVisibility(View.GONE);
                    SHIPPED();
                }
                break;
        }
    }

    /**
     * Asks for confirmation in a dialog that back or an outside touch cannot close. Confirm checks
     * connectivity and sends a status update with shopid 0 and status Pending to the same endpoint
     * the ship action uses. No only closes the dialog.
     */
    private void cancelOrder() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Want to Cancel !")
                    .setMessage("Are you sure the mentioned products are not available ?" +
                            " \nPress confirm to cancel order.")
                    .setCancelable(false)
                    .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            if (AppController.getInstance().isOnline()) {

                                String cancelApiUrl = "https://shop-backend.example/shimla/api/v1/ja/shopid_status_update_with_orderid?" +
                                        "shopid=" + "0" +
                                        "&orderid=" + orderid +
                                        "&status=Pending&cancel_date=0&cancel_reason=0 ";

                                Log.e(TAG + "  cancelApiUrl", cancelApiUrl);

                                callCancelApi(cancelApiUrl);

                            } else {
                                Toast.makeText(ShopOrderDetail.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }

                        }
                    })

                    .setNegativeButton("No", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {

        }
    }

    /**
     * Replaces progressDialog with a new cancelable spinner, so the user can close it while
     * waiting. No retry policy is set, so Volley's default timeout applies.
     */
    private void callCancelApi(String cancelApiUrl) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                cancelApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String _response) {
                Log.e(TAG + " shop_canceling_order ", "" + _response.toString());
                // The dialog is dismissed before parsing, so it closes on success, on an
                // unexpected reply and on a parse failure.
                progressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(_response);
                    String text = jsonObject.getString("text");

                    // A reply with text "1" clears the task and returns to NavigationShop. Any
                    // other reply leaves the screen as it is, with no message.
                    if (text.equalsIgnoreCase("1")) {
                        Intent intent = new Intent(ShopOrderDetail.this, NavigationShop.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception exc) {
                    Log.e(TAG + " api  exception", "" + exc.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Toast.makeText(ShopOrderDetail.this, "Please Retry", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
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
        requestQueue.add(stringRequest);
    }

    /**
     * Formats the current moment twice with the device's default zone and locale, and joins the
     * date and time with an encoded space, giving dd-MM-yyyy%20HH:mm:ss.
     */
    private String getCurrentDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        DateFormat dateFormat2 = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date) + "%20" + dateFormat2.format(date);
    }

    /**
     * Downloads one image and saves it as PNG. The parameters are the full URL at index 0 and the
     * file name at index 1. doInBackground returns null, so the outcome travels in the result
     * field, which onPostExecute reads on the main thread.
     */
    public class DownloadImages extends AsyncTask<String, String, String> {

        String result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog replaces the shared field, and onPostExecute dismisses the same
            // instance.
            progressDialog = new ProgressDialog(ShopOrderDetail.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            String fileName = "";
            Log.e("DownloadImages", "do_in_background   " + aurl);
            try {
                File dir = new File(DirectoryName, "images");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                URL url = new URL(aurl[0]);
                // downLoadImage has already replaced spaces with %20, so a name such as "a b.png"
                // is saved as "a%20b.png".
                fileName = aurl[1];
                URLConnection conection = url.openConnection();
                conection.connect();
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(resolveInside(DirectoryName, fileName))) {
                    // decodeStream returns null for data it cannot decode. compress inside
                    // storeImage then throws NullPointerException, which storeImage does not
                    // catch, so it reaches the catch below and sets result to false.
                    Bitmap img = BitmapFactory.decodeStream(input);
                    storeImage(img, output);
                }
                result = "true";
            } catch (Exception e) {
                Log.e("download img excep", "" + e.toString());
                result = "false";
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(String... progress) {
            Log.e("ASYNC img download", progress[0]);
        }

        @Override
        protected void onPostExecute(String unused) {
            progressDialog.dismiss();
            // Only a true result shows the confirmation dialog. Failures are only logged.
            if (result.equalsIgnoreCase("true")) {

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderDetail.this);
                builder.setMessage("Download Successfully")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                android.app.AlertDialog alert = builder.create();
                alert.show();
            }
        }

        /**
         * Writes the bitmap to the given stream and closes it. File and I/O errors are logged and
         * not rethrown, so doInBackground still reports success in those cases.
         */
        private void storeImage(Bitmap image, OutputStream pictureFile) {
            try {
                // PNG is lossless, so the quality value is ignored for this format.
                image.compress(Bitmap.CompressFormat.PNG, 90, pictureFile);
                pictureFile.close();

            } catch (FileNotFoundException e) {
                Log.e("storagefile", "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.e("storagefile", "Error accessing file: " + e.getMessage());
            }
        }
    }

    /**
     * Canonicalizes the base folder and base plus name, which resolves dot segments and symbolic
     * links. The result must lie strictly below the base, otherwise IOException is thrown.
     * Examples: "img.png" gives base/img.png, "../x.png" throws, and "" throws because it resolves
     * to the base folder itself, which lacks the trailing separator.
     */
    private static File resolveInside(String base, String name) throws IOException {
        File baseDir = new File(base).getCanonicalFile();
        File target = new File(baseDir, name).getCanonicalFile();
        if (!target.getPath().startsWith(baseDir.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * The download URL uses the raw name, while the saved file name has spaces turned into %20.
     */
    private void downLoadImage(String imgName) {

        new DownloadImages().execute("https://shop-backend.example/shimla/uploads/json/" + imgName, imgName.replaceAll(" ", "%20"));
    }
}

/*
 * Shows the details of one order to the signed-in user, using the order id, shop id, status and
 * amount passed in the launching intent. onCreate sets up the views and, when online, starts
 * FETCH_ORDERS. FETCH_ORDERS gets all of this user's orders, fills the views from the row whose id
 * matches, and records that row's shop id. It then always chains into FETCH_SHOP, which gets every
 * shop in the user's city. FETCH_SHOP keeps only the matching shop in three parallel lists that
 * back the spinner, and the spinner's selection fills the assignment views through SETSHOP.
 */
package com.fenranix.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenranix.App.AppController;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.ImageInFullScreen;
import com.fenranix.R;
import com.fenranix.adapter.Category;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewUserOrderDetail extends AppCompatActivity implements View.OnClickListener{
    TextView tv_order_id, v_date, v_num, v_add, v_amount, v_cus, v_cat, v_msg, cancel_assign, Status, shop_name, assign_name, assign_phone, shop_phone, assign_email, assign_city, submit_completed;
    Spinner selection;
    ArrayList<String> arrayList;
    ArrayList<String> arrayListId;
    /**
     * Index i of hasharrayList, arrayListId and arrayList describes the same shop, because
     * FETCH_SHOP appends to all three together. The spinner position is used to index all three,
     * so they must stay the same length and order.
     */
    ArrayList<HashMap<String, String>> hasharrayList;
    ProgressDialog progressDialog;
    /**
     * URL must be set before FETCH_ORDERS runs and URLSHOP before FETCH_SHOP, since both requests
     * read these fields. Shopid starts as "0", is replaced by the intent extra and then by the
     * matching order's shop_Id. STATUS and AMOUNT keep the intent values.
     */
    String orderid = "", Shopid = "0", TAG = "ViewUserOrderDetail ", URL = "", URLSHOP = "", URLASSIGN = "", URLSHIP = "", URLDELVERY = "", USERID = "", SELETED_SHOP = "", CATID = "", CITYID = "", ASSIGNED_NAME = "", ASSIGNED_PHONE = "", STATUS = "";
    LinearLayout shop_available_linear, amount_show;
    ArrayAdapter<String> arrayAdapter;
    Shaved_shared_preferences shaved_shared_preferences;
    String AMOUNT = "0";

    ImageView iv_img_1, iv_img_2, iv_img_3; // imageview
    LinearLayout ll_images; // LinearLayout
    /**
     * These stay empty until setImages builds a full URL for a non-blank image name; onClick
     * forwards whichever value they hold.
     */
    private String strImg1Url = ""; //  1st  img url
    private String strImg2Url = ""; //  2nd  img url
    private String strImg3Url = ""; //  3rd  img url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_user_order_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        shaved_shared_preferences = new Shaved_shared_preferences(this.getApplicationContext());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // One dialog serves both requests: FETCH_ORDERS hides it, and FETCH_SHOP shows it again
        // for the second call.
        progressDialog = new ProgressDialog(ViewUserOrderDetail.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Fetching Order Details...");

        arrayListId = new ArrayList<String>();
        arrayList = new ArrayList<String>();
        hasharrayList = new ArrayList<HashMap<String, String>>();
        arrayListId.clear();
        arrayList.clear();
        hasharrayList.clear();

        shop_available_linear = (LinearLayout) findViewById(R.id.shop_available_linear);
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        v_date = (TextView) findViewById(R.id.v_date);
        amount_show = (LinearLayout) findViewById(R.id.amount_show);
        submit_completed = (TextView) findViewById(R.id.submit_completed);
        v_amount = (TextView) findViewById(R.id.v_amount);
        v_cat = (TextView) findViewById(R.id.v_cat);
        v_cus = (TextView) findViewById(R.id.v_cus);
        v_num = (TextView) findViewById(R.id.v_num);
        v_add = (TextView) findViewById(R.id.v_add);
        v_msg = (TextView) findViewById(R.id.v_msg);

        // Images
         iv_img_1 = (ImageView) findViewById(R.id.iv_img_1);
         iv_img_2 = (ImageView) findViewById(R.id.iv_img_2);
         iv_img_3 = (ImageView) findViewById(R.id.iv_img_3);
         ll_images = (LinearLayout) findViewById(R.id.ll_images);
         iv_img_1.setVisibility(View.GONE);
         iv_img_2.setVisibility(View.GONE);
         iv_img_3.setVisibility(View.GONE);
         ll_images.setVisibility(View.GONE);

        cancel_assign = (TextView) findViewById(R.id.cancel_assign);
        Status = (TextView) findViewById(R.id.status);
        assign_name = (TextView) findViewById(R.id.assign_name);
        shop_name = (TextView) findViewById(R.id.shop_name);
        assign_phone = (TextView) findViewById(R.id.assign_phone);
        shop_phone = (TextView) findViewById(R.id.shop_phone);
        assign_email = (TextView) findViewById(R.id.assign_email);
        assign_city = (TextView) findViewById(R.id.assign_city);
        selection = (Spinner) findViewById(R.id.selection);
        shop_available_linear.setVisibility(View.VISIBLE);

        //ONCLICK
        iv_img_1.setOnClickListener(this);
        iv_img_2.setOnClickListener(this);
        iv_img_3.setOnClickListener(this);

        // getStringExtra returns null for an absent key, so orderid, Shopid, STATUS and AMOUNT may
        // be null. A null orderid or Shopid makes the equalsIgnoreCase calls in the response
        // listeners throw.
        Intent i = getIntent();
        orderid = i.getStringExtra("Orderid");
        Shopid = i.getStringExtra("Shopid");
        STATUS = i.getStringExtra("status");
        AMOUNT = i.getStringExtra("amount");
        // The user id goes into the orders URL and the city id into the shops URL built later in
        // FETCH_ORDERS.
        USERID = shaved_shared_preferences.get_userid();
        CITYID = shaved_shared_preferences.get_city();
        Log.e(TAG, "orderidorderid..   " + orderid);
        Log.e(TAG, "shop_id..   " + Shopid);
        Log.e(TAG, "USERID..   " + USERID);
        submit_completed.setText(STATUS);
        tv_order_id.setText("Order Id:    " + orderid);

        // Offline, no request is queued, so every view keeps its layout text apart from the order
        // id and status set above.
        if (AppController.getInstance().isOnline()) {
            URL = "https://backend.example/shimla/api/v1/ja/fetchorderswithuserid?userid=" + USERID;
            Log.e(TAG, "USERID..   " + URL);
            FETCH_ORDERS(orderid);
        } else {
            Toast.makeText(this.getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // Setting an adapter with at least one item makes the spinner report position 0, so
        // SETSHOP runs for the first shop without a tap; an empty list selects nothing.
        selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the adapter built on arrayList, so it is also a valid index
                // into arrayListId.
                String str_id = arrayListId.get(position);
                String str_name = arrayList.get(position);
                SELETED_SHOP = str_id;
                SETSHOP(str_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Turns the status passed in the intent into an upper-case label and shows the amount from the
     * intent. A status outside the four known values leaves the label as onCreate set it, and a
     * null STATUS throws here.
     */
    private void SET_CASE() {
        submit_completed.setVisibility(View.VISIBLE);
        cancel_assign.setVisibility(View.INVISIBLE);
        v_amount.setText("Rs. " + AMOUNT);
        if (STATUS.equalsIgnoreCase("pending")) {
            submit_completed.setText("PENDING");
        } else if (STATUS.equalsIgnoreCase("processing")) {
            submit_completed.setText("PROCESSING");
            v_amount.setText("Rs. " + AMOUNT);
        } else if (STATUS.equalsIgnoreCase("shipped")) {
            submit_completed.setText("SHIPPED");
        } else if (STATUS.equalsIgnoreCase("delivered")) {
            submit_completed.setText("DELIVERED");
        }
    }

    /**
     * Fills the assignment views from the stored map whose "Id" matches str_id, ignoring case.
     * Every map key was stored as "" + value, so the lookups return strings rather than null. If
     * no map matches, the views and ASSIGNED_* fields are left as they were.
     */
    private void SETSHOP(String str_id) {
        String shopId, shopname, phonenumber, shopCity, shoplastname, shopEmail, shopCategory;  // values read from the shop map
        for (int i = 0; i < hasharrayList.size(); i++) {
            shopId = hasharrayList.get(i).get("Id");
            if (shopId.equalsIgnoreCase(str_id)) {
                shopname = hasharrayList.get(i).get("firstname");
                shoplastname = hasharrayList.get(i).get("lastname");
                shopEmail = hasharrayList.get(i).get("email");
                shopCategory = hasharrayList.get(i).get("category_name");
                shopCity = hasharrayList.get(i).get("city_name");

                assign_name.setText(shopname + " " + shoplastname);
                assign_email.setText(shopEmail);
                assign_city.setText(shopCity);
                ASSIGNED_NAME = shopname + " " + shoplastname;
                // The phone lookup is wrapped on its own, so a failure here is only logged and the
                // name, email and city already set remain.
                try {
                    phonenumber = hasharrayList.get(i).get("phonenumber");
                    assign_phone.setText(phonenumber);
                    ASSIGNED_PHONE = phonenumber;
                } catch (Exception ex) {
                    Log.e(TAG + "  get phonenumber", ex.toString());
                }
            }
        }
    }

    /**
     * Queues a GET for all of the user's orders, then shows only the row whose "orderid" equals
     * the given id, ignoring case. The response listener always ends by calling FETCH_SHOP, so the
     * two requests run strictly one after the other.
     */
    private void FETCH_ORDERS(final String orderid) {
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + "  FETCH_ORDERS", response.toString());
                        try {

                            // A missing "data" array or a body that is not JSON throws
                            // JSONException, which skips the whole loop.
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Category category = new Category();

                                // getString throws when a key is absent, so one incomplete row
                                // stops the loop and leaves any later rows unread.
                                String orderId = jsonObject.getString("orderid");
                                // CATID is assigned for every row, not just the matching one, so
                                // after the loop it holds the last row read.
                                CATID = jsonObject.getString("categoryid");
                                String CAT_name = jsonObject.getString("category_name");
                                String blank_msg = jsonObject.getString("blank_msg");
                                String date_time = jsonObject.getString("date_time");
                                String img1 = jsonObject.getString("image1");
                                String img2 = jsonObject.getString("image2");
                                String img3 = jsonObject.getString("image3");
                                // This local STATUS hides the field of the same name; the field
                                // keeps the intent's value.
                                String STATUS = jsonObject.getString("status");

                                // If several rows share the id, each overwrites the views, so the
                                // last one wins.
                                if (orderid.equalsIgnoreCase(orderId)) {
                                    tv_order_id.setText("Order Id:    " + orderid);
                                    v_date.setText("Order Date:  " + date_time);
                                    String process_date = jsonObject.getString("process_date");
                                    String amount = jsonObject.getString("total");
                                    v_amount.setText("Rs. " + amount);
                                    // A total of "0" shows "NA" instead of "Rs. 0"; any other
                                    // value, for example "250", shows "Rs. 250".
                                    if (amount.equalsIgnoreCase("0") || amount.equalsIgnoreCase("")) {
                                        v_amount.setText("NA");
                                    }
                                    v_cat.setText(CAT_name);
                                    v_msg.setText(blank_msg);
                                    if (blank_msg.equalsIgnoreCase("")) {
                                        v_msg.setText("No Message");
                                    }
                                    setImages(img1, img2, img3);
                                    Status.setText("Status:  " + STATUS);
                                    // This replaces the intent's shop id, so FETCH_SHOP searches
                                    // for the shop recorded on the order.
                                    Shopid = jsonObject.getString("shop_Id");
                                }
                            }
                            progressDialog.hide();
                        } catch (JSONException e) {
                            Log.e(TAG + "FETCH_ORDERS excep ", "" + e.toString());
                        }
                        progressDialog.hide();
                        // This runs even after a JSONException, in which case Shopid is still the
                        // intent value or whatever an earlier matched row set.
                        URLSHOP = "https://backend.example/shimla/api/v1/ja/fetch_all_shops_with_cityid?cityid=" + CITYID;
                        FETCH_SHOP(Shopid);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.hide();
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                // Both puts use the same key, so the second replaces the first and the header map
                // ends with only the form-encoded value.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            // Volley asks for this only when it builds a request body.
            public String getBodyContentType() {
                return "application/json";
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(request);
    }

    /**
     * Shows up to three order images, each on its own. A blank name leaves its view hidden, and a
     * non-blank one reveals both the view and the shared container.
     */
    private void setImages(String img1, String img2, String img3) {
        Log.e(TAG + " Images ", "1st=" + img1 + "    2nd=" + img2 + "   3rd=" + img3);
        // All spaces are removed, not only at the ends, so " a b.jpg" becomes "ab.jpg" and a name
        // of only spaces counts as blank.
        String strImg1 = img1.replaceAll(" ", "");
        String strImg2 = img2.replaceAll(" ", "");
        String strImg3 = img3.replaceAll(" ", "");
        if (!strImg1.equalsIgnoreCase("")) {
            iv_img_1.setVisibility(View.VISIBLE);
            ll_images.setVisibility(View.VISIBLE);
            try {
                strImg1Url = "https://backend.example/shimla/uploads/json/" + strImg1;
                Picasso.with(this).load(strImg1Url).into(iv_img_1);
            } catch (Exception e) {
                iv_img_1.setVisibility(View.GONE);
                Log.e("set img 1", "exceptin  " + e.toString());
            }
        }
        if (!strImg2.equalsIgnoreCase("")) {
            iv_img_2.setVisibility(View.VISIBLE);
            ll_images.setVisibility(View.VISIBLE);
            try {
                strImg2Url = "https://backend.example/shimla/uploads/json/" + strImg2;
                Picasso.with(this).load(strImg2Url).into(iv_img_2);
            } catch (Exception e) {
                Log.e("set img 2", "exceptin  " + e.toString());
                iv_img_2.setVisibility(View.GONE);
            }
        }
        if (!strImg3.equalsIgnoreCase("")) {
            iv_img_3.setVisibility(View.VISIBLE);
            ll_images.setVisibility(View.VISIBLE);
            try {
                strImg3Url = "https://backend.example/shimla/uploads/json/" + strImg3;
                Picasso.with(this).load(strImg3Url).into(iv_img_3);
            } catch (Exception e) {
                iv_img_3.setVisibility(View.GONE);
                Log.e("set img3", "exceptin  " + e.toString());
            }
        }
    }

    /**
     * Queues a GET for every shop in the user's city and keeps only rows whose "shopid" equals the
     * given id, ignoring case. The kept rows are appended to the three parallel lists and bound to
     * the spinner, which then drives SETSHOP.
     */
    private void FETCH_SHOP(final String Shopid) {
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.GET, URLSHOP,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + "  FETCH_SHOP", response.toString());
                        try {
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                            // As in FETCH_ORDERS, a row missing any of these keys throws and ends
                            // the loop early.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String shopid = jsonObject.getString("shopid");
                                String shopname = jsonObject.getString("firstname");
                                String lastname = jsonObject.getString("lastname");
                                String email = jsonObject.getString("email");
                                String shop = jsonObject.getString("shopname");
                                String phonenumber = jsonObject.getString("phonenumber");
                                String catId = jsonObject.getString("category_Id");
                                String shopCity = jsonObject.getString("city_name");
                                String shopCategory = jsonObject.getString("category_name");

                                // Matching rows are appended without a duplicate check, so
                                // repeated ids give repeated spinner entries. Because the lists
                                // are never cleared here, a second call would add to them.
                                if (Shopid.equalsIgnoreCase(shopid)) {
                                    shop_name.setText(shop + "");
                                    shop_phone.setText(phonenumber);
                                    Log.e("shop id", Shopid + "-xxx-" + shopid);
                                    Log.e("shop name", Shopid + "-xxx-" + shopname);
                                    Log.e("shop last", Shopid + "-xxx-" + lastname);
                                    Log.e("shop  phn", Shopid + "-xxx-" + phonenumber);

                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    hashMap.put("Id", "" + shopid);
                                    hashMap.put("firstname", "" + shopname);
                                    hashMap.put("lastname", "" + lastname);
                                    hashMap.put("email", "" + email);
                                    hashMap.put("phonenumber", "" + phonenumber);
                                    hashMap.put("category_name", "" + shopCategory);
                                    hashMap.put("city_name", "" + shopCity);
                                    hasharrayList.add(hashMap);
                                    arrayListId.add(shopid);
                                    arrayList.add(shop);
                                }
                            }
                            // The adapter is rebuilt from arrayList. With no match the list is
                            // empty, the spinner stays blank and SETSHOP never runs.
                            arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.textlayout, arrayList);
                            selection.setAdapter(arrayAdapter);
                            progressDialog.hide();
                        } catch (JSONException e) {
                            Log.e(TAG + "FETCH_Shop excep ", "" + e.toString());
                            e.printStackTrace();
                        }
                        progressDialog.hide();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.hide();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            public String getBodyContentType() {
                return "application/json";
            }
        };
        // This sets a 60000 ms timeout per attempt, keeping Volley's default retry count and
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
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
                // Up navigation opens the order list explicitly and finishes this screen, matching
                // onBackPressed.
                startActivity(new Intent(this.getApplicationContext(), UserOrder.class));
                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onBackPressed() {
        // Back does not just pop the stack: it starts UserOrder with the push-down animation and
        // closes this activity.
        startActivity(new Intent(this.getApplicationContext(), UserOrder.class));
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed so it does not outlive the activity's window, since a response
        // could arrive after a hide.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Opens the tapped image full screen. An image whose name was blank keeps an empty URL, but
     * its view stays hidden and cannot be tapped.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_img_1:
                Intent i1 = new Intent(this, ImageInFullScreen.class);
                i1.putExtra("imgUrl", "" + strImg1Url);
                i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i1);
                break;
            case R.id.iv_img_2:
                Intent i2 = new Intent(this, ImageInFullScreen.class);
                i2.putExtra("imgUrl", "" + strImg2Url);
                i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i2);
                break;
            case R.id.iv_img_3:
                Intent i3 = new Intent(this,ImageInFullScreen.class);
                i3.putExtra("imgUrl",""+strImg3Url);
                i3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i3);
                break;
        }
    }
}

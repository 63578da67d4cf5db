/*
 * An activity that lists the products of one category, grouped under their subcategories, above a
 * cart badge, a count and a running total read from a local database. onCreate reads the selected
 * category id and the login flag from shared preferences and fills the cart labels once. It then
 * starts a Handler loop that repeats that recount while the screen is visible. Loading is chained:
 * FETCH_PRODUCT downloads all products into hashMapArrayList, and only if it got at least one does
 * it call FETCH_SUBCAT, which keeps the subcategories of the selected category, attaches their
 * products and hands mobileOSes to a RecyclerAdapter. The cart link and checkout open
 * CartActivity; back and the up arrow open a navigation screen chosen by the login flag.
 */
package com.fenranix.expand;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.fenranix.App.AppController;
import com.fenranix.CartActivity;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.NavigationScreen;
import com.fenranix.R;
import com.fenranix.adapter.CategoryParcelableAdap;
import com.fenranix.adapter.MobileOS;
import com.fenranix.adapter.RecyclerAdapter;
import com.fenranix.database.MyDataBases;
import com.fenranix.user.UserNavigation;

import io.fabric.sdk.android.Fabric;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceExpand extends AppCompatActivity {
    private RecyclerView recyclerView;
    private RecyclerAdapter adapter;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Groups shown by the list, one MobileOS per subcategory of the selected category; filled only
     * by FETCH_SUBCAT and never cleared in this class.
     */
    private ArrayList<MobileOS> mobileOSes;
    /**
     * Static, so they point at the views of the most recently created instance; onCreate reassigns
     * them each time.
     */
    public static TextView count_total, count_totalBottom;
    String TAG = "SERVICE_EXPAND";
    Runnable runnable;
    /**
     * Number of products in the local cart database as last counted by onCreate or the refresh
     * loop; the cart link opens the cart only when it is above zero.
     */
    int C = 0;

    MyDataBases myDataBases;

    LinearLayout cart_click;
    TextView tv_checkOut, totalPrice;
    /**
     * Products from the last FETCH_PRODUCT response, one map per product with keys Id,
     * subcategory_Id, product_name, price and date; FETCH_SUBCAT reads it to group products, so it
     * must be filled first.
     */
    private ArrayList<HashMap<String, String>> hashMapArrayList;
    /**
     * CATID is the category whose subcategories are shown; it is compared case-insensitively with
     * each subcategory's category_Id.
     */
    String UNIT, CAT, CATID;
    /**
     * Running cart total kept as BigDecimal so decimal prices add up exactly; reset to zero before
     * each recount.
     */
    BigDecimal tot = BigDecimal.ZERO;

    Handler handler = new Handler();
    /**
     * 1 means a logged-in user and selects UserNavigation over NavigationScreen when leaving.
     */
    int login = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_service_expand);

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        myDataBases = new MyDataBases(getApplicationContext());

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        cart_click = (LinearLayout) findViewById(R.id.cart_click);
        count_total = (TextView) findViewById(R.id.count_total);
        tv_checkOut = (TextView) findViewById(R.id.tv_checkOut);
        totalPrice = (TextView) findViewById(R.id.total);
        count_totalBottom = (TextView) findViewById(R.id.count_totalBottom);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        handler = new Handler();

        hashMapArrayList = new ArrayList<>();
        hashMapArrayList.clear();

        // The category to show comes from shared preferences rather than the Intent, so it must be
        // stored there before this activity starts.
        UNIT = shaved_shared_preferences.get_unit();
        CATID = shaved_shared_preferences.get_catid();
        CAT = shaved_shared_preferences.get_cat();
        login = shaved_shared_preferences.get_user_login();

        Log.e(TAG + "", "--" + CAT);
        Log.e(TAG + "", "--" + CATID);

        mobileOSes = new ArrayList<MobileOS>();

        cart_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Relies on the count from the last recount, not a fresh query; the refresh loop
                // is removed before leaving because finish() follows.
                if (C > 0) {

                    handler.removeCallbacks(runnable);
                    Intent in = new Intent(getApplicationContext(), CartActivity.class);
                    startActivity(in);
                    finish();

                } else {

                    Toast.makeText(getApplicationContext(), "Cart is Empty", Toast.LENGTH_LONG).show();
                }

            }
        });


        // The size of PROD() is the count shown; for each stored product code, getCount and
        // getPrice return its quantity and unit price as strings.
        if (myDataBases.PROD().size() > 0) {
            C = 0;
            C = myDataBases.PROD().size();
            count_total.setText("" + C);
            count_totalBottom.setText("Count: " + C);

            tot = BigDecimal.ZERO;
            for (int i = 0; i < myDataBases.PROD().size(); i++) {
                String prod_code = myDataBases.PROD().get(i);
                String qty = myDataBases.getCount(prod_code);
                String price = myDataBases.getPrice(prod_code);

                // The running total is the sum of qty × price per stored product. For example, 2 ×
                // 150 plus 1 × 40 gives 340. The price may have a decimal part, e.g. "12.50".
                tot = new BigDecimal(price).multiply(new BigDecimal(qty)).add(tot);
                // Set inside the loop, so the label passes through partial sums and ends on the
                // full total.
                totalPrice.setText("Total: ₹" + tot);
            }

        } else {

            // With no stored products, all three labels are reset to zero instead of keeping
            // earlier text.
            count_total.setText("0");
            totalPrice.setText("Total: ₹" + 0);
            count_totalBottom.setText("Count: 0");
        }

        // Refreshes the cart count and total every 3 seconds
        runnable = new Runnable() {
            @Override
            public void run() {
                // The next run is scheduled before the work, so an exception in the body does not
                // end the loop.
                handler.postDelayed(this, 3000);
                try {

                    if (myDataBases.PROD().size() > 0) {
                        C = 0;
                        C = myDataBases.PROD().size();
                        count_total.setText("" + C);
                        count_totalBottom.setText("Count: " + C);

                        tot = BigDecimal.ZERO;
                        for (int i = 0; i < myDataBases.PROD().size(); i++) {
                            String prod_code = myDataBases.PROD().get(i);
                            String qty = myDataBases.getCount(prod_code);
                            String price = myDataBases.getPrice(prod_code);

                            // Quantity is parsed as an int here: a value such as "1.5" throws
                            // NumberFormatException, the catch below absorbs it, and the labels
                            // keep what was set before the failure. Example: qty "3" and price
                            // "12.50" give 12.50 × 3 = 37.50, shown as "Total: ₹37.50" because
                            // BigDecimal keeps the price's scale.
                            int q = Integer.parseInt(qty);
                            BigDecimal p = new BigDecimal(price);
                            Log.e("ttttttttt", "--" + prod_code);
                            Log.e("ttttttttt", "--" + q);
                            Log.e("ttttttttt", "--" + p);

                            tot = p.multiply(BigDecimal.valueOf(q)).add(tot);
                            Log.e("ttttttttt", "--" + tot);
                            totalPrice.setText("Total: ₹" + tot);

                        }

                    } else {

                        count_total.setText("0");
                        totalPrice.setText("Total: ₹" + 0);
                        count_totalBottom.setText("Count: 0");
                    }
                } catch (Exception e) {
                    e.getMessage();
                }

            }
        };
        // The first run comes 3 seconds after creation, since onCreate has already filled the
        // labels once.
        handler.postDelayed(runnable, 3000);


        tv_checkOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checkout decides emptiness from the badge text rather than C, so it follows
                // whatever was last written to count_total.
                if (count_total.getText().equals("0")) {

                    Toast.makeText(getApplicationContext(), "Cart is Empty", Toast.LENGTH_LONG).show();
                } else {
                    // Leaving through finish() brings onStop and onDestroy, which remove the
                    // refresh callback.
                    Intent in = new Intent(getApplicationContext(), CartActivity.class);
                    startActivity(in);
                    finish();
                    Toast.makeText(getApplicationContext(), "Please Confirm Order", Toast.LENGTH_LONG).show();

                }

            }
        });


        // Offline, no request is made and the list never gets an adapter.
        if (AppController.getInstance().isOnline()) {
            FETCH_PRODUCT();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Downloads every subcategory and builds mobileOSes from those whose category_Id matches
     * CATID, attaching to each the products in hashMapArrayList with the same subcategory id. It
     * is called only from FETCH_PRODUCT's response, so the product list is complete by then.
     */
    private void FETCH_SUBCAT() {

        Log.e(TAG + "PR_P ", "ENTER--" + CATID);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://shop-api.example/shimla/api/v1/ja/fetchsubcategoryjson",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e(TAG + "_DATA", s.toString());

                        try {
                            JSONObject Obj = new JSONObject(s);
                            JSONArray data = Obj.getJSONArray("data");

                            // A missing key makes getString throw JSONException, which ends the
                            // loop; groups added before it are kept and still shown by the adapter
                            // set after the catch.
                            for (int i = 0; i < data.length(); i++) {

                                JSONObject object1 = data.getJSONObject(i);
                                String Id = object1.getString("Id");
                                String category_Id = object1.getString("category_Id");
                                String product_sub_category = object1.getString("sub_category");
                                String subcategory_image = object1.getString("subcategory_image");
                                String date = object1.getString("date");
                                String isActive_prod_sub = object1.getString("isActive");

                                Log.e("" + TAG, "" + Id);
                                Log.e("" + TAG, "" + category_Id);
                                Log.e("" + TAG, "" + product_sub_category);
                                Log.e("" + TAG, "" + subcategory_image);

                                Log.e(TAG + "CATT_", category_Id + "--" + CATID);

                                // Example: with CATID "3", a subcategory {Id "7", category_Id "3"}
                                // is kept and collects every product whose subcategory_Id is "7";
                                // one with category_Id "4" is skipped.
                                if (category_Id.equalsIgnoreCase(CATID)) {

                                    List<CategoryParcelableAdap> singleItem = new ArrayList<CategoryParcelableAdap>();

                                    // Scans all products for each kept subcategory, so the work
                                    // grows with subcategories × products.
                                    for (int h = 0; h < hashMapArrayList.size(); h++) {

                                        String subcategory_Id = hashMapArrayList.get(h).get("subcategory_Id");

                                        Log.e(TAG + "CATT_", Id + "--" + subcategory_Id);


                                        Log.e(TAG + "CAT_S", Id + "--" + subcategory_Id);

                                        if (subcategory_Id.equalsIgnoreCase(Id)) {

                                            String ID = hashMapArrayList.get(h).get("Id");

                                            String prod_name = hashMapArrayList.get(h).get("product_name");
                                            String price = hashMapArrayList.get(h).get("price");

                                            CategoryParcelableAdap categoryParcelableAdap = new CategoryParcelableAdap("" + CATID, subcategory_Id, ID, prod_name, price);
                                            singleItem.add(categoryParcelableAdap);
                                        }

                                    }

                                    // The title joins the subcategory name and image with "::"; a
                                    // subcategory with no matching products is still added, with
                                    // an empty list.
                                    mobileOSes.add(new MobileOS(product_sub_category + "::" + subcategory_image, singleItem));

                                }
                            }

                            LinearLayoutManager layoutManager = new LinearLayoutManager(ServiceExpand.this);
                            recyclerView.setLayoutManager(layoutManager);
                            adapter = new RecyclerAdapter(ServiceExpand.this, mobileOSes);
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        LinearLayoutManager layoutManager = new LinearLayoutManager(ServiceExpand.this);
                        recyclerView.setLayoutManager(layoutManager);
                        adapter = new RecyclerAdapter(ServiceExpand.this, mobileOSes);
                        recyclerView.setAdapter(adapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Any Volley error, not only a timeout, shows this message; mobileOSes and
                        // the list are left as they were.
                        Toast.makeText(getApplicationContext(), "Time out. Please try again.", Toast.LENGTH_LONG).show();
                        Log.e(TAG + "Volley_Error ", volleyError.toString());

                    }
                }) {

            // A GET request carries no body, so the empty parameter map adds nothing to the
            // request.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String VALUE = "application/json";
                String VALUE1 = "application/x-www-form-urlencoded";
                params.put("Content-Type", VALUE);
                params.put("Content-Type", VALUE1);
                return params;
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
     * Starts the loading chain: it clears hashMapArrayList, downloads all products, stores one map
     * per product, then calls FETCH_SUBCAT. Products are not filtered by category here; that
     * filter is applied in FETCH_SUBCAT.
     */
    private void FETCH_PRODUCT() {

        hashMapArrayList.clear();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://shop-api.example/shimla/api/v1/ja/fetchproductsjson",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("" + TAG, s.toString());
                        try {
                            JSONObject Obj = new JSONObject(s);
                            JSONArray data = Obj.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {

                                JSONObject object1 = data.getJSONObject(i);
                                String Id = object1.getString("Id");
                                String product_name = object1.getString("product_name");
                                String subcategory_Id = object1.getString("subcategory_Id");
                                String price = object1.getString("price");
                                // getString throws for a missing key, so a product without date
                                // ends the loop and the FETCH_SUBCAT call below is skipped.
                                String date = object1.getString("date");

                                Log.e(TAG + "PR_P ", Id + "--" + CATID);
                                Log.e(TAG + "PR_S", "" + subcategory_Id);
                                Log.e(TAG + "PR_", "" + product_name);
                                Log.e(TAG + "PR_", "" + price);


                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("Id", "" + Id);
                                map.put("subcategory_Id", "" + subcategory_Id);
                                map.put("product_name", "" + product_name);
                                map.put("price", "" + price);
                                map.put("date", "" + date);

                                hashMapArrayList.add(map);

                            }

                            // An empty product array, or a parse failure before this point, means
                            // FETCH_SUBCAT never runs and the list shows no groups.
                            if (hashMapArrayList.size() > 0) {

                                FETCH_SUBCAT();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Volley delivers responses later on the main thread, so FETCH_SUBCAT's
                        // result has not arrived yet; this adapter shows the current mobileOSes
                        // and is replaced when the subcategory response is handled.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(ServiceExpand.this);
                        recyclerView.setLayoutManager(layoutManager);
                        adapter = new RecyclerAdapter(ServiceExpand.this, mobileOSes);
                        recyclerView.setAdapter(adapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(getApplicationContext(), "Time out. Please try again.", Toast.LENGTH_LONG).show();
                        Log.e(TAG + "Volley_Error ", volleyError.toString());

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String VALUE = "application/json";
                String VALUE1 = "application/x-www-form-urlencoded";
                params.put("Content-Type", VALUE);
                params.put("Content-Type", VALUE1);
                return params;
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
     * adapter stays null until a response has set it; once set, it stores its own state into the
     * same bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            adapter.onSaveInstanceState(outState);
        }
    }

    /**
     * The restored bundle reaches the adapter only if a response has already created it; otherwise
     * that state is dropped.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (adapter != null) {
            adapter.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow does not return to the previous activity: it stops the refresh loop,
            // opens a navigation screen chosen by login with a push-down animation, and finishes
            // this one.
            case android.R.id.home:
                handler.removeCallbacks(runnable);
                if (login == 1) {

                    Intent a = new Intent(getApplicationContext(), UserNavigation.class);
                    startActivity(a);
                    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                    finish();

                } else {

                    Intent b = new Intent(getApplicationContext(), NavigationScreen.class);
                    startActivity(b);
                    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                    finish();
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * super is not called, so the default back behaviour is replaced by the same routing as the up
     * arrow.
     */
    @Override
    public void onBackPressed() {

        handler.removeCallbacks(runnable);

        if (login == 1) {

            Intent a = new Intent(getApplicationContext(), UserNavigation.class);
            startActivity(a);
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            finish();

        } else {

            Intent b = new Intent(getApplicationContext(), NavigationScreen.class);
            startActivity(b);
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            finish();
        }


    }


    /**
     * Removing the callback here also covers exits, such as checkout, that do not stop the loop
     * themselves.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Stops the periodic refresh whenever the screen is no longer visible. onRestart posts the
        // loop again.
        handler.removeCallbacks(runnable);

        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Posts with no delay so the labels update at once when the user comes back, for example
        // after changing the cart; the loop then repeats every 3 seconds. onStop removed the
        // earlier callback, so only one chain runs.
        handler.post(runnable);
    }


}

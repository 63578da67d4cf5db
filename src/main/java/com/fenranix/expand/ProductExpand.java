/*
 * Shows the products of one category grouped by subcategory, with a cart count and total read from
 * the local database. onCreate reads the chosen category id and login flag from shared preferences
 * and fills the cart summary. It then starts a handler loop that recomputes that summary every 3
 * seconds and, when online, calls FETCH_PRODUCT. That response fills allProductArrLst and, only if
 * any product came back, queues FETCH_SUBCAT, which pairs each subcategory of the chosen category
 * with its products and hands the groups to a RecyclerAdapter. The loop is removed when leaving
 * for the cart, on back, up, stop and destroy, and is posted again on restart.
 */
package com.fenranix.expand;

import android.app.ProgressDialog;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductExpand extends AppCompatActivity {


    private RecyclerView recyclerView;
    String TAG = "PRODUCT_EXPAND";

    private RecyclerAdapter adapter;
    /**
     * One entry per subcategory of the chosen category, built in FETCH_SUBCAT and never cleared
     * there, so each call appends to what earlier calls added.
     */
    private ArrayList<MobileOS> mobileOSes;


    ProgressDialog progressDialog;

    /**
     * Products from the last product fetch, one map per product with the string keys Id,
     * subcategory_Id, product_name, price and date; FETCH_SUBCAT reads Id, subcategory_Id,
     * product_name and price from it.
     */
    private ArrayList<HashMap<String, String>> allProductArrLst;

    String UNIT, CATID, CAT;
    LinearLayout cart_click;
    TextView orderplace, count_total, total;
    /**
     * Kept as BigDecimal so decimal prices add exactly: 0.10 added three times gives 0.30, not a
     * binary approximation.
     */
    BigDecimal tot = BigDecimal.ZERO;
    /**
     * Number of entries in the cart table, not the sum of quantities, so two units of one product
     * give 1. Both cart buttons open the cart only when this is above zero, and it is set only at
     * start-up and by the polling runnable.
     */
    int C = 0;
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Read once in onCreate; 1 sends back and up navigation to UserNavigation, any other value to
     * NavigationScreen.
     */
    int login = 0;
    Shaved_shared_preferences shaved_shared_preferences;
    MyDataBases myDataBases;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_product_expand);

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        myDataBases = new MyDataBases(getApplicationContext());
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Fetching Products...");


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        cart_click = (LinearLayout) findViewById(R.id.cart_click);
        count_total = (TextView) findViewById(R.id.count_total);
        orderplace = (TextView) findViewById(R.id.orderplace);
        total = (TextView) findViewById(R.id.total);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        handler = new Handler();


        allProductArrLst = new ArrayList<>();
        allProductArrLst.clear();

        UNIT = shaved_shared_preferences.get_unit();
        // CATID selects which subcategories FETCH_SUBCAT keeps; if it is null no subcategory
        // matches, because equalsIgnoreCase(null) returns false.
        CATID = shaved_shared_preferences.get_catid();
        CAT = shaved_shared_preferences.get_cat();
        login = shaved_shared_preferences.get_user_login();
        mobileOSes = new ArrayList<>();


        cart_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // C can lag behind the cart table by up to 3 seconds, since after start-up only
                // the runnable refreshes it.
                if (C > 0) {
                    // Stops the loop at once instead of waiting for onStop.
                    handler.removeCallbacks(runnable);
                    Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Cart is Empty", Toast.LENGTH_LONG).show();
                }


            }
        });

        // The total is the sum of quantity × price over every product in the cart. For example, 2
        // at 30 plus 1 at 45 gives 105. Prices are parsed as decimals, so a stored price like
        // "12.50" counts as 12.50.
        if (myDataBases.PROD().size() > 0) {
            C = 0;
            C = myDataBases.PROD().size();
            count_total.setText("" + C);

            tot = BigDecimal.ZERO;
            // Each entry of PROD() serves as the key for getCount and getPrice.
            for (int t = 0; t < myDataBases.PROD().size(); t++) {
                String cc = myDataBases.PROD().get(t);
                String Q = myDataBases.getCount(cc);
                String PP = myDataBases.getPrice(cc);

                // Quantity goes through the BigDecimal constructor here, unlike the runnable,
                // which needs an integer: a quantity of "1.5" at 20 adds 30.0 here.
                tot = new BigDecimal(PP).multiply(new BigDecimal(Q)).add(tot);
                // The label is rewritten on every pass, so it shows the running sum and ends on
                // the full total; with 3 at 10 then 2 at 5 it reads 30, then 40.
                total.setText("Total: ₹" + tot);
            }
        } else {
            count_total.setText("0");
            total.setText("Total: ₹0");
        }


        // Refreshes the cart count and total every 3 seconds
        runnable = new Runnable() {
            public void run() {
                // Rescheduled before the work, so the loop keeps going even if the body below
                // throws.
                handler.postDelayed(this, 3000);
                try {
                    // Same computation as in onCreate, repeated so changes to the cart table show
                    // up here within 3 seconds.
                    if (myDataBases.PROD().size() > 0) {
                        C = 0;
                        C = myDataBases.PROD().size();
                        count_total.setText("" + C);

                        tot = BigDecimal.ZERO;
                        for (int t = 0; t < myDataBases.PROD().size(); t++) {
                            String cc = myDataBases.PROD().get(t);
                            String Q = myDataBases.getCount(cc);
                            String PP = myDataBases.getPrice(cc);

                            // The quantity must be an integer string here; "2.5" makes parseInt
                            // throw, the catch below swallows it, and the count is already updated
                            // while the total label keeps whatever it last showed.
                            int qq = Integer.parseInt(Q);
                            BigDecimal pp = new BigDecimal(PP);

                            Log.e("ttttttttt", "--" + cc);
                            Log.e("ttttttttt", "--" + qq);
                            Log.e("ttttttttt", "--" + pp);
                            tot = pp.multiply(BigDecimal.valueOf(qq)).add(tot);
                            Log.e("ttttttttt", "--" + tot);
                            total.setText("Total: ₹" + tot);


                        }
                    } else {
                        count_total.setText("0");
                        total.setText("Total: ₹0");
                    }


                } catch (Exception g) {
                    // An exception ends only this run; the next one is already posted.
                    g.getMessage();
                }
            }
        };


        // First refresh comes 3 seconds after start-up; the block above covers the time until
        // then.
        handler.postDelayed(runnable, 3000);


        orderplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike cart_click, this does not remove the runnable itself; finish leads to
                // onStop and onDestroy, which do.
                if (C > 0) {
                    Intent intent = new Intent(getApplicationContext(), CartActivity.class);

                    startActivity(intent);
                    finish();
                    Toast.makeText(getApplicationContext(), "Please Confirm Order", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Cart is Empty", Toast.LENGTH_LONG).show();
                }

            }
        });


        // With no connection neither fetch runs and the list gets no adapter; only the cart
        // summary is shown.
        if (AppController.getInstance().isOnline()) {
            FETCH_PRODUCT();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Called only from FETCH_PRODUCT's response after allProductArrLst is filled, because each
     * subcategory is matched against that list.
     */
    private void FETCH_SUBCAT() {

        progressDialog.show();
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, "https://shop.example/shimla/api/v1/ja/fetchsubcategoryjson",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("" + TAG, response.toString());

                        progressDialog.hide();

                        try {
                            JSONObject jo = new JSONObject(response);
                            JSONArray ja = jo.getJSONArray("data");

                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject js = ja.getJSONObject(i);
                                String SUBCAT_Id = js.getString("Id");
                                String CategoryId = js.getString("category_Id");
                                String Subcategory = js.getString("sub_category");

                                String Subcategory_image = js.getString("subcategory_image");
                                String date = js.getString("date");
                                String isActive = js.getString("isActive");


                                Log.e("" + TAG, "" + SUBCAT_Id);
                                Log.e("" + TAG, "" + CategoryId);
                                Log.e("" + TAG, "" + Subcategory);
                                Log.e("" + TAG, "" + Subcategory_image);
                                Log.e(TAG + "CAT_", "" + CategoryId + "--" + CATID);
                                // Subcategories of other categories are skipped; the comparison
                                // ignores case, so "A1" matches "a1".
                                if (CategoryId.equalsIgnoreCase(CATID)) {
                                    ArrayList<CategoryParcelableAdap> singleItem = new ArrayList<CategoryParcelableAdap>();
                                    // Scans every product for each matching subcategory; a
                                    // subcategory with no products still gets a group, with an
                                    // empty list, added below.
                                    for (int p = 0; p < allProductArrLst.size(); p++) {
                                        String subcategory_Idd = allProductArrLst.get(p).get("subcategory_Id");
                                        Log.e(TAG + "CAT_S", "" + SUBCAT_Id + "--" + subcategory_Idd);
                                        if (subcategory_Idd.equalsIgnoreCase(SUBCAT_Id)) {
                                            String ProductId = allProductArrLst.get(p).get("Id");
                                            String product_Name = allProductArrLst.get(p).get("product_name");
                                            String price = allProductArrLst.get(p).get("price");
                                            singleItem.add(new CategoryParcelableAdap("" + CATID, subcategory_Idd, ProductId, product_Name, price));
                                        }
                                    }
                                    // The name and image are joined with "::" into one title
                                    // string, for example "Fruit" and "f.png" give "Fruit::f.png".
                                    mobileOSes.add(new MobileOS("" + Subcategory + "::" + Subcategory_image + "", singleItem));
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed record stops the loop; groups added before it remain and
                            // are still shown by the adapter below.
                            e.printStackTrace();
                        }

                        // A new adapter is built on every response, replacing the one
                        // FETCH_PRODUCT installed.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(ProductExpand.this);
                        recyclerView.setLayoutManager(layoutManager);
                        adapter = new RecyclerAdapter(ProductExpand.this, mobileOSes);
                        recyclerView.setAdapter(adapter);

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Toast.makeText(getApplicationContext(), "Time out. Please try again.", Toast.LENGTH_LONG).show();
                Log.e(TAG + "Volley_Error ", "" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Empty map, so no form parameters are added.
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                headers.put("Content-Type", "application/json");
                // Same key as the line above, so this put replaces it and only the form-urlencoded
                // value stays in the map.
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                return headers;
            }

            public String getBodyContentType() {
                return "application/json";
            }

        };

        // The app's one shared request queue.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(jsonObjectRequest);


    }


    private void FETCH_PRODUCT() {

        progressDialog.show();
        // Cleared before the request so a repeated call does not mix old and new products.
        allProductArrLst.clear();
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, "https://shop.example/shimla/api/v1/ja/fetchproductsjson",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("" + TAG, response.toString());

                        try {
                            JSONObject jo = new JSONObject(response);
                            JSONArray ja = jo.getJSONArray("data");

                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject js = ja.getJSONObject(i);
                                String ProductId = js.getString("Id");
                                String product_Name = js.getString("product_name");
                                String subcategory_Id = js.getString("subcategory_Id");
                                String price = js.getString("price");

                                String date = js.getString("date");
                                Log.e(TAG + "PR_ ", "" + ProductId);
                                Log.e(TAG + "PR_S", "" + subcategory_Id);

                                Log.e(TAG + "PR_", "" + product_Name);
                                Log.e(TAG + "PR_", "" + price);


                                // Each value is built with "" + concatenation, so it is a String;
                                // these keys must match the ones FETCH_SUBCAT reads.
                                HashMap<String, String> single = new HashMap<String, String>();
                                single.put("Id", "" + ProductId + "");
                                single.put("subcategory_Id", "" + subcategory_Id + "");
                                single.put("product_name", "" + product_Name + "");
                                single.put("price", "" + price + "");

                                single.put("date", "" + date + "");


                                allProductArrLst.add(single);

                            }

                            progressDialog.hide();

                            // The subcategory request is queued only when products came back; with
                            // an empty data array no groups are built and the list stays empty.
                            if (allProductArrLst.size() > 0) {
                                FETCH_SUBCAT();
                            }

                        } catch (JSONException e) {
                            // A bad record stops parsing; products read before it stay in the
                            // list, but FETCH_SUBCAT is not called because that call sits inside
                            // the try.
                            e.printStackTrace();
                        }

                        // Runs even after a parse error. Because FETCH_SUBCAT is asynchronous,
                        // this adapter shows mobileOSes as it is now, still empty on the first
                        // load, and is replaced when the subcategory response arrives.
                        progressDialog.hide();
                        LinearLayoutManager layoutManager = new LinearLayoutManager(ProductExpand.this);
                        recyclerView.setLayoutManager(layoutManager);
                        adapter = new RecyclerAdapter(ProductExpand.this, mobileOSes);
                        recyclerView.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Toast.makeText(getApplicationContext(), "Time out. Please try again.", Toast.LENGTH_LONG).show();
                Log.e(TAG + "Volley_Error ", "" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                headers.put("Content-Type", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                return headers;
            }

            public String getBodyContentType() {
                return "application/json";
            }

        };

        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(jsonObjectRequest);


    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // adapter stays null until a fetch response arrives, so nothing extra is saved before
        // then; otherwise the adapter writes its own state into the same bundle.
        if (adapter != null) {
            adapter.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Skipped while adapter is still null, so the adapter's saved state is applied only if one
        // exists at this point.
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


        // Only the up arrow is handled; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:

                handler.removeCallbacks(runnable);

                // Same navigation as onBackPressed: the target depends on the login flag read in
                // onCreate, and finish removes this screen from the back stack.
                if (login == 1) {
                    Intent intent = new Intent(getApplicationContext(), UserNavigation.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                    finish();
                } else {
                    Intent intent = new Intent(getApplicationContext(), NavigationScreen.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                    finish();
                }

                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // super is not called, so this navigation replaces the default back behaviour.
        handler.removeCallbacks(runnable);

        if (login == 1) {
            Intent intent = new Intent(getApplicationContext(), UserNavigation.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), NavigationScreen.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            finish();
        }


    }


    @Override
    protected void onDestroy() {
        // Also removed in onStop; removing a callback that is not posted has no effect.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Polling stops when the screen is no longer visible; onRestart posts the runnable again.
        handler.removeCallbacks(runnable);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // post rather than postDelayed, so the summary refreshes immediately on return and then
        // every 3 seconds through the runnable's own reschedule.
        handler.post(runnable);
    }
}

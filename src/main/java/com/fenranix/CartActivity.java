/*
 * Shows the items stored in the local cart database and builds an order from them. onCreate reads
 * the cart through MyDataBases, shows the count and the sum of quantity times price, and starts a
 * two-second refresh loop. It also calls FETCH_PRODUCT, which downloads the full product list and
 * keeps only the products whose ids are in the cart, for the list view. On confirm, GET_DATA joins
 * the cart rows into one request URL and passes it to FinalOrderScreen through Const. The
 * lifecycle and back-navigation methods remove the refresh loop from the shared Handler, and
 * onRestart posts it again.
 */
package com.fenranix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.fenranix.App.AppController;
import com.fenranix.Common.Const;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.adapter.CartAdapter;
import com.fenranix.adapter.Category;
import com.fenranix.database.MyDataBases;
import com.fenranix.user.FinalOrderScreen;
import com.fenranix.user.LoginUser;
import com.fenranix.user.UserNavigation;

import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends AppCompatActivity {

    /**
     * Prefix for every Log.e call in this class; other parts are appended to it to tell the log
     * lines apart.
     */
    String TAG = "CartActivity ";

    private ListView listView;
    CartAdapter adapter;

    ArrayList<String> arrayListFP;
    /**
     * Product ids of the cart rows, as returned by myDataBases.PROD(); FETCH_PRODUCT keeps a
     * downloaded product only if its id is in this list.
     */
    ArrayList<String> arrayList;
    /**
     * Rows shown by CartAdapter, filled only in FETCH_PRODUCT's response handler.
     */
    ArrayList<Category> arrayCList;

    ProgressDialog progressDialog;

    MyDataBases myDataBases;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * GET_DATA fills the order fields below, each as a comma-joined list, and builds URL from
     * them; BLANK is always sent as the blankmsgid value.
     */
    String URL = "", CATID = "", SUBCATID = "", PROID = "", PRO = "", PRICE = "",
            QUANT = "", SUB = "", TOTAL = "" , BLANK = "0", UNIT;
    /**
     * Running cart total, shared by onCreate and the refresh runnable; each pass resets it to 0
     * before summing, so the sum is never counted twice.
     */
    float tot = 0;
    int C = 0, user_login = 0;
    String user_Id = "";
    private ArrayList<HashMap<String, String>> hashMapArrayList;
    /**
     * Count labels kept in static fields, so they can be reached without a reference to this
     * activity instance.
     */
    public static TextView count_total, count_totalBottom;
    TextView tv_confirmOrder;

    Handler handler = new Handler();
    Runnable runnable;

    TextView total;
    /**
     * Login flag from preferences; only the value 1 sends back-navigation to UserNavigation, and
     * any other value goes to NavigationScreen.
     */
    int login = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_cart);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        myDataBases = new MyDataBases(getApplicationContext());

        login = shaved_shared_preferences.get_user_login();

        arrayListFP = new ArrayList<>();
        arrayList = new ArrayList<>();
        arrayCList = new ArrayList<>();
        arrayListFP.clear();
        arrayList.clear();
        arrayCList.clear();

        listView = (ListView) findViewById(R.id.listview);

        count_total = (TextView) findViewById(R.id.count_total);
        tv_confirmOrder = (TextView) findViewById(R.id.tv_confirmOrder);

        total = (TextView) findViewById(R.id.total);
        count_totalBottom = (TextView) findViewById(R.id.count_totalBottom);
        handler = new Handler();
        hashMapArrayList = new ArrayList<>();
        hashMapArrayList.clear();

        user_login = shaved_shared_preferences.get_user_login();

        user_Id = shaved_shared_preferences.get_userid();

        UNIT = shaved_shared_preferences.get_unit();

        // Everything in this block runs only when the cart has at least one row; with an empty
        // cart the labels keep their layout text, no product fetch runs and runnable stays null.
        if(myDataBases.PROD().size()>0) {
            arrayList.clear();
            C=0;
            C = myDataBases.PROD().size();
            count_total.setText("" + C);
            count_totalBottom.setText("Count: " + C);
            arrayList = myDataBases.PROD();
            tot = 0;
            // Each stored count must parse as an int and each price as a float; e.g. counts 2 and
            // 1 with prices 50.0 and 30.5 give 2*50.0 + 1*30.5 = 130.5, shown as "Total: ₹130.5".
            for (String str : myDataBases.PROD()) {
                String cou = myDataBases.getCount(str);
                String pri = myDataBases.getPrice(str);
                int quant = Integer.valueOf(cou);
                float price = Float.valueOf(pri);
                tot = (quant * price) + tot;
                total.setText("Total: ₹" + tot);
            }

            // The cart labels come from the local database, but the product list needs the server,
            // so offline the list view is left without an adapter.
            if (AppController.getInstance().isOnline()) {
                FETCH_PRODUCT();
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }

            // Refreshes the count and total every two seconds while the cart is shown
            runnable = new Runnable() {
                @Override
                public void run() {
                    // The runnable re-posts itself before doing any work, so a parse failure
                    // caught below does not stop the loop.
                    handler.postDelayed(this, 2000);
                    try {
                        // Recomputes count and total from the database on each pass, so changes to
                        // the cart rows while the screen is open show within two seconds.
                        if (myDataBases.PROD().size() > 0) {
                            C=0;
                            C = myDataBases.PROD().size();
                            count_total.setText("" + C);
                            count_totalBottom.setText("Count: " + C);
                            tot = 0;
                            for (String str : myDataBases.PROD()) {
                                String cou = myDataBases.getCount(str);
                                String pri = myDataBases.getPrice(str);
                                int quant = Integer.parseInt(cou);
                                float price = Float.parseFloat(pri);
                                Log.e(TAG + "ttttttttt", "--" + str);
                                Log.e(TAG + "ttttttttt", "--" + quant);
                                Log.e(TAG + "ttttttttt", "--" + price);
                                tot = (quant * price) + tot;
                                Log.e(TAG + "ttttttttt", "--" + tot);
                                total.setText("Total: ₹" + tot);
                            }
                        } else {
                            count_total.setText("0");
                            count_totalBottom.setText("Count: 0");
                            total.setText("Total: ₹0");
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            };

            // The first refresh runs two seconds after onCreate; each run then schedules the next
            // one.
            handler.postDelayed(runnable, 2000);
        }

        tv_confirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming needs a non-empty cart and a login flag other than 0 together with a
                // non-empty user id; otherwise the user is sent to LoginUser and this screen is
                // closed.
                if(myDataBases.PROD().size()>0) {
                    if(user_login!=0 && !user_Id.equalsIgnoreCase("")) {
                      GET_DATA();

                    }else{
                        Toast.makeText(getApplicationContext(),"Please Login First",Toast.LENGTH_LONG).show();
                        Intent mainIntent = new Intent(getApplicationContext(), LoginUser.class);
                        startActivity(mainIntent);
                        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                        finish();
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"Cart is Empty",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds the order request from the cart rows and hands it to FinalOrderScreen; this method
     * does not send the request itself.
     */
    void GET_DATA(){
        final DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        final DateFormat df2 = new SimpleDateFormat("HH:mm:ss");
        final Date dateobj = new Date();
        // Date and time joined by "%20", an already encoded space, because the value is placed in
        // the query string as it is.
        String current = ""+df.format(dateobj)+"%20"+df2.format(dateobj);

        CATID = "";
        SUBCATID = "";
        CATID = "";
        PROID = "";
        PRO = "";
        PRICE = "";
        QUANT = "";
        SUB = "";
        TOTAL = "";

        myDataBases.CATID();
        // CATID keeps only the first category id returned, while the fields below join all their
        // values.
        for (String cat_id : myDataBases.CATID()) {
            if (CATID.equalsIgnoreCase("")) {
                CATID = cat_id;
            }
        }

        myDataBases.SUBID();
        // Join pattern used for each list: the first value is taken as it is and later values are
        // appended after a comma, e.g. ids 4, 7, 9 become "4,7,9"; an empty result leaves the
        // field "".
        for (String sub_id : myDataBases.SUBID()) {
            if (SUBCATID.equalsIgnoreCase("")) {
                SUBCATID = sub_id;
            } else {
                SUBCATID = SUBCATID + "," + sub_id;
            }
        }

        myDataBases.PROD();
        for (String pro_id : myDataBases.PROD()) {
            if (PROID.equalsIgnoreCase("")) {
                PROID = pro_id;
            } else {
                PROID = PROID + "," + pro_id;
            }
        }

        myDataBases.PRODNAME();
        for (String pro : myDataBases.PRODNAME()) {
            // Names are percent-encoded before joining, so a comma or space inside a name becomes
            // %2C or %20 and cannot be mistaken for a list separator; e.g. "Tea, Green" becomes
            // "Tea%2C%20Green".
            String pro_name = Uri.encode(pro);
            if (PRO.equalsIgnoreCase("")) {
                PRO = pro_name;
            } else {
                PRO = PRO + "," + pro_name;
            }
        }

        myDataBases.QUANT();
        for (String quant : myDataBases.QUANT()) {
            if (QUANT.equalsIgnoreCase("")) {
                QUANT = quant;
            } else {
                QUANT = QUANT + "," + quant;
            }
        }

        myDataBases.PRICE();
        for (String pri : myDataBases.PRICE()) {
            if (PRICE.equalsIgnoreCase("")) {
                PRICE = pri;
            } else {
                PRICE = PRICE + "," + pri;
            }
        }

        C=0;
        C = myDataBases.PROD().size();
        count_total.setText("" + C);
        count_totalBottom.setText("Count: " + C);
        arrayList.clear();
        arrayList = myDataBases.PROD();
        // A local total that shadows the field, so this sum does not touch the value used by the
        // refresh loop.
        float tot = 0;
        for (int i = 0; i < myDataBases.PROD().size(); i++) {
            String cou = myDataBases.getCount(myDataBases.PROD().get(i));
            String pri = myDataBases.getPrice(myDataBases.PROD().get(i));
            int quant = Integer.parseInt(cou);
            float price = Float.parseFloat(pri);
            tot = tot + (quant * price);
            total.setText("Total: ₹" + tot);
        }
        // Subtotal and total are the same float sum turned into text, e.g. "130.5".
        SUB = "" + tot;
        TOTAL = "" + tot;

        Log.e(TAG+"_order_", "CURRENT " + current);
        Log.e(TAG+"_order_", "USERID " + user_Id);
        Log.e(TAG+"_order_", "CATID " + CATID);
        Log.e(TAG+"_order_", "SUBCATID " + SUBCATID);
        Log.e(TAG+"_order_", "PROID " + PROID);
        Log.e(TAG+"_order_", "PRO " + PRO);
        Log.e(TAG+"_order_", "PRICE " + PRICE);
        Log.e(TAG+"_order_", "QUANT " + QUANT);
        Log.e(TAG+"_order_", "SUB " + SUB);
        Log.e(TAG+"_order_", "TOTAL " + TOTAL);
        Log.e(TAG+"_order_", "BLANK " + BLANK);

        // Only the product names and the timestamp are encoded; user id, ids, quantities and
        // prices are appended as they are, so they must not contain characters that break a query
        // string.
        URL = "https://shop-api.example/shimla/api/v1/ja/insertorder?unit=2&status=pending&fpid=0&shop_Id=0&final_date=00-00-000%2000:00:00&process_date=00-00-000%2000:00:00&cancel_reason=0&userid=" + user_Id + "&categoryid=" + CATID + "&subcategoryid=" + SUBCATID + "&productid=" + PROID + "&product_name=" + PRO + "&price=" + PRICE + "&quantity=" + QUANT + "&total=" + TOTAL + "&subtotal=" + SUB + "&blankmsgid=" + BLANK + "&date_time=" + current + "";
        Log.e(TAG+"_order", "URL >>  " + URL);

        // When online, the URL is stored in the static Const.orderUrl with Const.orderFrom set to
        // "cart" before FinalOrderScreen starts; this screen then finishes, so going back does not
        // return to it.
        if(AppController.getInstance().isOnline()){
            Const.orderFrom = "cart";
            Const.orderUrl = ""+URL;
            Intent mainIntent = new Intent(CartActivity.this, FinalOrderScreen.class);
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            startActivity(mainIntent);
            finish();
        }else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asynchronous GET of the whole product list through the shared Volley queue; the response
     * handler runs later and fills arrayCList from the items whose ids are in the cart.
     */
    private void FETCH_PRODUCT() {
        hashMapArrayList.clear();
        String URLAppointment = "https://shop-api.example/shimla/api/v1/ja/fetchproductsjson";

        StringRequest request = new StringRequest(
                Request.Method.GET, URLAppointment,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e(""+TAG, response.toString());

                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Every item must carry Id, product_name, subcategory_Id, price
                                // and date; a missing key throws, ends the loop and leaves only
                                // the items added before it.
                                JSONObject obj = jsonArray.getJSONObject(i);

                                Category category = new Category();
                                String proid = obj.getString("Id");
                                String pro = obj.getString("product_name");
                                String prosubcatId = obj.getString("subcategory_Id");
                                String price = obj.getString("price");
                                obj.getString("date");

                                Log.e(TAG + "PR_ ",""+proid);
                                Log.e(TAG + "PR_S",""+prosubcatId);
                                Log.e(TAG +"PR_",""+pro);
                                Log.e(TAG +"PR_",""+price);

                                // The quantity shown comes from the local cart database, not from
                                // the server response.
                                String count = myDataBases.getCount(proid);

                                category.setProid(proid);
                                category.setPro(pro);
                                category.setPrice(price);
                                category.setQuant(count);

                                // Filters the downloaded catalogue to the cart; e.g. a cart with
                                // ids "4" and "9" keeps only those two items, in the server's
                                // order.
                                if (arrayList.contains(proid)) {
                                    arrayCList.add(category);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The adapter is set after the try block, so even a parse failure shows
                        // whatever rows were collected, possibly none.
                        adapter = new CartAdapter(CartActivity.this, arrayCList);
                        listView.setAdapter(adapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error no adapter is set, so the list stays empty while the
                        // count and total labels still show the database values.
                        Toast.makeText(getApplicationContext(),"  Please try again.", Toast.LENGTH_LONG).show();
                        Log.e(TAG+"Volley_Error ", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        AppController.getInstance().getRequestQueue().add(request);
    }

    private void SEND_ORDER() {
        progressDialog.show();
        Log.e(""+TAG, URL);

        StringRequest request = new StringRequest(
                Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e(""+TAG, response.toString());

                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String text = jsonObject.getString("text");

                            if(text.equalsIgnoreCase("1")){
                                jsonObject.getString("Order_Id");
                                JSONArray jsonArray = jsonObject.getJSONArray("FP_Id");

                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject object = jsonArray.getJSONObject(j);

                                    String fpid = object.getString("fpid");
                                    arrayListFP.add(fpid);
                                }
                                myDataBases.delall();
                                Toast.makeText(getApplicationContext(),"Order Placed Successfully",Toast.LENGTH_LONG).show();

                                onBackPressed();

                            }else{
                                Toast.makeText(getApplicationContext(),"Placed Order Again",Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressDialog.hide();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        Toast.makeText(getApplicationContext(),"  Please try again.", Toast.LENGTH_LONG).show();
                        Log.e(TAG+"Volley_Error ", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().add(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The refresh loop is removed before leaving, so it does not keep running and
                // updating the views of a finished activity.
                handler.removeCallbacks(runnable);
                if(login == 1){
                    startActivity(new Intent(getApplicationContext(), UserNavigation.class));
                    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                    finish();
                }else {
                    startActivity(new Intent(getApplicationContext(), NavigationScreen.class));
                    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                    finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        handler.removeCallbacks(runnable);
        if(login == 1){
            startActivity(new Intent(getApplicationContext(), UserNavigation.class));
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            finish();
        }else {
            startActivity(new Intent(getApplicationContext(), NavigationScreen.class));
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any pending refresh so the handler holds no reference to this activity after it
        // is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Pauses the refresh while the screen is not visible; onRestart resumes it.
        handler.removeCallbacks(runnable);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // runnable is null when the cart was empty at creation, so the loop is resumed only if it
        // was ever built; it runs at once and then every two seconds again.
        if (runnable != null) {
            handler.post(runnable);
        }
    }
}

/*
 * Lists the logged-in user's orders fetched from the server, supports pull-to-refresh, and returns
 * to the navigation screen. onCreate sets up the dialog and the preferences, then checkLogin sends
 * the user to LoginUser and finishes when no user id is stored. Otherwise FETCH_ORDER issues a GET
 * and fills arrayCList with Category objects (id, total, date and normalised status) for
 * UserViewOrderAdapter. URL is shared state: both load paths assign it just before calling
 * FETCH_ORDER, which reads it.
 */
package com.fenranix.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenranix.App.AppController;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.R;
import com.fenranix.adapter.Category;
import com.fenranix.adapter.UserViewOrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOrder extends AppCompatActivity {
    String TAG = "UserOrder ";
    ProgressDialog progressDialog;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Category serves as the order row model here, with the price field holding the order total.
     */
    ArrayList<Category> arrayCList;
    /**
     * URL must be set before FETCH_ORDER runs; USERID is read once in onCreate, after the login
     * check.
     */
    String URL = "", USERID = "";
    UserViewOrderAdapter viewOrderAdapter;
    private ListView listView;
    SwipeRefreshLayout swipe_ref_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_order);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }

        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Fetching Order...");

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        // checkLogin may call finish(), and returning here avoids building the list for a user who
        // is being sent to log in.
        checkLogin();
        if (isFinishing()) return;
        USERID = shaved_shared_preferences.get_userid();
        listView =findViewById(R.id.listview);
        swipe_ref_layout =  findViewById(R.id.swipe_ref_layout);
        // The spinner shows until a load path turns it off.
        swipe_ref_layout.setRefreshing(true);

        arrayCList = new ArrayList<>();
        arrayCList.clear();

        if (AppController.getInstance().isOnline()) {
            URL = "https://shop.example/shimla/api/v1/ja/fetchorderswithuserid?userid=" + USERID;
            Log.e(TAG + " fecthOrder url", "" + URL);
            FETCH_ORDER();
        } else {
            swipe_ref_layout.setRefreshing(false);
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        swipe_ref_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppController.getInstance().isOnline()) {
                    URL = "https://shop.example/shimla/api/v1/ja/fetchorderswithuserid?userid=" + USERID;
                    Log.e(TAG + " fecthOrder url", "" + URL);
                    FETCH_ORDER();
                } else {
                    swipe_ref_layout.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

    }
    /**
     * Treats an empty stored user id as logged out: it resets the login flag to 0, clears the id,
     * starts LoginUser and finishes this activity.
     */
    private void checkLogin() {

        if (shaved_shared_preferences.get_userid().equalsIgnoreCase("")) {
            shaved_shared_preferences.set_user_login(0);
            shaved_shared_preferences.set_userid("");

            Intent i_user_order_login = new Intent(getApplicationContext(), LoginUser.class);
            startActivity(i_user_order_login);
            overridePendingTransition(R.anim.push_down_in,
                    R.anim.push_down_out);
            finish();
        }
    }

    private void FETCH_ORDER() {
        // Reset so that a refresh replaces the rows rather than appending to them.
        arrayCList = new ArrayList<>();
        arrayCList.clear();
        swipe_ref_layout.setRefreshing(false);
        progressDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("" + TAG, response.toString());
                // hide() keeps the dialog object for the next fetch; onDestroy dismisses it for
                // good.
                progressDialog.hide();
                try {
                    JSONObject jo = new JSONObject(response);
                    String text = jo.getString("text");
                    // The server marks rows present with text "1"; any other value shows "No
                    // Record Found", and the bound list is empty.
                    if (text.equalsIgnoreCase("1")) {
                        JSONArray jd = jo.getJSONArray("data");
                        for (int i = 0; i < jd.length(); i++) {
                            JSONObject jd_inside = jd.getJSONObject(i);
                            final Category c = new Category();
                            String PR_ID = jd_inside.getString("orderid");
                            String PR_TOTAL = jd_inside.getString("total");
                            String PR_S = jd_inside.getString("status");
                            String PR_D = jd_inside.getString("date_time");

                            // Capitalises the three known statuses whatever their case, so
                            // "DELIVERED" becomes "Delivered"; other values pass through
                            // unchanged.
                            if(PR_S.equalsIgnoreCase("pending")){
                                PR_S = "Pending";
                            }

                            if(PR_S.equalsIgnoreCase("delivered")){
                                PR_S = "Delivered";
                            }

                            if(PR_S.equalsIgnoreCase("process")){
                                PR_S = "Process";
                            }

                            Log.e(TAG + "PR_ ", "" + PR_ID);
                            Log.e(TAG + "PR_S", "" + PR_S);
                            Log.e(TAG + "PR_", "" + PR_D);
                            Log.e(TAG + "PR_", "" + PR_TOTAL);

                            c.setPrice(PR_TOTAL);
                            c.setId(PR_ID);
                            c.setDate(PR_D);
                            c.setStatus(PR_S);

                            arrayCList.add(c);
                        }

                    } else {
                        Toast.makeText(UserOrder.this, "No Record Found", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException j) {
                    j.printStackTrace();
                    Log.e(""+TAG+" fetchOrder excep",""+j.toString());
                    progressDialog.hide();
                }
                // The adapter is rebuilt after every response, so the list also empties when no
                // records come back.
                viewOrderAdapter = new UserViewOrderAdapter(UserOrder.this, arrayCList);
                listView.setAdapter(viewOrderAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Toast.makeText(UserOrder.this, "Please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        AppController.getInstance().getRequestQueue().add(strReq);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                Intent i_user_order = new Intent(getApplicationContext(), UserNavigation.class);
                startActivity(i_user_order);
                overridePendingTransition(R.anim.push_down_in,
                        R.anim.push_down_out);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent i_user_order = new Intent(getApplicationContext(), UserNavigation.class);
        startActivity(i_user_order);
        overridePendingTransition(R.anim.push_down_in,
                R.anim.push_down_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

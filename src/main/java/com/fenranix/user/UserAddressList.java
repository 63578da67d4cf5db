/*
 * Shows the user's saved shipping addresses as a list in which one row is selected, then passes
 * the chosen address text and coordinates on to the final order screen. onCreate calls initView
 * first, then getAllAdress sends a GET request. Its response fills ArrLstAddress and hands it to
 * setAddressAdap, which binds the adapter and makes the first row the default choice. Taps
 * reported through onClickSubCategoryItem rebuild the list with the new selection flag, and the
 * continue button forwards choosedAddress, choosedLat and choosedLng. An empty result sends the
 * user to AddNewAddress instead.
 */
package com.fenranix.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenranix.App.AppController;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.R;
import com.fenranix.adapter.AddressListAdap;
import com.fenranix.listener.SubCategoryClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAddressList extends AppCompatActivity implements SubCategoryClickListener, View.OnClickListener {

    /**
     * Holds the map for the address row currently being built in the response loop; each iteration
     * assigns a fresh map, so rows never share one.
     */
    private HashMap<String, String> hshAddressList = null;
    /**
     * Row data shared with the adapter; each map holds addressId, completeAddress, addressLat,
     * addressLng and selected ("true" or "false"). A response replaces it with a new list, while a
     * selection change refills it in place.
     */
    ArrayList<HashMap<String, String>> ArrLstAddress = new ArrayList<HashMap<String, String>>();
    String TAG = "DeliveryAddressLis t";
    /**
     * The current choice sent to FinalOrderScreen on continue; these stay empty strings until a
     * non-empty list has loaded.
     */
    private String choosedAddress = "";
    private String choosedLat = "", choosedLng = "";
    private String orderLat = "", orderLongi = "";
    private String fetchedAddress = "";


    ProgressDialog progressDialog;
    Shaved_shared_preferences shaved_shared_preferences;
    AddressListAdap adapter;

    SwipeRefreshLayout swipe_ref_layout;
    RecyclerView rv_addressLi;
    Button btn_continue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_address_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }

        // Must run before anything below, because it creates shaved_shared_preferences,
        // swipe_ref_layout and progressDialog, which the online check and getAllAdress
        // dereference.
        initView();

        // Offline, the spinner that initView started is stopped and only a toast is shown, so the
        // list stays empty until a pull-to-refresh succeeds.
        if (AppController.getInstance().isOnline()) {
            Log.e(TAG + " fetch address url", "https://shop.example/shimla/api/v1/ja/fetch_shipping_address?userid=" + shaved_shared_preferences.get_userid());
            getAllAdress();
        } else {
            swipe_ref_layout.setRefreshing(false);
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        btn_continue.setOnClickListener(this);

        // Pull-to-refresh repeats the same online check and fetch as the first load in onCreate.
        swipe_ref_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppController.getInstance().isOnline()) {
                    Log.e(TAG + " fetch address url", "https://shop.example/shimla/api/v1/ja/fetch_shipping_address?userid=" + shaved_shared_preferences.get_userid());
                    getAllAdress();
                } else {
                    swipe_ref_layout.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Requests the saved addresses with a GET keyed by the stored user id, parses the "data" array
     * into ArrLstAddress and rebinds the list. The swipe indicator is stopped first because the
     * non-cancelable progress dialog replaces it until one of the callbacks cancels the dialog.
     */
    private  void getAllAdress() {

        swipe_ref_layout.setRefreshing(false);
        progressDialog.show();
        final String Url = "https://shop.example/shimla/api/v1/ja/fetch_shipping_address?userid=" + shaved_shared_preferences.get_userid();

        Log.e(TAG + "  getAllAdress", " " + Url);

        StringRequest strReq = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.cancel();
                // A new list on each response makes a refresh replace the rows rather than append
                // to them.
                ArrLstAddress = new ArrayList<>();
                Log.e(TAG + " getAllAdress ", "" + response);
                Log.e("<>featchshippingaddress  ", "" + response);

                try {


                    // Any parse failure, such as a missing "data" array or a missing field, drops
                    // into the catch below, and rows parsed before the failure stay in the list.
                    JSONObject jo = null == response ? null : new JSONObject(response);
                    JSONArray jdata = jo.getJSONArray("data");
                    if (jdata.length() >= 1) {
                        for (int i = 0; i < jdata.length(); i++) {
                            JSONObject jo_inside = jdata.getJSONObject(i);
                            String Id = jo_inside.getString("Id");
                            String address = jo_inside.getString("address");
                            String area = jo_inside.getString("area");
                            String city = jo_inside.getString("city");
                            String latti = jo_inside.getString("lat");
                            String longi = jo_inside.getString("longi");

                            // Joins the three parts with ", ", and the replace collapses the gap
                            // left by an empty area: "12 Main St", "" and "Town" first give "12
                            // Main St, , Town" and then "12 Main St, Town".
                            fetchedAddress = address + ", " + area + ", " + city;
                            fetchedAddress = fetchedAddress.replaceAll(", ,", ",");
                            Log.e(TAG, "shipping add :- " + fetchedAddress);
                            hshAddressList = new HashMap<>();
                            hshAddressList.put("addressId", Id);
                            hshAddressList.put("completeAddress", fetchedAddress);
                            hshAddressList.put("addressLat", latti);
                            hshAddressList.put("addressLng", longi);

                            // The first address is preselected, which matches the default choice
                            // that setAddressAdap records from row 0.
                            if (i == 0) {
                                hshAddressList.put("selected", "true");
                            } else {
                                hshAddressList.put("selected", "false");
                            }
                            Log.e(TAG + " address ", Id + "  " + address);
                            ArrLstAddress.add(hshAddressList);
                        }

                    }else{
                        // With no saved addresses, the user is sent to add one and this screen
                        // closes; setAddressAdap still runs afterward with the empty list.
                        Intent i = new Intent(UserAddressList.this, AddNewAddress.class);
                        startActivity(i);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    }
                } catch (Exception e) {
                    Log.e("excep callCategoryApi", "" + e.toString());
                    Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
                // Runs after a success, an empty result or a parse failure alike, so the adapter
                // is always rebound to whatever ArrLstAddress holds.
                setAddressAdap();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "No internet Access, Check your internet connection.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();
                return hashMap;
            }
        };

        RequestQueue requestQueue;
        requestQueue = AppController.getInstance().getRequestQueue();

        requestQueue.add(strReq);

        // Applies a 60-second timeout with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Binds a new adapter over ArrLstAddress with this activity as its click listener, then takes
     * row 0 as the default choice, in line with the "selected" flag set during parsing. An empty
     * list leaves the earlier choice unchanged.
     */
    private void setAddressAdap() {
        adapter = new AddressListAdap(UserAddressList.this, ArrLstAddress, UserAddressList.this);
        rv_addressLi.setAdapter(adapter);

        if(ArrLstAddress.size()>0){
            choosedAddress = ArrLstAddress.get(0).get("completeAddress");
            choosedLat =  ArrLstAddress.get(0).get("addressLat");
            choosedLng =  ArrLstAddress.get(0).get("addressLng");
        }

    }

    private void initView() {
        swipe_ref_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_ref_layout);
        // The spinner shows at once; both load paths turn it off, either before the request or on
        // the offline branch.
        swipe_ref_layout.setRefreshing(true);
        btn_continue = (Button) findViewById(R.id.btn_continue);

        rv_addressLi = (RecyclerView) findViewById(R.id.rv_addressLi);
        rv_addressLi.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_addressLi.setLayoutManager(layoutManager);

        shaved_shared_preferences = new Shaved_shared_preferences(this);

        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        // Made non-cancelable so the user cannot interact with the list while a request is in
        // flight.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
    }

    @Override
    public void onClickSubCategoryItem(int position) {

        ArrayList<HashMap<String, String>> tempAddArr = new ArrayList<>();

        for (int i = 0; i < ArrLstAddress.size(); i++) {
            HashMap<String, String> hshAddressList = new HashMap<>();
            hshAddressList.put("addressId", ArrLstAddress.get(i).get("addressId"));
            hshAddressList.put("completeAddress", ArrLstAddress.get(i).get("completeAddress"));
            hshAddressList.put("addressLat", ArrLstAddress.get(i).get("addressLat"));
            hshAddressList.put("addressLng", ArrLstAddress.get(i).get("addressLng"));
            if (i == position) {
                hshAddressList.put("selected", "true");
                choosedAddress =  ArrLstAddress.get(i).get("completeAddress");
                choosedLat =  ArrLstAddress.get(i).get("addressLat");
                choosedLng =  ArrLstAddress.get(i).get("addressLng");
                Log.e(TAG + "choosedAddress ", choosedAddress+"  >"+choosedLat+"  >"+choosedLng);
            } else {
                hshAddressList.put("selected", "false");
            }
            tempAddArr.add(hshAddressList);
        }

        ArrLstAddress.clear();
        ArrLstAddress.addAll(tempAddArr);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_continue :
                Intent i = new Intent(UserAddressList.this,FinalOrderScreen.class);
                Bundle bn = new Bundle();
                bn.putString("choosedAddress", choosedAddress);
                bn.putString("choosedLat", ""+choosedLat);
                bn.putString("choosedLng", ""+choosedLng);
                i.putExtras(bn);
                startActivity(i);
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                finish();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent i_user_cart = new Intent(getApplicationContext(),FinalOrderScreen.class);
        startActivity(i_user_cart);
        overridePendingTransition(R.anim.push_down_in,
                R.anim.push_down_out);
        finish();
    }
}

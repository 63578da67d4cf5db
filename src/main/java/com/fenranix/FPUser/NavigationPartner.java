/*
 * Shows the signed-in user's orders, fetched from a server by the stored user id and sorted into
 * five status lists, with a row of five tab labels choosing which list the ListView shows.
 * onCreate wires the views, drawer and tab listeners, builds the progress dialog, checks that a
 * user id exists and then starts FETCH_ORDERS. FETCH_ORDERS empties the lists, fills them from the
 * JSON reply and shows the pending list. The five lists, the URL field and progressDialog are
 * shared by the request callbacks, the tab listeners and the swipe-to-refresh handler. A version
 * check and a server-side logout run as separate Volley requests.
 */
package com.fenranix.FPUser;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.FeedBackToAdmin;
import com.fenranix.LoginPartners;
import com.fenranix.R;
import com.fenranix.adapter.Category;
import com.fenranix.adapter.PartnerAdapter;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer menu clicks come back to onNavigationItemSelected because this activity registers itself
 * as the NavigationView's listener in onCreate.
 */
public class NavigationPartner extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Prefix for every log line in this class; some calls append a method name to it.
     */
    String TAG = "FP_NAVIGATION_PARTNER";
    /**
     * Address that FETCH_ORDERS reads when it builds its request, so it must be assigned before
     * every call; CHECK_VERSION and LOGOUT_TOKEN declare local variables with the same name that
     * shadow this field.
     */
    String URL = "";
    /**
     * Stored user id, appended as the fpid query value of the order request; an empty value sends
     * the user to LoginPartners through checkLogin.
     */
    String USERID = "";
    ListView listview;
    /**
     * Tab labels; clicking one calls setOrderAdapter with 0 for pending, 1 processing, 2 shipping,
     * 3 completed and 4 cancelled.
     */
    TextView pending, processing, shipping, completed, cancelled;
    /**
     * Built in onCreate, shown by FETCH_ORDERS, hidden by its callbacks and dismissed in
     * onDestroy.
     */
    ProgressDialog progressDialog;

    /**
     * One list per order status, filled only by FETCH_ORDERS and replaced with new empty lists by
     * clearAllArrayList.
     */
    ArrayList<Category> pendingArrList;
    ArrayList<Category> processingArrList;
    ArrayList<Category> cancelledArrLst;
    ArrayList<Category> shippedArrLst;
    ArrayList<Category> completedArrLst;

    /**
     * Replaced with a new adapter on every tab switch, so it always wraps the list of the tab last
     * selected.
     */
    PartnerAdapter partnerAdapter;
    Shaved_shared_preferences shaved_shared_preferences;
    ImageView iv_drawerIcon,iv_homeToolbarIcon;
    /**
     * Pull-to-refresh container around the list; its handler refetches the orders and returns the
     * view to the pending tab.
     */
    SwipeRefreshLayout swipe_ref_layout;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the layout and the rest of the setup run.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_navigation_partner);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The application context is used, so the preferences object holds no reference to this
        // activity.
        shaved_shared_preferences = new Shaved_shared_preferences(this.getApplicationContext());
        listview = (ListView) findViewById(R.id.listview);
        USERID = shaved_shared_preferences.get_userid();
        pending = (TextView) findViewById(R.id.pending);
        processing = (TextView) findViewById(R.id.processing);
        shipping = (TextView) findViewById(R.id.shipping);
        completed = (TextView) findViewById(R.id.completed);
        cancelled = (TextView) findViewById(R.id.cancelled);
        swipe_ref_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_ref_layout);

        // The lists must exist before any tab click or setOrderAdapter call, which read them
        // without null checks; FETCH_ORDERS replaces them again later.
        clearAllArrayList();
        // Runs asynchronously; its dialog can appear after the order list has already loaded.
        CHECK_VERSION();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // With the drawer indicator turned off and a custom up icon set, the toggle no longer
        // opens the drawer by itself, so the toolbar navigation listener below does it by hand.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);
            toggle.setDrawerIndicatorEnabled(false);
            toggle.setHomeAsUpIndicator(R.drawable.toggle);
        }
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Opens the drawer if it is closed and closes it if it is open, so the toolbar icon works
        // as a toggle.
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });


        // The drawer's first header view holds the image loaded below.
        View headerLayout = navigationView.getHeaderView(0);
        // Any exception from the view lookup or from Picasso is logged and the placeholder or
        // empty view stays in place; onCreate goes on either way.
        try {
            iv_drawerIcon = (ImageView) headerLayout.findViewById(R.id.iv_drawerIcon);
            String strOuterImgUrl = shaved_shared_preferences.get_innerImg();
            Log.e(TAG + " strOuterImgUrl", " " + strOuterImgUrl);
            // Loads the stored outer image into the drawer header; fit() scales it to the view's
            // measured size.
            Picasso.with(this.getApplicationContext())
                    .load(shaved_shared_preferences.get_outerImg()+"")
                    .fit()
                    .placeholder(R.drawable.app_icon_coloured)
                    .into(iv_drawerIcon);
        } catch (Exception e) {
            Log.e(TAG + " catch", "outerImg except  " + e.toString());
        }

        try {
            iv_homeToolbarIcon = (ImageView) findViewById(R.id.iv_homeToolbarIcon);
            String strInnerImgUrl = shaved_shared_preferences.get_innerImg();
            Log.e(TAG + " strInnerImgUrl", " " + strInnerImgUrl);
            // Loads the stored inner image into the toolbar icon without the fade-in, showing the
            // app icon until it arrives.
            Picasso.with(this.getApplicationContext())
                    .load(strInnerImgUrl+"")
                    .noFade()
                    .placeholder(R.drawable.app_icon_coloured)
                    .into(iv_homeToolbarIcon);
        } catch (Exception e) {
            Log.e(TAG + " catch", "innerImg except  " + e.toString());
        }




        // Must be built before FETCH_ORDERS runs, because that method shows it at once.
        progressDialog = new ProgressDialog(NavigationPartner.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");

        USERID = shaved_shared_preferences.get_userid();
        Log.e(TAG, "USERID..   " + USERID);

        // Attaches the tab click listeners; FETCH_ORDERS attaches them again each time it runs,
        // and each new listener replaces the one before.
        barselection();
        // finish() inside checkLogin does not return from onCreate, so the lines below still run
        // after a redirect to the login screen.
        checkLogin();
        // With no connection only a toast is shown and the lists stay empty until a refresh.
        if (AppController.getInstance().isOnline()) {
            URL = "https://orders.example/shimla/api/v1/ja/fetch_all_orders_with_fpid?fpid=" + USERID;
            Log.e(TAG, "FETCH_ORDERS..   " + URL);
            FETCH_ORDERS();
        } else {
            Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
        }

        swipe_ref_layout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // FETCH_ORDERS sets this back to false as soon as it starts, so the
                        // spinner is replaced by the progress dialog.
                        swipe_ref_layout.setRefreshing(true);
                        if (AppController.getInstance().isOnline()) {

                            // Runs the pending tab's listener, which restyles the tabs and shows
                            // the pending list; the fetch below then clears and refills the lists.
                            pending.performClick();
                            setOrderAdapter(0);
                            URL = "https://orders.example/shimla/api/v1/ja/fetch_all_orders_with_fpid?fpid=" + USERID;
                            Log.e(TAG, "FETCH_ORDERS..   " + URL);
                            FETCH_ORDERS();
                        } else {
                            Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
                        }

                    }
                }
        );
    }


    /**
     * Treats an empty stored user id as signed out: it resets the login flag and id, opens
     * LoginPartners with the push-down animation and finishes this activity.
     */
    private void checkLogin(){
        if (shaved_shared_preferences.get_userid().equalsIgnoreCase(""))
        {
            shaved_shared_preferences.set_user_login(0);
            shaved_shared_preferences.set_userid("");
            this.startActivity(new Intent(getApplicationContext(),LoginPartners.class));
            NavigationPartner.this.overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
            finish();
        }
    }
    private void CHECK_VERSION() {
        // Asks the server for the current version; the reply is read as an object whose data array
        // holds the version in its first element.
        String URL = "https://orders.example/shimla/api/v1/ja/fetch_version";
        Log.e(TAG + " CHECK_VERSION", "" + URL);
        StringRequest strReq = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " CHECK_VERSION", response.toString());
                        try {
                            JSONObject jObj = new JSONObject(response);
                            JSONArray arr = jObj.getJSONArray("data");
                            // An empty data array throws JSONException here, which is only logged,
                            // so no dialog is shown.
                            JSONObject obj = arr.getJSONObject(0);
                            String version = obj.getString("version");
                            // Any value other than the string compared here shows the update
                            // dialog; isFinishing() keeps a dialog from being shown on an activity
                            // that is closing, which Android rejects.
                            if(!version.equalsIgnoreCase("11") && !isFinishing()) {
                                updateVersAlert();
                            }
                        } catch (JSONException e) {
                            Log.e(TAG + " CHECK_VERSION", e.toString());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network failures of the version check are ignored, with no toast and no log.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };

        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strReq);
    }
    private void updateVersAlert() {
        // Builds a dialog that cannot be dismissed by back or outside touch, so the user must
        // press Yes or No.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NavigationPartner.this);
        // set title
        alertDialogBuilder.setTitle("Upgrade new Version?");
        // set dialog message
        alertDialogBuilder
                .setMessage("Do you want to update app!")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final String appPackageName = NavigationPartner.this.getPackageName(); // getPackageName() from Context or Activity object
                        // Opens the store listing for this app's own package through a market:
                        // URI; the dialog closes on the button press.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Replaces each list with a new empty one rather than clearing it in place, so an adapter
     * built earlier keeps its old list until setOrderAdapter builds a new one.
     */
    private void clearAllArrayList() {
        pendingArrList = new ArrayList<Category>();
        pendingArrList.clear();

        processingArrList = new ArrayList<Category>();
        processingArrList.clear();

        cancelledArrLst = new ArrayList<Category>();
        cancelledArrLst.clear();

        shippedArrLst = new ArrayList<Category>();
        shippedArrLst.clear();

        completedArrLst = new ArrayList<Category>();
        completedArrLst.clear();
    }

    /**
     * Each listener gives the clicked tab black text on the edit_recs drawable, resets the other
     * four to white text on colorPrimary, then shows the matching list.
     */
    private void barselection() {
        //pending
        pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pending.setTextColor(getResources().getColor(R.color.black));
                processing.setTextColor(getResources().getColor(R.color.white));
                shipping.setTextColor(getResources().getColor(R.color.white));
                completed.setTextColor(getResources().getColor(R.color.white));
                cancelled.setTextColor(getResources().getColor(R.color.white));

                pending.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_recs));
                processing.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                shipping.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                completed.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                cancelled.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                setOrderAdapter(0);
            }
        });
        //processing
        processing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processing.setTextColor(getResources().getColor(R.color.black));
                pending.setTextColor(getResources().getColor(R.color.white));
                shipping.setTextColor(getResources().getColor(R.color.white));
                completed.setTextColor(getResources().getColor(R.color.white));
                cancelled.setTextColor(getResources().getColor(R.color.white));

                processing.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_recs));
                pending.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                shipping.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                completed.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                cancelled.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                setOrderAdapter(1);
            }
        });
        //shipped
        shipping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processing.setTextColor(getResources().getColor(R.color.white));
                pending.setTextColor(getResources().getColor(R.color.white));
                shipping.setTextColor(getResources().getColor(R.color.black));
                completed.setTextColor(getResources().getColor(R.color.white));
                cancelled.setTextColor(getResources().getColor(R.color.white));

                shipping.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_recs));
                pending.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                processing.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                completed.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                cancelled.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                setOrderAdapter(2);
            }
        });
        //completed
        completed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pending.setTextColor(getResources().getColor(R.color.white));
                processing.setTextColor(getResources().getColor(R.color.white));
                shipping.setTextColor(getResources().getColor(R.color.white));
                completed.setTextColor(getResources().getColor(R.color.black));
                cancelled.setTextColor(getResources().getColor(R.color.white));

                completed.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_recs));
                pending.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                processing.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                shipping.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                cancelled.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                setOrderAdapter(3);
            }
        });
        //cancelled
        cancelled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pending.setTextColor(getResources().getColor(R.color.white));
                processing.setTextColor(getResources().getColor(R.color.white));
                shipping.setTextColor(getResources().getColor(R.color.white));
                completed.setTextColor(getResources().getColor(R.color.white));
                cancelled.setTextColor(getResources().getColor(R.color.black));

                cancelled.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_recs));
                pending.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                processing.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                shipping.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                completed.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                setOrderAdapter(4);
            }
        });
    }

    //region FETCH_ORDERS
    private void FETCH_ORDERS() {
        // Runs the order request against the URL field: it stops the refresh spinner, shows the
        // dialog, rebinds the tab listeners and empties the lists before sending, so until the
        // reply arrives every tab shows an empty list.
        swipe_ref_layout.setRefreshing(false);
        progressDialog.show();
        barselection();
        clearAllArrayList();
        Log.e(TAG + " FETCH_ORDERS URL ", "" + URL);
        StringRequest strReq = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " FETCH_ORDERS ", response.toString());
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // The lists are filled only when text equals "1", ignoring case; any
                            // other value leaves all five empty and the pending tab shows its
                            // empty toast.
                            String text = jObj.getString("text");
                            if (text.equalsIgnoreCase("1")) {
                                JSONArray arr = jObj.getJSONArray("data");
                                if (arr.length() >= 1) {
                                    JSONObject jsonObject;
                                    for (int i = 0; i < arr.length(); i++) {
                                        jsonObject = arr.getJSONObject(i);
                                        Category category = new Category();
                                        // Every key read here must exist on each element; a
                                        // missing key throws JSONException and ends the loop,
                                        // keeping the orders already sorted.
                                        String id = jsonObject.getString("orderid");
                                        String categoryid = jsonObject.getString("categoryid");
                                        String category_name = jsonObject.getString("category_name");
                                        String date_time = jsonObject.getString("date_time");
                                        String user_name = jsonObject.getString("user_name");
                                        String phonenumber = jsonObject.getString("phonenumber");
                                        String address = jsonObject.getString("address");
                                        String shop_Id = jsonObject.getString("shop_Id");
                                        String status = jsonObject.getString("status");
                                        String total = jsonObject.getString("total");

                                        category.setId(id);
                                        category.setCategoryId(categoryid);
                                        category.setCategory(category_name);
                                        category.setUser(user_name);
                                        category.setDate(date_time);
                                        category.setStatus(status);
                                        category.setAssign(shop_Id);
                                        category.setAmount(total);
                                        category.setPhonenumber(phonenumber);

                                        Log.e("" + TAG, "Id " + id);
                                        Log.e("" + TAG, "categoryid " + categoryid);
                                        Log.e("" + TAG, "date_time " + date_time);
                                        Log.e("" + TAG, "shop_Id " + shop_Id);
                                        Log.e("" + TAG, "status " + status);
                                        Log.e("" + TAG, "total " + total);
                                        // Status is compared ignoring case; pending is checked on
                                        // its own, and the chain below handles the other four, so
                                        // an unknown status lands in no list.
                                        if (status.equalsIgnoreCase("pending"))
                                            pendingArrList.add(category);

                                        // For example, a status of "Delivered" goes to
                                        // completedArrLst, shown by tab index 3, and "SHIPPED"
                                        // goes to shippedArrLst, shown by index 2.
                                        if (status.equalsIgnoreCase("delivered"))
                                                completedArrLst.add(category);
                                        else if (status.equalsIgnoreCase("processing"))
                                            processingArrList.add(category);
                                        else if (status.equalsIgnoreCase("shipped"))
                                            shippedArrLst.add(category);
                                        else if (status.equalsIgnoreCase("cancelled"))
                                            cancelledArrLst.add(category);
                                    }
                                }
                            }
                            progressDialog.hide();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even after a JSONException, so the pending tab shows whatever was
                        // parsed before the failure; for example, a bad third element leaves the
                        // first two orders sorted.
                        setOrderAdapter(0);
                        progressDialog.hide();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request hides the dialog and shows a timeout toast for any Volley
                // error; the lists stay empty.
                progressDialog.hide();
                Toast.makeText(getApplicationContext(), "Time out. Please try again.", Toast.LENGTH_LONG).show();
                Log.e(TAG + "Volley_Error ", error.toString());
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

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strReq);
    }
    //endregion


    private void setOrderAdapter(int catId) {
        // Binds the list for the given tab index to the ListView through a new PartnerAdapter and
        // shows a short toast when that list is empty; indexes outside 0 to 4 change nothing.
        if (catId == 0) {
            partnerAdapter = new PartnerAdapter(NavigationPartner.this, pendingArrList);
            listview.setAdapter(partnerAdapter);
            if(pendingArrList.size() == 0)
                Toast.makeText(NavigationPartner.this, "No Pending Record", Toast.LENGTH_SHORT).show();
        }
        if (catId == 1) {
            partnerAdapter = new PartnerAdapter(NavigationPartner.this, processingArrList);
            listview.setAdapter(partnerAdapter);
            if(processingArrList.size() == 0)
                Toast.makeText(NavigationPartner.this, "No Processing Record", Toast.LENGTH_SHORT).show();
        }
        if(catId == 2) {
            partnerAdapter = new PartnerAdapter(NavigationPartner.this, shippedArrLst);
            listview.setAdapter(partnerAdapter);
            if(shippedArrLst.size() == 0)
                Toast.makeText(NavigationPartner.this, "No Shipped Record", Toast.LENGTH_SHORT).show();
        }
        if (catId == 3) {
           partnerAdapter = new PartnerAdapter(NavigationPartner.this, completedArrLst);
            listview.setAdapter(partnerAdapter);
            if(completedArrLst.size() == 0)
                Toast.makeText(NavigationPartner.this, "No Complete Record", Toast.LENGTH_SHORT).show();
        }
        if (catId == 4) {
            partnerAdapter = new PartnerAdapter(NavigationPartner.this, cancelledArrLst);
            listview.setAdapter(partnerAdapter);
            if(cancelledArrLst.size() == 0)
                Toast.makeText(NavigationPartner.this, "No Cancelled Record", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity, whether or not it
        // is showing.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The settings item is consumed without doing anything; other items go to the default
        // handling.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Home and order both restart this activity and finish the current one, which runs
        // onCreate again and fetches a fresh order list.
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            Intent intent = new Intent(getApplicationContext(), NavigationPartner.class);
            this.startActivity(intent);
            NavigationPartner.this.overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
            finish();
        } else if (id == R.id.nav_profile) {
            Intent intent = new Intent(getApplicationContext(), FpProfile.class);
            this.startActivity(intent);
            NavigationPartner.this.overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
            finish();
        } else if (id == R.id.nav_order) {
            Intent intent = new Intent(getApplicationContext(), NavigationPartner.class);
            this.startActivity(intent);
            NavigationPartner.this.overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
            finish();
        } else if (id == R.id.nav_admin) {
            // The feedback screen is opened without finishing this activity, so back returns here.
            Intent intent = new Intent(getApplicationContext(), FeedBackToAdmin.class);
            this.startActivity(intent);
            NavigationPartner.this.overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
        } else if (id == R.id.nav_logout) {
            logout();
        }
        // The drawer is closed for every item, and returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void logout() {
        // Only a Confirm button is set; dismissing the dialog in any other way leaves the user
        // signed in.
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this)
                .setTitle("Want to Logout !").setMessage("Are you sure you want to Logout ?");
        alertDialogBuilder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                LOGOUT_TOKEN();
            }
        });
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void LOGOUT_TOKEN() {
        String baseUrl = "https://orders.example/shimla/api/v1/ja/logout_fp";
        // The stored device token is sent as the token query value.
        String URL = baseUrl + "?token=" + shaved_shared_preferences.getDeviceToken().toString();
        // the device token is left out of the log
        Log.e(TAG + " LOGOUT_TOKEN", "" + baseUrl);
        StringRequest strReq = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " LOGOUT_TOKEN", response.toString());
                        // The reply must parse as JSON with a text key, but the value of text is
                        // not checked; the local session is cleared and the login screen opened
                        // for any such reply.
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String text = jObj.getString("text");
                            shaved_shared_preferences.set_user_login(0);
                            shaved_shared_preferences.set_userid("");
                            Intent intent = new Intent(getApplicationContext(), LoginPartners.class);
                            NavigationPartner.this.startActivity(intent);
                            NavigationPartner.this.overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
                            finish();
                        } catch (JSONException e) {
                            Log.e(TAG + " LOGOUT_TOKEN", e.toString());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only a toast is shown; the local login state is left as it
                // was.
                Toast.makeText(getApplicationContext(), "Time out. Please try again.", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };

        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strReq);
    }

}

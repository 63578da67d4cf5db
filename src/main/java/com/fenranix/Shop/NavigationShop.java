/*
 * Shows a shop's orders on a screen with a navigation drawer, split into four status tabs:
 * processing, shipped, completed (orders whose status is delivered) and cancelled. onCreate sets
 * up the views through initViews, which sends the user to LoginPartners when no user id is stored.
 * It then builds the orders URL from that id and calls FETCH_ORDERS, which parses the Volley reply
 * into the four shared lists and shows the processing tab. The tab labels go through onClick to
 * setTextColor and setOrderAdapter with the same index, 0 to 3, so the highlight and the list
 * always agree. A version check, the drawer menu and a confirmed logout request run alongside.
 */
package com.fenranix.Shop;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.fenranix.adapter.ShopOrderAdapter;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own drawer-menu listener and as the click listener for the four tab labels, which
 * onClick tells apart by view id.
 */
public class NavigationShop extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    ImageView iv_drawerIcon;
    ImageView iv_homeToolbarIcon;
    TextView medical;
    SwipeRefreshLayout swipe_ref_layout;

    /**
     * URL holds the orders endpoint for USERID and is read by FETCH_ORDERS when it builds its
     * request, so it must be assigned before each call.
     */
    String USERID = "", URL = "";
    Shaved_shared_preferences shaved_shared_preferences;
    ListView listview;
    ShopOrderAdapter shopOrderAdapter;
    ProgressDialog progressDialog;

    /**
     * Tab labels; onClick maps cancelled to 3, completed to 2, processing to 0 and shipped to 1,
     * the same indices that setTextColor and setOrderAdapter use.
     */
    TextView tv_shopProcLst, tv_shopComplteLst, tv_shopCancldLst, tv_shopShipdLst;

    /**
     * Log tag; the class logs at error level throughout, including the raw server replies.
     */
    String TAG = "NAVIGATION_Shop";

    // orders grouped by status
    ArrayList<Category> completedArrLst, processingArrList, shippedArrLst, cancelledArrLst;

    /**
     * Sets up the screen, images, drawer and dialogs, then starts the first orders load and the
     * version check; the early return keeps a finishing activity from making requests after
     * checkLogin has left for the login screen.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts crash reporting before any layout or view setup runs.
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_shop_navigation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initViews();
        // checkLogin, run inside initViews, calls finish() when the stored user id is empty;
        // finish() does not stop this method, so this check is what halts the rest of the setup.
        if (isFinishing()) {
            return;                                             // no shop signed in: checkLogin went to LoginPartners
        }

        tv_shopProcLst.setOnClickListener(this);
        tv_shopComplteLst.setOnClickListener(this);
        tv_shopCancldLst.setOnClickListener(this);
        tv_shopShipdLst.setOnClickListener(this);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle's own drawer indicator is switched off below, so it only tracks drawer state
        // and shows the custom toggle drawable; opening and closing are done by the listener set
        // after syncState.
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);
            toggle.setDrawerIndicatorEnabled(false);

            toggle.setHomeAsUpIndicator(R.drawable.toggle);
        }

        // syncState applies the indicator choice made above to the toolbar.
        toggle.syncState();

        // With the drawer indicator disabled, toolbar navigation clicks come here instead of being
        // handled by the toggle, so this listener opens or closes the drawer itself.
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

        //GET HEADER PIC FROM SHARED
        try {
            //inner
            iv_homeToolbarIcon = (ImageView) findViewById(R.id.iv_homeToolbarIcon);
            // The toolbar logo url comes from shared preferences; the empty-string prefix turns a
            // null value into the text null rather than passing null to Picasso. Any exception
            // from the lookup or the load is caught and logged, so a bad image never stops
            // onCreate and the placeholder icon stays.
            String strInnerImgUrl = shaved_shared_preferences.get_innerImg();
            Log.e(TAG + " strInnerImgUrl", " " + strInnerImgUrl);

            Picasso.with(getApplicationContext()).load("" + strInnerImgUrl)
                    .noFade().placeholder(R.drawable.app_icon_coloured).into(iv_homeToolbarIcon);
        } catch (Exception e) {
            Log.e(TAG + " catch", "innerImg except  " + e.toString());
        }


        // Index 0 is the first header view of the navigation drawer, which holds the drawer icon.
        View headerLayout = navigationView.getHeaderView(0); // 0-index header
        try {
            //outer
            iv_drawerIcon = (ImageView) headerLayout.findViewById(R.id.iv_drawerIcon);
            String strSharedUrl = shaved_shared_preferences.get_innerImg();
            Log.e(TAG + " strOuterImgUrl", " " + strSharedUrl);

            Picasso.with(getApplicationContext()).load("" + shaved_shared_preferences.get_outerImg())
                    .fit().placeholder(R.drawable.app_icon_coloured).into(iv_drawerIcon);
        } catch (Exception e) {
            Log.e(TAG + " catch", "outerImg except  " + e.toString());
        }
        //GET HEADER PIC FROM SHARED END

        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        // FETCH_ORDERS and LOGOUT_TOKEN share this dialog. It cannot be cancelled, so it stays up
        // until a reply or error callback hides it. It must exist before the first FETCH_ORDERS
        // call below.
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");

        USERID = shaved_shared_preferences.get_userid();
        Log.e(TAG, " shopID..   " + USERID);
        // When offline, no request is made and the lists stay empty from initViews, so the list
        // view has no adapter until a later refresh succeeds.
        if (AppController.getInstance().isOnline()) {
            //shopid
            URL = "https://shop-api.example/shimla/api/v1/ja/fetch_all_orders_with_shopid?shopid=" + USERID;
            Log.e(TAG, "shopOrderUrl..   " + URL);
            FETCH_ORDERS();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // The version check runs whatever the connectivity; a failed request goes to its empty
        // error listener, so nothing is shown.
        CHECK_VERSION();


        // Pull to refresh rebuilds the same URL and reloads all orders; FETCH_ORDERS always
        // switches back to the processing tab, whichever tab was selected.
        swipe_ref_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppController.getInstance().isOnline()) {
                    //shopid
                    URL = "https://shop-api.example/shimla/api/v1/ja/fetch_all_orders_with_shopid?shopid=" + USERID;
                    Log.e(TAG, "shopOrderUrl..   " + URL);
                    FETCH_ORDERS();
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Requests the published version and shows updateVersAlert when it differs. Example: data
     * [{"version":"11"}] shows nothing, while "12" or "11.0" shows the dialog, since the
     * comparison is a plain case-insensitive string match.
     */
    private void CHECK_VERSION() {
        String CHECKVERS = "https://shop-api.example/shimla/api/v1/ja/fetch_version";
        Log.e(TAG + " CHECK_VERSION", CHECKVERS);
        StringRequest sr = new StringRequest(Request.Method.GET, CHECKVERS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG + " CHECK_VERSION", response.toString());

                try {
                    JSONObject jobResp = new JSONObject(response);
                    // An empty data array or a missing key throws JSONException, which is only
                    // logged, so no dialog appears.
                    JSONArray jArrData = jobResp.getJSONArray("data");
                    String strVersion = jArrData.getJSONObject(0).getString("version");

                    if (!strVersion.equalsIgnoreCase("11")) {
                        //show update dialog
                        updateVersAlert();
                    }

                } catch (JSONException e) {
                    Log.e(TAG + " CHECK_VERSION", e.toString());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network failures are ignored here, so the check does nothing when the server can't
            // be reached.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Volley sends getParams only as a request body, and a GET has none, so this empty map
            // does not change the request.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().add(sr);
    }

    /**
     * Offers to open the app's store listing, built from the package name. The dialog can't be
     * dismissed with back or an outside touch, only with its two buttons.
     */
    private void updateVersAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NavigationShop.this);
        builder.setTitle("Upgrade new Version?")
                .setMessage("Do you want to update app!")
                .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Must run before any other setup that reads the lists, preferences or tab labels, since it
     * creates them. checkLogin runs here and may already have called finish(), yet the view
     * lookups still complete so that onCreate can return cleanly.
     */
    private void initViews() {
        clearAllLists();
        swipe_ref_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_ref_layout);
        // Shows the pull-to-refresh spinner at start; FETCH_ORDERS turns it off and uses the
        // progress dialog instead.
        swipe_ref_layout.setRefreshing(true);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        checkLogin();

        listview = (ListView) findViewById(R.id.listview);
        USERID = shaved_shared_preferences.get_userid();
        medical = (TextView) findViewById(R.id.medical);

        tv_shopProcLst = (TextView) findViewById(R.id.tv_shopProcLst);
        tv_shopComplteLst = (TextView) findViewById(R.id.tv_shopComplteLst);
        tv_shopCancldLst = (TextView) findViewById(R.id.tv_shopCancldLst);
        tv_shopShipdLst = (TextView) findViewById(R.id.tv_shopShipdLst);

    }

    /**
     * An empty stored user id means no shop is signed in: the login flags are reset, LoginPartners
     * is started with the push-down animation and this activity finishes.
     */
    private void checkLogin() {
        if (shaved_shared_preferences.get_userid().equalsIgnoreCase("")) {
            shaved_shared_preferences.set_user_login(0);
            shaved_shared_preferences.set_userid("");

            Intent st = new Intent(getApplicationContext(), LoginPartners.class);
            startActivity(st);
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            finish();
        }
    }

    /**
     * Replaces each list with a fresh object rather than emptying the old one, so an adapter
     * already bound to an old list keeps its rows until setOrderAdapter binds the new lists. The
     * clear() calls act on lists that are already empty.
     */
    private void clearAllLists() {
        processingArrList = new ArrayList<>();
        processingArrList.clear();
        cancelledArrLst = new ArrayList<>();
        cancelledArrLst.clear();
        shippedArrLst = new ArrayList<>();
        shippedArrLst.clear();
        completedArrLst = new ArrayList<>();
        completedArrLst.clear();
    }

    /**
     * Loads the shop's orders from URL (GET, no params) and sorts them by status.
     */
    private void FETCH_ORDERS() {
        // On a failed request the adapter stays bound to the previous lists, so the screen keeps
        // the last loaded orders while the new lists remain empty.
        clearAllLists();
        progressDialog.show();
        swipe_ref_layout.setRefreshing(false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG + " shopOrderResponse ", response.toString());
                progressDialog.hide();
                try {
                    JSONObject json_resp = new JSONObject(response);
                    String strText = json_resp.getString("text");

                    // Only a text value of 1 counts as success; any other value leaves all four
                    // lists empty, and the processing tab shows its no-record toast.
                    if (strText.equalsIgnoreCase("1")) {
                        JSONArray jsonArray = json_resp.getJSONArray("data");
                        if (jsonArray.length() >= 1) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Every field is read with getString, so one order missing a key
                                // throws JSONException and ends the loop; orders already added are
                                // kept and shown.
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Category Item = new Category();

                                String strOrderId = jsonObject.getString("orderid");
                                String strCatID = jsonObject.getString("categoryid");
                                String strCatName = jsonObject.getString("category_name");
                                String dateTime = jsonObject.getString("date_time");
                                String userName = jsonObject.getString("user_name");
                                String StrshopId = jsonObject.getString("shop_Id");
                                String status = jsonObject.getString("status");
                                String strSubToal = jsonObject.getString("subtotal");
                                String phonenumber = jsonObject.getString("phonenumber");

                                Item.setId(strOrderId);
                                Item.setCategoryId(strCatID);
                                Item.setCategory(strCatName);
                                Item.setUser(userName);
                                Item.setDate(dateTime);
                                Item.setStatus(status);
                                Item.setAssign(StrshopId);
                                Item.setAmount(strSubToal);
                                Item.setPhonenumber(phonenumber);

                                Log.e("" + TAG, "" + strOrderId);
                                Log.e("" + TAG, "" + strCatID);
                                Log.e("" + TAG, "" + dateTime);
                                Log.e("" + TAG, "" + StrshopId);
                                Log.e("" + TAG, "" + status);


                                // Statuses are matched ignoring case, so Delivered goes to the
                                // completed list; any status outside these four is dropped and
                                // appears in no tab.
                                if (status.equalsIgnoreCase("delivered")) {
                                    completedArrLst.add(Item);
                                } else if (status.equalsIgnoreCase("processing")) {
                                    processingArrList.add(Item);
                                } else if (status.equalsIgnoreCase("shipped")) {
                                    shippedArrLst.add(Item);
                                } else if (status.equalsIgnoreCase("cancelled")) {
                                    cancelledArrLst.add(Item);
                                }

                            }
                        }
                    }

                } catch (JSONException e) {
                    Log.e(TAG + " api  exception", "" + e.toString());
                }
                // Runs after both success and parse failure, so every reply resets the view to the
                // processing tab.
                setTextColor(0);
                setOrderAdapter(0);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Toast.makeText(NavigationShop.this, "Please Retry", Toast.LENGTH_LONG).show();
            }
        }) {
            // For this GET, Volley sends no body, so this empty map and the body content type
            // below do not change the request.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }

            // Both puts use the same key, so only the form-urlencoded value is sent as the
            // Content-Type header.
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

        AppController.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Binds a new adapter over the list for tab pos: 0 processing, 1 shipped, 2 completed, 3
     * cancelled; any other value changes nothing. An empty list is still bound, which clears the
     * rows, and a short toast names the empty tab.
     */
    private void setOrderAdapter(int pos) {
        if (pos == 0) {
            shopOrderAdapter = new ShopOrderAdapter(NavigationShop.this, processingArrList);
            listview.setAdapter(shopOrderAdapter);

            if (processingArrList.size() == 0)
                Toast.makeText(this, "No Processing Record", Toast.LENGTH_SHORT).show();
        }

        if (pos == 1) {
            shopOrderAdapter = new ShopOrderAdapter(NavigationShop.this, shippedArrLst);
            listview.setAdapter(shopOrderAdapter);

            if (shippedArrLst.size() == 0)
                Toast.makeText(this, "No Shipped Record", Toast.LENGTH_SHORT).show();
        }

        if (pos == 2) {
            shopOrderAdapter = new ShopOrderAdapter(NavigationShop.this, completedArrLst);
            listview.setAdapter(shopOrderAdapter);

            if (completedArrLst.size() == 0)
                Toast.makeText(this, "No Completed Record", Toast.LENGTH_SHORT).show();
        }

        if (pos == 3) {
            shopOrderAdapter = new ShopOrderAdapter(NavigationShop.this, cancelledArrLst);
            listview.setAdapter(shopOrderAdapter);

            if (cancelledArrLst.size() == 0)
                Toast.makeText(this, "No Cancelled Record", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A back press first closes an open drawer and only leaves the screen when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();

        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Home and orders both restart this activity and finish the current one, which reloads
        // orders from scratch. Profile also finishes this screen, while feedback leaves it on the
        // back stack so that back returns here.
        if (id == R.id.shop_nav_home) {
            Log.e(TAG, "home pressed");
            Intent i = new Intent(getApplicationContext(), NavigationShop.class);
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            startActivity(i);
            finish();

        } else if (id == R.id.shop_nav_profile) {
            Intent profile = new Intent(getApplicationContext(), ShopUpdateNew.class);
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            startActivity(profile);
            finish();

        } else if (id == R.id.shop_nav_order) {
            Intent orderpage = new Intent(getApplicationContext(), NavigationShop.class);
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            startActivity(orderpage);
            finish();

        } else if (id == R.id.shop_nav_admin) {
            Intent i = new Intent(getApplicationContext(), FeedBackToAdmin.class);
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            startActivity(i);

        } else if (id == R.id.shop_nav_logout) {
            logout();
        }

        // The drawer is closed for every item, including logout, whose confirm dialog stays open
        // above it.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * The dialog has only a confirm button; dismissing it with back or an outside touch leaves the
     * user signed in.
     */
    private void logout() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(NavigationShop.this)
                .setTitle("Want to Logout !")
                .setMessage("Are you sure you want to Logout ?");

        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LOGOUT_TOKEN();
            }
        });
        builder.create().show();
    }

    /**
     * Tells the server to drop this device's token, then clears the stored login and opens
     * LoginPartners. The reply only needs to be JSON that holds a text key; its value isn't
     * checked, so any such reply logs out.
     */
    private void LOGOUT_TOKEN() {
        progressDialog.show();
        String strLogOut = "https://shop-api.example/shimla/api/v1/ja/logout_shop?token=" + shaved_shared_preferences.getDeviceToken().toString();

        Log.e(TAG + " LOGOUT_TOKEN", strLogOut);

        StringRequest sr = new StringRequest(Request.Method.GET, strLogOut, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.hide();
                Log.e(TAG + " LOGOUT_TOKEN", response.toString());
                try {
                    JSONObject obj = new JSONObject(response);
                    // getString throws when text is missing, so a reply without it keeps the user
                    // signed in and shows a retry toast.
                    obj.getString("text");
                    shaved_shared_preferences.set_user_login(0);
                    shaved_shared_preferences.set_userid("");

                    Intent intent = new Intent(getApplicationContext(), LoginPartners.class);
                    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                    startActivity(intent);
                    finish();

                } catch (JSONException e) {
                    Log.e(TAG + " LOGOUT_TOKEN", e.toString());
                    e.printStackTrace();
                    Toast.makeText(NavigationShop.this, "Please Retry", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Toast.makeText(NavigationShop.this, "Please Retry", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().add(sr);
    }

    /**
     * Each tab label highlights its own tab and shows its list, passing the same index to both
     * calls so the highlight matches the rows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shopCancldLst:
                setTextColor(3);
                setOrderAdapter(3);
                break;

            case R.id.tv_shopComplteLst:
                setTextColor(2);
                setOrderAdapter(2);
                break;

            case R.id.tv_shopProcLst:
                setTextColor(0);
                setOrderAdapter(0);
                break;

            case R.id.tv_shopShipdLst:
                setTextColor(1);
                setOrderAdapter(1);
                break;
        }
    }

    /**
     * Highlights tab i with the edit_recs background and black text, and gives the other three a
     * fully transparent background with white text; values outside 0 to 3 leave all labels
     * unchanged.
     */
    private void setTextColor(int i) {
        if (i == 0) {
            tv_shopProcLst.setBackgroundResource(R.drawable.edit_recs);
            tv_shopProcLst.setTextColor(getResources().getColor(R.color.black));

            tv_shopShipdLst.setBackgroundColor(Color.parseColor("#00000000"));
            tv_shopShipdLst.setTextColor(getResources().getColor(R.color.white));

            tv_shopComplteLst.setBackgroundColor(Color.parseColor("#00000000"));
            tv_shopComplteLst.setTextColor(getResources().getColor(R.color.white));

            tv_shopCancldLst.setBackgroundColor(Color.parseColor("#00000000"));
            tv_shopCancldLst.setTextColor(getResources().getColor(R.color.white));
        }

        if (i == 1) {
            tv_shopProcLst.setBackgroundColor(Color.parseColor("#00000000"));
            tv_shopProcLst.setTextColor(getResources().getColor(R.color.white));

            tv_shopShipdLst.setBackgroundResource(R.drawable.edit_recs);
            tv_shopShipdLst.setTextColor(getResources().getColor(R.color.black));

            tv_shopComplteLst.setBackgroundColor(Color.parseColor("#00000000"));
            tv_shopComplteLst.setTextColor(getResources().getColor(R.color.white));

            tv_shopCancldLst.setBackgroundColor(Color.parseColor("#00000000"));
            tv_shopCancldLst.setTextColor(getResources().getColor(R.color.white));
        }

        if (i == 2) {
            tv_shopProcLst.setBackgroundColor(Color.parseColor("#00000000"));
            tv_shopProcLst.setTextColor(getResources().getColor(R.color.white));

            tv_shopShipdLst.setBackgroundColor(Color.parseColor("#00000000"));
            tv_shopShipdLst.setTextColor(getResources().getColor(R.color.white));

            tv_shopComplteLst.setBackgroundResource(R.drawable.edit_recs);
            tv_shopComplteLst.setTextColor(getResources().getColor(R.color.black));

            tv_shopCancldLst.setBackgroundColor(Color.parseColor("#00000000"));
            tv_shopCancldLst.setTextColor(getResources().getColor(R.color.white));
        }

        if (i == 3) {
            tv_shopProcLst.setBackgroundColor(Color.parseColor("#00000000"));
            tv_shopProcLst.setTextColor(getResources().getColor(R.color.white));

            tv_shopShipdLst.setBackgroundColor(Color.parseColor("#00000000"));
            tv_shopShipdLst.setTextColor(getResources().getColor(R.color.white));

            tv_shopComplteLst.setBackgroundColor(Color.parseColor("#00000000"));
            tv_shopComplteLst.setTextColor(getResources().getColor(R.color.white));

            tv_shopCancldLst.setBackgroundResource(R.drawable.edit_recs);
            tv_shopCancldLst.setTextColor(getResources().getColor(R.color.black));
        }
    }
}

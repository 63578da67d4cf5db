/*
 * Runs the signed-in user's home screen: a grid of service categories, a banner slider, a side
 * drawer and a server-driven background colour, all loaded with Volley GET requests on the shared
 * request queue. In onCreate, the login check comes first, then the views and drawer are wired,
 * and then the category, banner and colour requests start when the device is online. Categories
 * flow from FETCH_CAT into the shared arrayList, then setCategoryAdapter binds the grid and calls
 * getNewpaperAndDiaryImages, which appends two extra tiles and binds the grid again. Banner taps
 * and the medical link write the chosen unit, category id and name into shared preferences before
 * they open the next screen, which reads them from there.
 */
package com.fenranix.user;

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
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.fenranix.App.AppController;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.FeedBackToAdmin;
import com.fenranix.R;
import com.fenranix.adapter.Category;
import com.fenranix.adapter.UserCategoryAdapter;
import com.fenranix.expand.BlankExpand;
import com.fenranix.expand.ServiceExpand;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* user section
* */
public class UserNavigation extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, BaseSliderView.OnSliderClickListener {
    /**
     * Preference store shared by every step here: it supplies the user id, device token and logo
     * URLs, and it receives the selected unit, category id and name before each navigation.
     */
    Shaved_shared_preferences shaved_shared_preferences;
    String TAG = "UserNavigation ";
    /**
     * Rebuilt on every binding, so the grid always shows the current contents of arrayList rather
     * than an updated adapter.
     */
    UserCategoryAdapter indexAdapter;
    LinearLayout ll_mainHome, ll_sliders;
    TextView tv_version;
    @SuppressWarnings("unused")
    ArrayAdapter arrayAdpter;
    GridView grid_list;
    ImageView iv_homeToolbarIcon;
    /**
     * Banner carousel. It is emptied and refilled on every getHomeBannerImgs call, and its slides
     * carry the bundle that onSliderClick reads.
     */
    private SliderLayout mDemoSlider;
    /**
     * Modal, non-cancelable spinner shown by FETCH_CAT and dismissed in both its success and error
     * listeners, so every path through that request must dismiss it.
     */
    ProgressDialog progressDialog;
    SwipeRefreshLayout swipe_ref_layout;
    ImageView iv_drawerIcon;
    /**
     * Category tiles shown in the grid. FETCH_CAT swaps in a new list before each request, and
     * getNewpaperAndDiaryImages appends the Newspaper and Digital Diary tiles to whichever list is
     * current when its response arrives.
     */
    ArrayList<Category> arrayList;
    TextView medical;


    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_navigation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must be created before checkLogin, which reads the stored user id from it.
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        // When no user id is stored, this clears the login flag, opens the login screen and
        // finishes this activity; otherwise nothing happens.
        checkLogin();
        grid_list = (GridView) findViewById(R.id.gridview);
        ll_sliders = (LinearLayout) findViewById(R.id.ll_sliders);
        ll_mainHome = (LinearLayout) findViewById(R.id.ll_mainHome);
        mDemoSlider = (SliderLayout) findViewById(R.id.sliders);
        medical = (TextView) findViewById(R.id.medical);

        /*set app logo above the toolbar*/
        try {
            // Picasso shows the bundled icon as a placeholder and keeps it when the stored URL is
            // empty or fails to load. The try block only guards view lookup and request setup,
            // because loading itself is asynchronous.
            iv_homeToolbarIcon = (ImageView) findViewById(R.id.iv_homeToolbarIcon);
            String strInnerImgUrl = shaved_shared_preferences.get_innerImg();
            Log.e(TAG + " strInnerImgUrl", " " + strInnerImgUrl);
            Picasso.with(getApplicationContext()).load("" + strInnerImgUrl).noFade()
                    .placeholder(R.drawable.app_icon_coloured)
                    .into(iv_homeToolbarIcon);
        } catch (Exception e) {
            Log.e(TAG + " catch", "innerImg except  " + e.toString());
        }
        /*end set app logo above the toolbar*/
        arrayList = new ArrayList<>();
        arrayList.clear();

        /*set navigation Drawer*/
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // The action bar exists only after setSupportActionBar above, so its settings and the
        // custom toggle icon are applied only when it is present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);
            // With the drawer indicator disabled, the toggle shows the custom drawable but no
            // longer opens the drawer itself, so the toolbar navigation listener below takes over
            // that job.
            toggle.setDrawerIndicatorEnabled(false);
            toggle.setHomeAsUpIndicator(R.drawable.toggle);
        }
        // Syncs the toggle icon with the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //---implement button to open Side NavigationView
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the drawer on each tap: an open drawer closes and a closed one opens.
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
        //---end implement button to open Side NavigationView
        View header = navigationView.getHeaderView(0);
        tv_version = (TextView) header.findViewById(R.id.tv_version);
        tv_version.setText("Version :  1.1.1");
        /*Set the drawer header image from the URL*/
        try {
            iv_drawerIcon = (ImageView) header.findViewById(R.id.imageView);
            String strOuterImgUrl = shaved_shared_preferences.get_innerImg();
            Log.e(TAG + " strOuterImgUrl", " " + strOuterImgUrl);
            // Loads the outer-image URL into the header logo, scaled to fit the view, with the
            // bundled icon as placeholder.
            Picasso.with(getApplicationContext()).load("" + shaved_shared_preferences.get_outerImg()).fit().placeholder(R.drawable.app_icon_coloured)
                    .into(iv_drawerIcon);
        } catch (Exception e) {
            Log.e(TAG + " catch", "outerImg except  " + e.toString());
        }
        /*end of set navigation Drawer*/
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
        //----------Swipe refresh layout
        swipe_ref_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_ref_layout);
        // The refresh spinner starts on, and FETCH_CAT or the offline branch below turns it off
        // right away, so the progress dialog is the visible wait indicator.
        swipe_ref_layout.setRefreshing(true);
        // A pull repeats the same three loads as startup. When offline, it rebinds whatever
        // arrayList already holds and still calls getNewpaperAndDiaryImages through
        // setCategoryAdapter.
        swipe_ref_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppController.getInstance().isOnline()) {
                    FETCH_CAT();
                    getHomeBannerImgs();
                    getHomeScreenColor();
                } else {
                    swipe_ref_layout.setRefreshing(false);
                    setCategoryAdapter();
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        //----end Swipe refresh layout
        if (AppController.getInstance().isOnline()) {
            FETCH_CAT();
            getHomeBannerImgs();
            getHomeScreenColor();
        } else {
            swipe_ref_layout.setRefreshing(false);
            setCategoryAdapter();
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        medical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the fixed unit, id and name for the medical category, the same values the
                // slider branch for id "31" writes, before it opens BlankExpand, which reads them
                // from preferences.
                shaved_shared_preferences.set_unit("3");
                shaved_shared_preferences.set_catid("31");
                shaved_shared_preferences.set_cat("Medical");
                Intent intent = new Intent(getApplicationContext(), BlankExpand.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        /*Check for the current version */
        CHECK_VERSION();
        /*---end*/

        /*FaceBook Mehtods*/
        setFacaebookCode();
    }


    /*get Home screen colour*/
    private void getHomeScreenColor() {
        // Fetches background colours. Every entry in "data" is applied in turn, so the last one
        // wins: for entries "#FF0000" then "#00FF00" the home layout ends green.
        String url = "https://backend.example/shimla/api/v1/ja/fetchHomeScreenColorCode";
        Log.e(TAG + " getHomeScreenColor", "" + url);
        StringRequest er = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " getHomeScreenColor", response.toString());
                        @SuppressWarnings("unused")
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            JSONArray jsonArray = jsonRootObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json_data = jsonArray.getJSONObject(i);
                                String color = json_data.getString("color");
                                //set the color on home Screen
                                ll_mainHome.setBackgroundColor(Color.parseColor(color + ""));

                            }
                        } catch (Exception e) {
                            Log.e(TAG + "exp getHomeScreenColor", e.toString());
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network failure is shown to the user as the raw Volley error text.
                        Toast.makeText(UserNavigation.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        AppController.getInstance().getRequestQueue().add(er);
    }

    /*get Newspaper and diary images*/
    private void getNewpaperAndDiaryImages() {
        // Runs after each category binding. It adds a Newspaper tile for category_id "1_1" and a
        // Digital Diary tile for "2_2", each with the server image, and ignores other ids.
        String url = "https://backend.example/shimla/api/v1/ja/fetch_static_image";
        Log.e(TAG + " getNewpaperAndDiaryImages", "" + url);
        StringRequest er = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " getNewpaperAndDiaryImages", response.toString());
                        @SuppressWarnings("unused")
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            JSONArray jsonArray = jsonRootObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json_data = jsonArray.getJSONObject(i);
                                @SuppressWarnings("unused")
                                String status = json_data.getString("category");
                                String strimage = json_data.getString("image");
                                String strId = json_data.getString("category_id");
                                // The fixed ids "1_1" and "2_2" are also the catId values that
                                // onSliderClick routes to the newspaper list and the digital
                                // library.
                                if (strId.equalsIgnoreCase("1_1")) {
                                    Category s = new Category();
                                    s.setId("1_1");
                                    s.setCategory("Newspaper");
                                    s.setCategory_image(strimage + "");
                                    s.setUnit("1_1");
                                    arrayList.add(s);

                                }
                                if (strId.equalsIgnoreCase("2_2")) {
                                    //digital diary
                                    @SuppressWarnings("unused")
                                    Category s = new Category();
                                    Category s1 = new Category();
                                    s1.setId("2_2");
                                    s1.setCategory("Digital Diary");
                                    s1.setCategory_image(strimage + "");
                                    s1.setUnit("2_2");
                                    arrayList.add(s1);

                                }
                            }//for
                            /*set the category adapter*/
                            indexAdapter = new UserCategoryAdapter(UserNavigation.this, arrayList);
                            grid_list.setAdapter(indexAdapter);
                            /*end set the category adapter*/
                        } catch (Exception e) {
                            Log.e(TAG + "exp getNewpaperAndDiaryImages", e.toString());
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(UserNavigation.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        AppController.getInstance().getRequestQueue().add(er);
    }

    /*get the banner Images*/
    private void getHomeBannerImgs() {
        // Fetches the banner slides and rebuilds the slider from scratch each time.
        String url = "https://backend.example/shimla/api/v1/ja/fetch_banner_images";
        Log.e(TAG + " getHomeBannerImgs", "" + url);
        // Hides the slider strip and drops old slides before the request. The strip reappears only
        // when the response holds at least one banner, so an empty or failed response leaves it
        // hidden.
        ll_sliders.setVisibility(View.GONE);
        mDemoSlider.removeAllSliders();
        StringRequest er = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " getHomeBannerImgs", response.toString());
                        @SuppressWarnings("unused")
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            JSONArray jsonArray = jsonRootObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ll_sliders.setVisibility(View.VISIBLE);
                                JSONObject json_data = jsonArray.getJSONObject(i);
                                @SuppressWarnings("unused")
                                String id = json_data.getString("id");
                                String banner_category_name = json_data.getString("banner_category_name");
                                String banner_img = json_data.getString("banner_img");
                                String banner_cat_id = json_data.getString("banner_cat_id");
                                String banner_cat_unit = json_data.getString("banner_cat_unit");
                                // Builds the image URL from the upload folder and the file name,
                                // and encodes spaces: a file "summer sale.jpg" becomes
                                // ".../uploads/summer%20sale.jpg".
                                String strImage = "https://backend.example/shimla/" + "uploads/" + banner_img;
                                strImage = strImage.replaceAll(" ", "%20");
                                // Each slide shows the category name as its caption and sends taps
                                // to onSliderClick on this activity.
                                TextSliderView textSliderView = new TextSliderView(getApplicationContext());
                                textSliderView
                                        .description(banner_category_name)
                                        .image(strImage)
                                        .setScaleType(BaseSliderView.ScaleType.Fit)
                                        .setOnSliderClickListener(UserNavigation.this);
                                //add your extra information
                                textSliderView.bundle(new Bundle());
                                textSliderView.getBundle()
                                        .putString("name", banner_category_name);
                                textSliderView.getBundle()
                                        .putString("catId", banner_cat_id);
                                textSliderView.getBundle()
                                        .putString("banner_cat_unit", banner_cat_unit);
                                textSliderView.getBundle()
                                        .putString("image", strImage);

                                mDemoSlider.addSlider(textSliderView);
                            }
                            // Transition, indicator, caption animation and a 4000 ms auto-advance
                            // are applied after all slides are added. If parsing fails first,
                            // these settings are skipped.
                            mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);

                            mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                            mDemoSlider.setCustomAnimation(new DescriptionAnimation());
                            mDemoSlider.setDuration(4000);
                        } catch (Exception e) {
                            Log.e(TAG + "exp callFetchBannerStr", e.toString());
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(UserNavigation.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().add(er);
    }
    /*end fetch Slider*/

    /*set set FaceBook Code*/
    private void setFacaebookCode() {
        // Sends a user id to the Facebook app-events logger by putting a fixed prefix before the
        // stored user id.
        AppEventsLogger.setUserID("sampleorg@" + shaved_shared_preferences.get_userid());

        //facebook data

        Bundle params = new Bundle();
        params.putString("$state", "California");
        params.putString("$city", "Mohali");
        params.putString("$install_source", "staticSetTest");
        params.putString("token", shaved_shared_preferences.getDeviceToken() + "");
        params.putString("shoeWidth", "D");
        params.putString("subscription", "Premium");
        AppEventsLogger.updateUserProperties(params, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    // If the response holds no JSON object, the toString call throws, and the
                    // catch logs it instead of failing.
                    JSONObject object = response.getJSONObject();
                    Log.e(TAG + "Facebook_data", "try " + object.toString());
                } catch (Exception e) {
                    Log.e(TAG + "Facebook_data", "catch " + e.toString());
                }
            }
        });
    }
    /*end set set FaceBook Code*/

    /*Login Check*/

    private void checkLogin() {
        // An empty stored user id counts as logged out. The login flag and id are reset before the
        // login screen opens with a slide-down animation.
        if (shaved_shared_preferences.get_userid().equalsIgnoreCase("")) {
            shaved_shared_preferences.set_user_login(0);
            shaved_shared_preferences.set_userid("");
            Intent bookingIntent = new Intent(getApplicationContext(), LoginUser.class);
            startActivity(bookingIntent);
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            finish();
        }
    }

    /*Check Version*/

    private void CHECK_VERSION() {
        // Reads the first entry of "data" and compares its "version" string with the fixed "11",
        // ignoring case. Any difference, such as "12" or "10", triggers the upgrade dialog.
        String url = "https://backend.example/shimla/api/v1/ja/fetch_version";

        Log.e(TAG + " CHECK_VERSION", "" + url);
        StringRequest er = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " CHECK_VERSION", response.toString());
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            JSONArray jsonArray = jsonRootObject.getJSONArray("data");

                            // With an empty "data" array, this throws JSONException, which is
                            // caught and logged, and no dialog appears.
                            JSONObject json_data = jsonArray.getJSONObject(0);
                            String updateVersion = json_data.getString("version");
                            String currentVersion = "11";
                            if (!updateVersion.equalsIgnoreCase(currentVersion)) {
                                UserNavigation.this.updateVersAlert();
                            }


                        } catch (JSONException e) {
                            Log.e(TAG + " CHECK_VERSION", e.toString());
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };

        AppController.getInstance().getRequestQueue().add(er);
    }

    /*update vers alert*/
    private void updateVersAlert() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Upgrade new Version?")
                    .setMessage("Do you want to update app!")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    final String appPackageName = getPackageName();

                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id="
                                                    + appPackageName)));
                                }
                            })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            // Any exception while building or showing the dialog is swallowed, so the home screen
            // carries on without a prompt.
            AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception e) {
        }
    }

    /*fetch the Category*/
    private void FETCH_CAT() {
        progressDialog.show();
        arrayList = new ArrayList<>();
        arrayList.clear();
        // Ends the pull-to-refresh spinner right away, because the modal progress dialog covers
        // the wait from here.
        swipe_ref_layout.setRefreshing(false);
        String METHOD_NAME = "fetchcategoryjson";
        Log.e(TAG + " FETCH_CAT", "https://backend.example/shimla/api/v1/ja/" + METHOD_NAME);
        StringRequest er = new StringRequest(Request.Method.GET, "https://backend.example/shimla/api/v1/ja/" + METHOD_NAME,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("" + TAG, "" + response.toString());
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            JSONArray jsonArray = jsonRootObject.getJSONArray("data");
                            // Maps the fields "Id", "category", "category_image" and "unit" of
                            // each entry onto a Category. The "isActive" field is read but does
                            // not filter the entries.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json_data = jsonArray.getJSONObject(i);
                                Category s = new Category();
                                String strId = json_data.getString("Id");
                                String strCategory = json_data.getString("category");
                                String strCategory_Image = json_data.getString("category_image");
                                String strUnit = json_data.getString("unit");
                                @SuppressWarnings("unused")
                                String strStatus = json_data.getString("isActive");
                                s.setId(strId);
                                s.setCategory(strCategory);
                                s.setCategory_image(strCategory_Image);
                                s.setUnit(strUnit);
                                Log.e("" + TAG, "" + strId);
                                Log.e("" + TAG, "" + strCategory);
                                Log.e("" + TAG, "" + strCategory_Image);
                                Log.e("" + TAG, "" + strUnit);
                                arrayList.add(s);
                            }
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG + "Volley_Error ", e.toString());
                        }
                        //set the category Adapter
                        setCategoryAdapter();
                        progressDialog.dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Time out. Please try again.", Toast.LENGTH_LONG).show();
                        Log.e(TAG + "Volley_Error ", error.toString());
                        /*set the category Adapter*/
                        setCategoryAdapter();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both puts use the same key, so the map keeps only the second value,
                // "application/x-www-form-urlencoded".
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

        AppController.getInstance().getRequestQueue().add(er);
    }

    /*call Adapter*/
    private void setCategoryAdapter() {
        indexAdapter = new UserCategoryAdapter(this, arrayList);
        grid_list.setAdapter(indexAdapter);
        /*get the newspapr and diary Image */
        getNewpaperAndDiaryImages();

    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Only with the drawer closed does it fall through to
        // the default behaviour.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Handles drawer menu taps. Home, profile and order replace this screen, while feedback and
     * contact support open on top of it.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.user_nav_home) {
            // Home starts a new instance of this same activity and finishes the current one, which
            // reruns all of onCreate's loads.
            Intent go_home = new Intent(getApplicationContext(), UserNavigation.class);
            startActivity(go_home);
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            finish();
        } else if (id == R.id.user_nav_profile) {
            Intent in = new Intent(getApplicationContext(), UserProfile.class);
            startActivity(in);
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            finish();
        } else if (id == R.id.user_nav_order) {
            Intent go_user_order = new Intent(getApplicationContext(), UserOrder.class);
            startActivity(go_user_order);
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            finish();
        } else if (id == R.id.user_nav_feedback) {
            Intent in = new Intent(getApplicationContext(), FeedBackToAdmin.class);
            startActivity(in);
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        } else if (id == R.id.user_nav_contact_customer_support) {
            Intent go_contact_us = new Intent(getApplicationContext(), ContactCustomerSupport.class);
            startActivity(go_contact_us);
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        } else if (id == R.id.user_nav_share) {
            socialShare();
        } else if (id == R.id.user_nav_logout) {
            logout();
        }

        // Closes the drawer after any item, including logout and share. Returning true marks the
        // item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Asks for confirmation first. On confirm, the token request is sent only when online;
     * otherwise a toast is shown and the user stays logged in.
     */
    private void logout() {

        android.app.AlertDialog.Builder alert_box = new android.app.AlertDialog.Builder(this)
                .setTitle("Want to Logout !")
                .setMessage("Are you sure you want to Logout ?");

        alert_box.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                //logout code
                if (AppController.getInstance().isOnline()) {
                    LOGOUT_TOKEN();
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        alert_box.create().show();
    }

    private void socialShare() {
        // Opens the system chooser with a fixed subject and promotional text.
        // FLAG_ACTIVITY_NEW_DOCUMENT asks for the share flow to open as its own task entry.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Aapki Fenranix Hum Puri Karenge");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Aapki Fenranix Hum Puri Karenge. \nDownload the Fenranix app from :-\n https://play.google.com/store/apps/details?id=com.jaruratapp");
        startActivity(Intent.createChooser(sharingIntent, "Share to Friends !"));
    }

    /*---------delete token*/

    private void LOGOUT_TOKEN() {
        // Sends the stored device token as the token query parameter so the server can delete it.
        // The log line below prints only the base address.
        String METHOD_NAME = "logout_delete_token?token=" + shaved_shared_preferences.getDeviceToken().toString();
        String url = "https://backend.example/shimla/api/v1/ja/" + METHOD_NAME;
        // the device token is left out of the log
        Log.e(TAG + " LOGOUT_TOKEN", "https://backend.example/shimla/api/v1/ja/logout_delete_token");
        StringRequest er = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " LOGOUT_TOKEN", response.toString());
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);

                            // Only a "text" key has to be present; its value is not checked. If
                            // the key is missing, JSONException is thrown, and the local logout
                            // below is skipped.
                            String strSuccess = jsonRootObject.getString("text");
                            // Local logout mirrors checkLogin: it resets the login flag and user
                            // id, then opens the login screen and finishes this activity.
                            shaved_shared_preferences.set_user_login(0);
                            shaved_shared_preferences.set_userid("");
                            Intent in = new Intent(getApplicationContext(), LoginUser.class);
                            startActivity(in);
                            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                            finish();
                        } catch (JSONException e) {
                            Log.e(TAG + " LOGOUT_TOKEN", e.toString());
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error, local login state stays unchanged, so the user
                        // remains logged in and can retry.
                        Toast.makeText(getApplicationContext(), "Logout failed. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };

        AppController.getInstance().getRequestQueue().add(er);
    }

    /*Slider*/

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Reads back the values stored with the slide by getHomeBannerImgs.
        String strNamez = slider.getBundle().getString("name");
        String strcatIdz = slider.getBundle().getString("catId");
        String strimag_urlz = slider.getBundle().getString("image");
        String unit = slider.getBundle().getString("banner_cat_unit");
        Log.e(TAG + "onSliderClick", "Name=" + strNamez + "    catId=" + strcatIdz);

        // Stores the banner's own unit, id and name first. The branches below may overwrite them
        // with fixed values before they navigate.
        shaved_shared_preferences.set_unit(unit);
        shaved_shared_preferences.set_catid(strcatIdz);
        shaved_shared_preferences.set_cat(strNamez);

        // Routes by catId. Ids "31", "1_1" and "2_2" require a stored user id and otherwise send
        // the user to login. Id "32" opens ServiceExpand without finishing this screen, "48" only
        // shows a toast, and any other id just keeps the stored values.
        if(strcatIdz.equalsIgnoreCase("31")){
            shaved_shared_preferences.set_unit("3");
            shaved_shared_preferences.set_catid("31");
            shaved_shared_preferences.set_cat("Medical");
            // These checks use the same empty-user-id rule as checkLogin. The user sees a toast
            // before the login screen clears this screen.
            if (shaved_shared_preferences.get_userid().equalsIgnoreCase("")) {
                Toast.makeText(this, "Please Register or Login firstly", Toast.LENGTH_SHORT).show();
                Intent in2 = new Intent(this, LoginUser.class);
                in2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in2);
                finish();
            } else {
                Intent in2 = new Intent(UserNavigation.this, BlankExpand.class);
                in2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in2);
                finish();
            }
        }else if(strcatIdz.equalsIgnoreCase("1_1")){
            //news paper....
            if (shaved_shared_preferences.get_userid().equalsIgnoreCase("")) {
                Toast.makeText(this, "Please Register or Login firstly", Toast.LENGTH_SHORT).show();
                Intent in2 = new Intent(this, LoginUser.class);
                in2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in2);
                finish();
            } else {
                // The Newspaper branch writes the same fixed id, unit and name that
                // getNewpaperAndDiaryImages gives its grid tile.
                shaved_shared_preferences.set_unit("1_1");
                shaved_shared_preferences.set_catid("1_1");
                shaved_shared_preferences.set_cat("Newspaper");
                Intent in2 = new Intent(UserNavigation.this, NewsPaperList.class);
                in2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in2);
                finish();
            }
        }else if(strcatIdz.equalsIgnoreCase("2_2")){
            //Digital Diary
            if (shaved_shared_preferences.get_userid().equalsIgnoreCase("")) {
                Toast.makeText(this, "Please Register or Login firstly", Toast.LENGTH_SHORT).show();
                Intent in2 = new Intent(this, LoginUser.class);
                in2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in2);
                finish();
            } else {
                // The Digital Diary branch writes the fixed values of the "2_2" tile before it
                // opens the digital library.
                shaved_shared_preferences.set_unit("2_2");
                shaved_shared_preferences.set_catid("2_2");
                shaved_shared_preferences.set_cat("Digital Diary");
                Intent in2 = new Intent(UserNavigation.this, ViewDigitalLib.class);
                in2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in2);
                finish();
            }
        }else if(strcatIdz.equalsIgnoreCase("32")) {
            Intent in2 = new Intent(UserNavigation.this, ServiceExpand.class);
            in2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in2);
        }
        else if(strcatIdz.equalsIgnoreCase("48")) {
            Toast.makeText(this, "Coming Soon", Toast.LENGTH_LONG).show();
        }
        // Restarts the slider's automatic cycling after every tap, including taps that only stored
        // values or showed a toast.
        mDemoSlider.startAutoCycle();
    }

    /*end slider*/
}

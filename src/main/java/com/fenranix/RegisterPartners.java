/*
 * Registers a partner account of one of three kinds (vendor, shop or FP) by checking a form and
 * sending its fields as query parameters of a GET request. onCreate binds the views, reads a GPS
 * fix and starts device-token registration. It also loads the category and city lists from the
 * server into spinners, whose listeners keep the chosen ids in fields. The create button checks
 * the fix and the chosen city, then picks one of three signup methods by account type. Each of
 * those fills URL_REGISTER before SERVER_REGISTER sends it. On success, back, or the home button
 * the screen hands over to LoginPartners and finishes.
 */
package com.fenranix;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.fenranix.App.AppController;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.GPSData.GPSService;
import com.fenranix.Push_Notification.GCMRegistrationIntentService;
import com.fenranix.user.RegisterUser;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the Google API client callback, so onConnected runs the location settings
 * check when a client registered with these callbacks connects.
 */
public class RegisterPartners extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Form inputs. Their text is read fresh on each signup attempt, so edits made after a failed
     * check are picked up on the next tap.
     */
    EditText reg_name, reg_lname, reg_email, reg_phone, reg_pass, reg_shop,reg_add,reg_add2,reg_street;
    EditText reg_city, reg_state;
    /**
     * lreg_lname, lreg_shop and lreg_add are the rows bound in initView and switched on and off by
     * the account-type spinner.
     */
    LinearLayout lreg_add,lreg_add2,lreg_shop,lreg_state,lreg_city,lreg_lname,lreg_street;
    /**
     * spinner holds the categories and spinnercity the cities, both filled from server responses.
     */
    Spinner spinner,spinnercity;
    TextView plogin, create,tv_user_register;
    ArrayAdapter<String> arrayAdapter_login;
    /**
     * URL_REGISTER is written by whichever signup method passes its checks and is read by
     * SERVER_REGISTER, so it must be set before that call.
     */
    String TAG = "REGISTER_USER", URL_REGISTER = "";
    Spinner spinnerlogin;
    ArrayList<String> arrayList_login;
    /**
     * Holders for the current form values. NAME, LNAME, SHOP and ADDRESS keep URL-encoded text,
     * while EMAIL, PHONE and PASS keep the raw text so length and pattern checks see what was
     * typed. lat and lng hold the GPS coordinates as strings and are refreshed on each create tap.
     */
    String NAME, LNAME, EMAIL, PHONE, SHOP, ADDRESS, ADDRESS2, CITY, COUNTRY="1", STATE,STREET, PASS,lat="",lng="";
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    Shaved_shared_preferences shaved_shared_preferences;

    /**
     * GPS helper read for latitude and longitude; a latitude of exactly 0.0 is treated as no fix
     * yet.
     */
    private GPSService mGPSService;


    //For Google Play service
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    /**
     * Set only after a successful background registration; registerDevice starts a new one only
     * while this is still empty.
     */
    private String regidd = "";
    /**
     * Request code handed to startResolutionForResult, so the result of the settings dialog can be
     * told apart from other activity results.
     */
    static final int REQUEST_LOCATION = 199;
    static final Integer GPS_SETTINGS = 3;


    @Override
    public void onConnected(Bundle bundle) {
        // High accuracy, with a 30 s normal and 5 s fastest update interval (30 * 1000 and 5 *
        // 1000 ms). The request here only feeds the settings check below.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);

        //Code for Checking Location.........

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        // Asks Play services to show the enable-location dialog directly when the device settings
        // fall short of the request.
        builder.setAlwaysShow(true);
        // The pending check is kept in the result field; its callback runs once Play services has
        // compared the device settings with the request.
        result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {

                final Status status = result.getStatus();
                // Only the status code drives the outcome. Success and the unfixable case just
                // log, and only RESOLUTION_REQUIRED prompts the user.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can
                        // initialize location requests here.
                        Log.e("aaaaaaaaaa ", "----DONE----");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        Log.e("aaaaaaaaaa ", "----PENDING----");
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(RegisterPartners.this, REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        Log.e("aaaaaaaaaa ", "----CHANGE----");
                        break;
                }

            }
        });


    }

    /**
     * Created in registerDevice, and created again inside the background task if it is still null
     * there.
     */
    private GoogleCloudMessaging gcm;
    /**
     * Built in registerBroadCast, then registered in onResume and unregistered in onPause through
     * the local broadcast manager.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    ImageView iv_logo_reg_partner;
    ProgressDialog progressDialog;
    /**
     * arrayList feeds the category spinner and arrayList_city the city spinner; entry 0 of each
     * list is a prompt, not real data.
     */
    ArrayList<String> arrayList ,arrayList_city;
    /**
     * Per-item maps from the server. hashMapsarrayList has a prompt entry at index 0, so its
     * indices match category spinner positions. hashMapsarrayList_city has no such entry, so city
     * positions run one ahead of it and the city listener looks cities up by name.
     */
    ArrayList<HashMap<String, String>> hashMapsarrayList,hashMapsarrayList_city;
    ArrayAdapter<String> arrayAdapter, arrayAdapters;
    LinearLayout cat_linear;
    /**
     * "0" in SELECT_CATID or SELECT_CITYID means the prompt entry is selected, which blocks the
     * matching signup path in the create handler.
     */
    String SELECT_CATID = "", SELECT_CATNAME="",SELECT_CITYID="0",SELECT_CITY="0";
    /**
     * Spinner position of the account type: 0 vendor, 1 shop, 2 FP, following the order the labels
     * are added in onCreate.
     */
    int SELECT_USERTYPE = 0;

    /**
     * Static, so a token stored by one instance is visible to later instances and to the
     * background registration task.
     */
    public static String regid = "";


    /**
     * Connection failures and suspensions are ignored; no location settings check runs in either
     * case.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting starts before any other setup of this screen.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_register_partners);

        // Requests storage, fine location and network-state permissions with request code 1. The
        // call returns at once, so the GPS lookups below run before the user answers.
        ActivityCompat.requestPermissions(RegisterPartners.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE}, 1);


        mGPSService = new GPSService(RegisterPartners.this);
        mGPSService.getLocation();
        // initView creates the list fields, the form views and shaved_shared_preferences, so it
        // must run before anything below that uses them.
        initView();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        // One non-cancelable dialog is shared: each network call shows it and its response handler
        // hides it.
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        mGPSService = new GPSService(this);
        mGPSService.getLocation();
        // Coordinates are kept as strings by concatenation, e.g. a latitude of 31.1 becomes
        // "31.1"; they are read again when create is tapped.
        lat ="" +   mGPSService.getLatitude();
        lng =""+    mGPSService.getLongitude();
        iv_logo_reg_partner = (ImageView) findViewById(R.id.iv_logo);
        Log.e("---latitude", "" + mGPSService.getLatitude());
        Log.e("---longitude", "" + mGPSService.getLongitude());
        // The receiver and token service start before the stored token is checked, so either path
        // may end up saving a token.
        registerBroadCast();
        // An empty stored token starts a GCM registration on a background thread; a non-empty one
        // is reused as is.
        regid = "" + shaved_shared_preferences.getDeviceToken();
        Log.e(TAG + "--sharedPref-", shaved_shared_preferences.getDeviceToken());
        if (regid.equalsIgnoreCase("")) {
            registerDevice();
        }
        // The logo URL comes from shared preferences; the loading drawable shows until the image
        // arrives, and the image is scaled to fit the view.
        Picasso.with(getApplicationContext())
                .load("" + shaved_shared_preferences.get_outerImg())
                .fit()
                .placeholder(R.drawable.loading)
                .into(iv_logo_reg_partner);

        // The order of these three labels defines SELECT_USERTYPE (0 vendor, 1 shop, 2 FP), so
        // reordering them changes which signup method create calls.
        arrayList_login.add("Register As Vendor");
        arrayList_login.add("Register As Shop");
        arrayList_login.add("Register As FP");
        arrayAdapter_login = new ArrayAdapter<>(getApplicationContext(), R.layout.textlayout, arrayList_login);
        spinnerlogin.setAdapter(arrayAdapter_login);


        plogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switching to partner login replaces this screen instead of stacking on top of
                // it.
                Intent i = new Intent(getApplicationContext(), LoginPartners.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                finish();
            }
        });

        tv_user_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Plain users register on a separate screen, which likewise replaces this one.
                Intent i = new Intent(getApplicationContext(), RegisterUser.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                finish();
            }
        });

        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fix is read again on every tap because the GPS helper may have got one since
                // onCreate.
                lat ="" +   mGPSService.getLatitude();
                lng =""+    mGPSService.getLongitude();

                Log.e("---latitude", "" + mGPSService.getLatitude());
                Log.e("---longitude", "" + mGPSService.getLongitude());
                // A latitude of exactly 0.0 counts as no fix. The user is told, a new lookup
                // starts and nothing is sent, so the user must tap again.
                if (mGPSService.getLatitude() == 0.00) {
                    Toast.makeText(RegisterPartners.this, "Turn on GPS or Please Try again", Toast.LENGTH_SHORT).show();
                    mGPSService.getLocation();
                } else {

                    // A city is required for all three account types and is checked before
                    // choosing by type.
                    if (SELECT_CITYID.equalsIgnoreCase("0"))
                    {
                        Toast.makeText(getApplicationContext(), "Select City", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                // Vendor signup needs no category; shop and FP signups stop while the category
                // prompt is selected.
                if (SELECT_USERTYPE == 0)
                {
                    signupVENDOR();

                } else if (SELECT_USERTYPE == 1) {
                    if (SELECT_CATID.equalsIgnoreCase("0")) {
                        Toast.makeText(getApplicationContext(), "Select Category", Toast.LENGTH_LONG).show();
                    } else {
                        signupSHOP();
                    }

                } else if (SELECT_USERTYPE == 2) {
                    if (SELECT_CATID.equalsIgnoreCase("0")) {

                        Toast.makeText(getApplicationContext(), "Select Category", Toast.LENGTH_LONG).show();
                    } else {
                        signupFP();
                    }

                }
                    }
                }
            }
        });

        // Both lists load only when online. Offline, the spinners get no adapters and only a toast
        // is shown.
        if (AppController.getInstance().isOnline()) {
            FETCH_CAT();
            FETCH_CITY();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // The name is read before the position check, so position 0 yields the prompt text
                // "Select Category".
                SELECT_CATNAME = hashMapsarrayList.get(position).get("category");
                Log.e("selection  ", "--"+SELECT_CATNAME);

                Log.e("category_spinner_value", position + "   " + id);
                // Position 0 is the prompt map with Id "0". Choosing it resets SELECT_CATID, so
                // create will ask for a category.
                if (position != 0) {
                    SELECT_CATNAME = hashMapsarrayList.get(position).get("category");
                    SELECT_CATID = hashMapsarrayList.get(position).get("Id");

                } else {
                    SELECT_CATID = "0";
                    Toast.makeText(getApplicationContext(), "Select Category", Toast.LENGTH_LONG).show();
                }

                Log.e("selection  category", SELECT_CATID + " -- " + SELECT_CATNAME);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        // city
        spinnercity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

                // The name comes from the display list, whose index 0 is "Select City". The
                // matching id must be found by name because the map list has no prompt entry.
                SELECT_CITY =  arrayList_city.get(position);
                Log.e("selection  ", "--" + SELECT_CITY);

                if (position != 0) {
                    String value,key;

                    // The scan covers all cities without stopping, so with duplicate names the
                    // last match's id wins. If nothing matches, SELECT_CITYID keeps its previous
                    // value.
                    for(int i=0;i<hashMapsarrayList_city.size();i++){

                        key = hashMapsarrayList_city.get(i).get("city");

                        if(key.equalsIgnoreCase(SELECT_CITY)){
                            value = hashMapsarrayList_city.get(i).get("Id");
                            SELECT_CITYID = value;
                            SELECT_CITY=""+key;
                        }

                    }

                } else {
                    // With the prompt chosen, the id "0" makes create refuse to sign up until a
                    // real city is picked.
                    SELECT_CITYID = "0";
                    SELECT_CITY="";
                    Toast.makeText(getApplicationContext(), "Select City", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        spinnerlogin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Stores the position that create uses to pick the signup method.
                SELECT_USERTYPE = position;

                // Vendor: last name shown; shop name, category and address hidden.
                if (position == 0) {
                    lreg_lname.setVisibility(View.VISIBLE);
                    lreg_shop.setVisibility(View.GONE);
                    cat_linear.setVisibility(View.GONE);
                    lreg_add.setVisibility(View.GONE);
                    // Each type change puts the category spinner back on its prompt, so a category
                    // must be picked again after switching type.
                    spinner.setSelection(0);
                }
                else if (position == 1) {
                    // Shop: last name, shop name, category and address all shown.
                    lreg_lname.setVisibility(View.VISIBLE);
                    cat_linear.setVisibility(View.VISIBLE);
                    lreg_shop.setVisibility(View.VISIBLE);
                    lreg_add.setVisibility(View.VISIBLE);
                    spinner.setSelection(0);
                }
                else if (position == 2) {

                    // FP: one name field plus category and address; signupFP reads no last name or
                    // shop name.
                    lreg_lname.setVisibility(View.GONE);
                    lreg_shop.setVisibility(View.GONE);
                    cat_linear.setVisibility(View.VISIBLE);
                    lreg_add.setVisibility(View.VISIBLE);
                    spinner.setSelection(0);
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initView() {
        arrayList=new ArrayList<>();
        arrayList_login=new ArrayList<>();
        arrayList_city=new ArrayList<>();
        hashMapsarrayList=new ArrayList<>();
        hashMapsarrayList_city=new ArrayList<>();

        arrayList.clear();
        arrayList_city.clear();
        arrayList_login.clear();
        hashMapsarrayList_city.clear();
        hashMapsarrayList.clear();

        plogin = (TextView) findViewById(R.id.plogin);
        create = (TextView) findViewById(R.id.create);
        tv_user_register = (TextView) findViewById(R.id.tv_user_register);
        reg_name = (EditText) findViewById(R.id.reg_name);
        lreg_lname = (LinearLayout) findViewById(R.id.lreg_lname);
        reg_lname = (EditText) findViewById(R.id.reg_lname);
        reg_email = (EditText) findViewById(R.id.reg_email);
        reg_phone = (EditText) findViewById(R.id.reg_phone);
        reg_pass = (EditText) findViewById(R.id.reg_pass);
        cat_linear = (LinearLayout) findViewById(R.id.cat_linear);
        lreg_shop = (LinearLayout) findViewById(R.id.lreg_shop);
        reg_shop = (EditText) findViewById(R.id.reg_shop);
        lreg_add = (LinearLayout) findViewById(R.id.lreg_address);
        reg_add = (EditText) findViewById(R.id.reg_address);

        spinner = (Spinner) findViewById(R.id.spinner);
        spinnerlogin = (Spinner) findViewById(R.id.spinnerlogin);
        spinnercity = (Spinner) findViewById(R.id.spinnercity);
        // shaved_shared_preferences is first created here, so any read of the stored token must
        // come after initView.
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
    }


    /**
     * Checks the vendor fields and marks each bad one with an error. Every check runs even after a
     * failure, so all bad fields are flagged in one tap. Only when all pass does it build the
     * vendor URL and send it.
     */
    private void signupVENDOR() {
        Boolean invalid = false;
        // Names are URL-encoded at once; encoding an empty string leaves it empty, so the empty
        // checks below still work.
        NAME = Uri.encode(reg_name.getText().toString());
        LNAME = Uri.encode(reg_lname.getText().toString());
        EMAIL = reg_email.getText().toString();
        PHONE = reg_phone.getText().toString();
        PASS = reg_pass.getText().toString();

        if (PASS.equalsIgnoreCase("")) {
            reg_pass.setError(getString(R.string.password));
            invalid = true;
        }

        // An empty password fails both checks and the later setError replaces the message, so the
        // length message is the one shown. Any password of 4 or more characters passes.
        if (PASS.length() < 4) {
            reg_pass.setError(getString(R.string.invalid_pass));
            invalid = true;
        }


        if (PHONE.equalsIgnoreCase("")) {
            reg_phone.setError(getString(R.string.phone));
            invalid = true;
        } else {
            // Only the length is checked, so any 10 or more characters pass, e.g. "98765 43210"
            // with 11 characters.
            if (PHONE.length() < 10) {
                reg_phone.setError(getString(R.string.invalid_phone));
                invalid = true;
            }
        }

        if (EMAIL.equalsIgnoreCase("")) {
            reg_email.setError(getString(R.string.email));
            invalid = true;
        } else {
            // isEmail works on the raw text; encoding happens only when the URL is built.
            if (!isEmail(EMAIL)) {
                reg_email.setError(getString(R.string.invalid_email));
                invalid = true;
            }
        }


        if (LNAME.equalsIgnoreCase("")) {
            reg_lname.setError(getString(R.string.lname));
            invalid = true;
        }

        if (NAME.equalsIgnoreCase("")) {
            reg_name.setError(getString(R.string.name));
            invalid = true;
        }


        Log.e("xxxxxxxxxx ", "---" + SELECT_CATID);
        Log.e("xxxxxxxxxx ", "---" + NAME);
        Log.e("xxxxxxxxxx ", "---" + LNAME);
        Log.e("xxxxxxxxxx ", "---" + EMAIL);
        Log.e("xxxxxxxxxx ", "---" + PHONE);
        Log.e("xxxxxxxxxx ", "---" + SELECT_CITYID);
        Log.e("xxxxxxxxxx ", "---" + SELECT_CITY);


        // invalid stays false only if every check passed; an offline device gets a toast and no
        // request.
        if (!invalid) {

            if (AppController.getInstance().isOnline()) {
                // The vendor category is fixed as id 0 named "vendor". Every text value is encoded
                // either above or here, and lat and lng go in as their decimal text.
                URL_REGISTER = "https://partner-api.example/shimla/api/v1/ja/insertvendor?city_Id=" + SELECT_CITYID + "&category_Id=0&category_name=vendor&firstname=" + NAME + "&lastname=" + LNAME + "&email=" + Uri.encode(EMAIL) + "&phonenumber=" + Uri.encode(PHONE) + "&password=" + Uri.encode(PASS) + "&latitude=" + lat + "&longitude=" + lng+"";
                SERVER_REGISTER();
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Same flow as signupVENDOR, plus a required shop name and address; the chosen category id and
     * name go into the URL.
     */
    private void signupSHOP() {
        Boolean invalid = false;
        NAME = Uri.encode(reg_name.getText().toString());
        LNAME = Uri.encode(reg_lname.getText().toString());
        SHOP = Uri.encode(reg_shop.getText().toString());
        EMAIL = reg_email.getText().toString();
        PHONE = reg_phone.getText().toString();
        PASS = reg_pass.getText().toString();
        // The address is encoded before its empty check, like the names.
        ADDRESS = Uri.encode(reg_add.getText().toString());
        if (ADDRESS.equalsIgnoreCase("")) {
            reg_add.setError(getString(R.string.address));
            invalid = true;
        }

        if (PASS.equalsIgnoreCase("")) {
            reg_pass.setError(getString(R.string.password));
            invalid = true;
        }

        if (PASS.length() < 4) {
            reg_pass.setError(getString(R.string.invalid_pass));
            invalid = true;
        }


        if (PHONE.equalsIgnoreCase("")) {
            reg_phone.setError(getString(R.string.phone));
            invalid = true;
        } else {
            if (PHONE.length() < 10) {
                reg_phone.setError(getString(R.string.invalid_phone));
                invalid = true;
            }
        }

        if (EMAIL.equalsIgnoreCase("")) {
            reg_email.setError(getString(R.string.email));
            invalid = true;
        } else {
            if (!isEmail(EMAIL)) {
                reg_email.setError(getString(R.string.invalid_email));
                invalid = true;
            }
        }


        if (SHOP.equalsIgnoreCase("")) {
            reg_shop.setError(getString(R.string.shop));
            invalid = true;
        }

        if (LNAME.equalsIgnoreCase("")) {
            reg_lname.setError(getString(R.string.lname));
            invalid = true;
        }

        if (NAME.equalsIgnoreCase("")) {
            reg_name.setError(getString(R.string.name));
            invalid = true;
        }


        Log.e("xxxxxxxxxx ", "---" + SELECT_CATID);
        Log.e("xxxxxxxxxx ", "---" + NAME);
        Log.e("xxxxxxxxxx ", "---" + LNAME);
        Log.e("xxxxxxxxxx ", "---" + SHOP);
        Log.e("xxxxxxxxxx ", "---" + EMAIL);
        Log.e("xxxxxxxxxx ", "---" + PHONE);
        Log.e("xxxxxxxxxx ", "---" + SELECT_CITYID);
        Log.e("xxxxxxxxxx ", "---" + SELECT_CITY);


        if (!invalid) {

            if (AppController.getInstance().isOnline()) {
                // The category name is encoded here because SELECT_CATNAME holds the server text
                // unchanged.
                URL_REGISTER = "https://partner-api.example/shimla/api/v1/ja/insertshop?city_Id=" + SELECT_CITYID + "&category_Id=" + SELECT_CATID + "&category_name=" + Uri.encode(SELECT_CATNAME) + "&firstname=" + NAME + "&lastname=" + LNAME + "&shopname=" + SHOP + "&email=" + Uri.encode(EMAIL) + "&phonenumber=" + Uri.encode(PHONE) + "&password=" + Uri.encode(PASS) + "&latitude=" + lat + "&longitude=" + lng+"&address="+ADDRESS;
                SERVER_REGISTER();
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * FP signup uses one name field and no last name or shop name; address and category are
     * required as for a shop.
     */
    private void signupFP() {
        Boolean invalid = false;
        NAME = Uri.encode(reg_name.getText().toString());
        EMAIL = reg_email.getText().toString();
        PHONE = reg_phone.getText().toString();
        PASS = reg_pass.getText().toString();
        ADDRESS = Uri.encode(reg_add.getText().toString());
        if (ADDRESS.equalsIgnoreCase("")) {
            reg_add.setError(getString(R.string.address));
            invalid = true;
        }

        if (PASS.equalsIgnoreCase("")) {
            reg_pass.setError(getString(R.string.password));
            invalid = true;
        }

        if (PASS.length() < 4) {
            reg_pass.setError(getString(R.string.invalid_pass));
            invalid = true;
        }


        if (PHONE.equalsIgnoreCase("")) {
            reg_phone.setError(getString(R.string.phone));
            invalid = true;
        } else {
            if (PHONE.length() < 10) {
                reg_phone.setError(getString(R.string.invalid_phone));
                invalid = true;
            }
        }

        if (EMAIL.equalsIgnoreCase("")) {
            reg_email.setError(getString(R.string.email));
            invalid = true;
        } else {
            if (!isEmail(EMAIL)) {
                reg_email.setError(getString(R.string.invalid_email));
                invalid = true;
            }
        }


        if (NAME.equalsIgnoreCase("")) {
            reg_name.setError(getString(R.string.name));
            invalid = true;
        }


        Log.e("xxxxxxxxxx ", "---" + SELECT_CATID);
        Log.e("xxxxxxxxxx ", "---" + NAME);
        Log.e("xxxxxxxxxx ", "---" + EMAIL);
        Log.e("xxxxxxxxxx ", "---" + PHONE);
        Log.e("xxxxxxxxxx ", "---" + ADDRESS);
        Log.e("xxxxxxxxxx ", "---" + SELECT_CITYID);
        Log.e("xxxxxxxxxx ", "---" + SELECT_CITY);


        if (!invalid) {

            if (AppController.getInstance().isOnline()) {
                // The FP endpoint takes the single name as name, not as firstname and lastname.
                URL_REGISTER = "https://partner-api.example/shimla/api/v1/ja/insertfp?city_Id=" + SELECT_CITYID + "&category_Id=" + SELECT_CATID + "&category_name=" + Uri.encode(SELECT_CATNAME) + "&address=" + ADDRESS + "&name=" + NAME + "&email=" + Uri.encode(EMAIL) + "&phonenumber=" + Uri.encode(PHONE) + "&password=" + Uri.encode(PASS) + "&latitude=" + lat + "&longitude=" + lng+"";
                SERVER_REGISTER();
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Sends URL_REGISTER as a GET request through the shared Volley queue. All data travels in the
     * query string, so getParams returns an empty map. The dialog stays up until a response or
     * error arrives.
     */
    private void SERVER_REGISTER() {
        progressDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET, URL_REGISTER,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e(TAG + "", "" + response.toString());
                        progressDialog.dismiss();

                        try {

                            // The body must be a JSON object. Anything else throws JSONException,
                            // which is only printed, so the user sees no message.
                            JSONObject jsonObject = new JSONObject(response);

                            // Success means "text" equals the string "1". Any other value shows a
                            // failure toast and keeps the form; a missing "text" key throws
                            // JSONException.
                            if (jsonObject.getString("text").equals("1")) {

                                Intent intent = new Intent(getApplicationContext(), LoginPartners.class);
                                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                                startActivity(intent);
                                // The screen finishes after starting login, so going back from
                                // login does not return to this form.
                                finish();
                                Toast.makeText(getApplicationContext(), "REGISTER SUCCESSFULLY", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "NOT REGISTERED", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Log.e(TAG + " msgsendError", "" + error.toString());
                Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };

        // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().getRequestQueue().add(strReq);
    }


    /**
     * Returns whether the whole string matches emailPattern. The pattern also refuses empty input,
     * but callers check for empty first so they can show a different message.
     */
    private boolean isEmail(String email) {
        boolean valid = true;
        if (email.length() >= 0) {
            if (email.matches(emailPattern)) {

            } else {
                valid = false;
            }

        }
        return valid;
    }

    /**
     * Loads categories. Both lists are reset with the prompt at index 0; on success one entry per
     * server item is appended to each, in the same order. This keeps spinner positions and map
     * indices aligned.
     */
    private void FETCH_CAT() {
        progressDialog.show();
        arrayList.clear();
        hashMapsarrayList.clear();

        arrayList.add("Select Category");

        // Prompt map with Id "0"; the category listener reads it at position 0.
        HashMap<String, String> innermap = new HashMap<String, String>();
        innermap.put("Id", "0");
        innermap.put("category", "Select Category");
        innermap.put("category_image", "");
        innermap.put("unit", "");
        hashMapsarrayList.add(innermap);

        StringRequest strReq = new StringRequest(Request.Method.GET, "https://partner-api.example/shimla/api/v1/ja/fetchcategoryjson",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e(TAG + "", "" + response.toString());

                        try {

                            JSONObject jsonobject = new JSONObject(response);
                            // Parsing the json response
                            JSONArray entry = jsonobject.getJSONArray("data");

                            // looping through entry nodes and storing them as map

                            for (int i = 0; i < entry.length(); i++) {
                                // Each item must have Id, category, category_image, unit and
                                // isActive. A missing key throws and ends the parse, so no new
                                // adapter is set even though earlier items were already added to
                                // the lists.
                                JSONObject nodelist = entry.getJSONObject(i);
                                String Id = nodelist.getString("Id");
                                String category = nodelist.getString("category");
                                String category_image = nodelist.getString("category_image");
                                String unit = nodelist.getString("unit");
                                String isActive = nodelist.getString("isActive");

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("Id", "" + Id);
                                map.put("category", "" + category);
                                map.put("category_image", "" + category_image);
                                map.put("unit", "" + unit);
                                hashMapsarrayList.add(map);

                                Log.e(TAG + "", "" + Id);
                                Log.e(TAG + "", "" + category);
                                Log.e(TAG + "", "" + category_image);
                                Log.e(TAG + "", "" + unit);

                                arrayList.add(category);

                            }

                            // The adapter is built only after all items are added, so the spinner
                            // shows the complete list at once.
                            arrayAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.textlayout, arrayList);
                            spinner.setAdapter(arrayAdapter);
                            progressDialog.hide();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Hides the shared dialog whether or not parsing succeeded.
                        progressDialog.hide();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(RegisterPartners.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }


            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                // The same key is put twice, so the returned map holds only
                // "application/x-www-form-urlencoded".
                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }


        };

        AppController.getInstance().getRequestQueue().add(strReq);
    }


    /**
     * Loads cities. Only the display list gets the "Select City" prompt, so the server's city n
     * sits at spinner position n+1 and map index n; the city listener bridges this by name.
     */
    private void FETCH_CITY() {
        progressDialog.show();
        arrayList_city.clear();
        hashMapsarrayList_city.clear();

        arrayList_city.add("Select City");

        StringRequest strReq = new StringRequest(Request.Method.GET, "https://partner-api.example/shimla/api/v1/ja/fetchcityjson",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e(TAG + "city__", "" + response.toString());

                        try {

                            JSONObject jsonobject = new JSONObject(response);
                            // Parsing the json response
                            JSONArray entry = jsonobject.getJSONArray("data");

                            // looping through entry nodes and storing them as map

                            for (int i = 0; i < entry.length(); i++) {
                                JSONObject nodelist = entry.getJSONObject(i);
                                // The server key is cityId, stored under Id so the city listener
                                // reads it the same way as categories.
                                String Id = nodelist.getString("cityId");
                                String city = nodelist.getString("city");


                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("Id", "" + Id);
                                map.put("city", "" + city);
                                hashMapsarrayList_city.add(map);

                                Log.e(TAG + "", "" + Id);
                                Log.e(TAG + "", "" + city);

                                arrayList_city.add(city);

                            }

                            // The adapter is set only after every city has been appended.
                            arrayAdapters = new ArrayAdapter<>(getApplicationContext(), R.layout.textlayout, arrayList_city);
                            spinnercity.setAdapter(arrayAdapters);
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
                Log.e(TAG + " msgsendError", "" + error.toString());
                Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }


            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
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

    /**
     * The home button goes to partner login and finishes, the same as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                Intent logoutintent = new Intent(getApplicationContext(), LoginPartners.class);
                startActivity(logoutintent);
                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back always leads to partner login rather than to the previous screen.
     */
    @Override
    public void onBackPressed() {
        Intent skip = new Intent(getApplicationContext(), LoginPartners.class);
        startActivity(skip);
        overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
        finish();
    }


    /**
     * Builds the receiver that saves a token sent with the "RegistrationSuccess" action. Then it
     * starts GCMRegistrationIntentService only if Play services is available; otherwise it shows a
     * toast, plus a system notification for recoverable errors. The receiver is registered later,
     * in onResume.
     */
    private void registerBroadCast() {

        // Broadcast receiver for getting device id in background.....................................................

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A RegistrationError broadcast reaches this receiver but changes nothing.
                if (intent.getAction().equals("RegistrationSuccess")) {

                    String tokenn = intent.getStringExtra("token");
                    Log.e("TOKEN_IDD ", "===" + tokenn);
                    shaved_shared_preferences.setDeviceToken("" + tokenn);

                } else if (intent.getAction().equals("RegistrationError")) {


                }
            }
        };


        // Checking play service is available or not
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (ConnectionResult.SUCCESS != resultCode) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Toast.makeText(getApplicationContext(), "Google Play Service is not install/enabled in this device!", Toast.LENGTH_LONG).show();
                GooglePlayServicesUtil.showErrorNotification(resultCode, getApplicationContext());

            } else {
                Toast.makeText(getApplicationContext(), "This device does not support for Google Play Service!", Toast.LENGTH_LONG).show();
            }

        } else {
            Intent itent = new Intent(RegisterPartners.this, GCMRegistrationIntentService.class);
            startService(itent);
        }
    }


    /**
     * Gets the GCM instance and starts background registration while regidd is still empty;
     * onCreate calls this only when no token is stored.
     */
    private void registerDevice() {
        gcm = GoogleCloudMessaging.getInstance(this);


        Log.e("SAVE ID----", "<><><<><><>><" + regidd);

        if (regidd.equals("")) {
            Log.e("regid.isEmpty()", "**************");
            registerBackground();
        }


    }
    /**
     * Runs the blocking GCM register call off the main thread and stores the returned id in regid,
     * regidd and shared preferences. On IOException nothing is stored and only the stack trace is
     * printed.
     */
    private void registerBackground() {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(RegisterPartners.this);
                    }
                    // The sender id comes from the gcm_defaultSenderId string resource.
                    regid = gcm.register(getString(R.string.gcm_defaultSenderId));
                    Log.e("REGIDSDDDDDDDDD", "<><><><><>><><<><>" + regid);
                    regidd = regid;
                    shaved_shared_preferences.setDeviceToken("" + regid);


                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                return null;
            }

        }.execute(null, null, null);
    }

    /**
     * Holds the pending location settings check started in onConnected.
     */
    PendingResult<LocationSettingsResult> result;


    @Override
    protected void onResume() {
        super.onResume();
        Log.w("MainActivity", "onResume");


        // Both actions go to the same receiver, which tells them apart by the intent action.
        LocalBroadcastManager.getInstance(RegisterPartners.this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationSuccess"));


        LocalBroadcastManager.getInstance(RegisterPartners.this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationError"));


    }

    @Override
    protected void onPause() {
        // One unregister call removes the receiver from both filters, so broadcasts sent between
        // onPause and the next onResume are missed.
        LocalBroadcastManager.getInstance(RegisterPartners.this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
}

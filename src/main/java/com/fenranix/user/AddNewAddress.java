/*
 * Lets the user enter or edit a delivery address and pin it on a map before saving it to the
 * backend. The screen has two panels: a form with street, area and a city spinner filled from the
 * city endpoint, and a map panel. Submitting the form validates it, geocodes the text through the
 * Places find-place-from-text endpoint and moves the map camera there. Every later camera move
 * reverse-geocodes the centre with Geocoder and overwrites the shared lattitude/longitude fields,
 * which the confirm button sends with the address to the add or update endpoint chosen by the
 * "from" intent extra. When an "addressId" extra is present, the stored address is fetched and
 * prefilled after a delay.
 */
package com.fenranix.user;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.fenranix.App.AppController;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.GPSData.GPSTracker;
import com.fenranix.R;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for its three buttons and the Google API client callbacks used by the
 * location-settings check, and receives the map from the fragment. All network calls go through
 * the shared Volley queue from AppController and show the one progressDialog.
 */
public class AddNewAddress extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {

    EditText et_full_address, et_areaAddress;
    TextView btn_addAdress, btn_continueFromMap, tv_mapAddress;
    String TAG = "AddNewAddress ";
    ImageView iv_mapRefresh;
    ArrayList arrayListCity = new ArrayList();
    Shaved_shared_preferences shaved_shared_preferences;

    ProgressDialog progressDialog;
    /**
     * Counts Places lookups since the last reset, so a failed address search can fall back to a
     * city-only search once and no more.
     */
    private int num = 0;
    FrameLayout fl_map, ll_addressForm;
    /**
     * This field and str_areaAddress hold the form text copied only when validation passes; the
     * map refresh and the save URLs read these, not the live EditText contents.
     */
    private String str_fullAdress;
    private String str_areaAddress;
    /**
     * Shows the geocoded address, first from the Places response and then from reverse geocoding
     * on every camera move.
     */
    TextView tv_fetchedAddress;
    /**
     * Stays null until onMapReady stores the map; the geocoding response needs it to move the
     * camera.
     */
    private GoogleMap googleMap_address;
    SupportMapFragment mapFragment;
    String SELECT_CITYID = "0";
    /**
     * Holds the spinner text of the chosen city; the starting "0" is rejected by getEtValues the
     * same way as the "Select City" placeholder.
     */
    String SELECT_CITY = "0";
    /**
     * Set to "HP" when the chosen city is Shimla and to "PB" for any other city, at the moment the
     * map panel's continue button is pressed.
     */
    private String STATE = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(AddNewAddress.this, new Crashlytics());
        setContentView(R.layout.activity_add_new_address);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // initView must run before FETCH_CITY and the spinner listener below, because it creates
        // progressDialog and looks up spinnercity.
        initView();
        // May fill lattitude/longitude with the current GPS fix; onMapReady centres the first
        // camera on whatever they hold when it runs, which is 0,0 if nothing was set.
        TurnOnGps();

        // The city list arrives asynchronously; until its response is handled, arrayList_city
        // holds only the "Select City" placeholder and the spinner has no adapter.
        FETCH_CITY();
        spinnercity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Position 0 is the "Select City" placeholder, so picking it stores text that
                // getEtValues rejects because it contains "Select".
                SELECT_CITY = arrayList_city.get(position);
                Log.e("selection  ", "--" + SELECT_CITY);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        btn_addAdress.setOnClickListener(this);
        btn_continueFromMap.setOnClickListener(this);
        iv_mapRefresh.setOnClickListener(this);

        try {
            // The prefill runs one second later on the main thread. It matches the stored city
            // against arrayList_city, so the spinner is only preselected if the city response has
            // already filled that list by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Without extras this is a new address and there is nothing to prefill.
                    if (getIntent().getExtras() == null) return;
                    String addressId = getIntent().getExtras().getString("addressId");
                    Log.e(TAG + "getIntent try", "" + addressId);
                    getAllAddedAddress(addressId);
                }
            }, 1000);
        } catch (Exception e) {
            Log.e(TAG + "getIntent excep", "" + e.toString());
        }

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Fetches every saved address of the current user, picks the one whose Id equals
     * addedAddressId and copies its street, area and city into the form. If nothing matches, the
     * form is left unchanged.
     */
    private void getAllAddedAddress(final String addedAddressId) {
        progressDialog.show();
        String urlGetAddedAddress = "https://backend.example/shimla/api/v1/ja/fetch_shipping_address?userid=" + shaved_shared_preferences.get_userid();
        Log.e(TAG + "  getAllAddedAddress", " " + urlGetAddedAddress);
        StringRequest strReq = new StringRequest(Request.Method.GET, urlGetAddedAddress, new Response.Listener < String > () {

            @Override
            public void onResponse(String response) {
                progressDialog.cancel();
                Log.e(TAG + " getAllAddedAddress ", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                    int lengthj = jsonArrayData.length();
                    // An empty "data" array skips the loop, so the form stays blank.
                    if (lengthj >= 1) {
                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            JSONObject jsonObjectRes = jsonArrayData.getJSONObject(i);


                            String addressId = jsonObjectRes.getString("Id");
                            // The Id comparison ignores case. Every record that matches is written
                            // in turn, so if there are duplicates the last one wins.
                            if (addressId.equalsIgnoreCase(addedAddressId)) {
                                String address = jsonObjectRes.getString("address");
                                String area = jsonObjectRes.getString("area");
                                String city = jsonObjectRes.getString("city");


                                // The stored coordinates are only logged here; the map position is
                                // not taken from the saved record.
                                String lat = jsonObjectRes.getString("lat");
                                String longi = jsonObjectRes.getString("longi");

                                Log.e(TAG + " getAllAddedAddress compare ", "" + address + "   " + area + "  " + city + "    " + lat + "  " + longi);

                                et_areaAddress.setText(area);
                                et_full_address.setText(address);

                                // The loop does not break, so the last city entry equal to the
                                // stored one, ignoring case, becomes the selection. For example,
                                // with the list ["Select City", "Shimla", "Solan"] and a stored
                                // city of "shimla", index 1 is selected.
                                for (int j = 0; j < arrayList_city.size(); j++) {
                                    String strCity = arrayList_city.get(j);
                                    Log.e(TAG + " strCity", "" + strCity);
                                    if (strCity.equalsIgnoreCase(city)) {
                                        spinnercity.setSelection(j);
                                    }
                                }

                            }

                        }

                    }

                } catch (Exception e) {
                    // A missing key or malformed JSON ends the whole prefill here, which leaves
                    // any fields already set in place.
                    Log.e("excep getAllAddedAddress", "" + e.toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                // A NoConnectionError gets the offline message; every other Volley failure gets a
                // generic one.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "No internet Access, Check your internet connection.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        }) {

            // Volley only uses getParams for POST or PUT bodies, so this empty map has no effect
            // on this GET request.
            @Override
            protected Map < String, String > getParams() {

                Map < String, String > params = new HashMap < String, String > ();

                return params;
            }

        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strReq);
        // Sets a 60000 ms socket timeout with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Validates the form in order: street first, then area, then city. Only the first failing
     * check is reported. On success it switches to the map panel and starts the geocoding lookup.
     */
    private void getEtValues() {

        // Only space characters are removed, so a field of nothing but spaces counts as empty
        // while tabs or line breaks count as content.
        String full_addressTrim = et_full_address.getText().toString().replaceAll(" ", "");
        String areaAddressTrim = et_areaAddress.getText().toString().replaceAll(" ", "");
        if (full_addressTrim.equals("")) {
            et_full_address.setError("Please Enter street Address");
            Toast.makeText(AddNewAddress.this, "Please Enter street Address", Toast.LENGTH_SHORT).show();
        } else if (areaAddressTrim.equals("")) {
            et_areaAddress.setError("Please Enter Area Details");
            Toast.makeText(AddNewAddress.this, "Please Enter area Details", Toast.LENGTH_SHORT).show();
        } else if (SELECT_CITY.equals("0") || SELECT_CITY.contains("Select") || SELECT_CITY.equalsIgnoreCase("")) {
            Toast.makeText(AddNewAddress.this, "Please Select city", Toast.LENGTH_SHORT).show();
        } else {
            // Hides the form and shows the map; onBackPressed reverses this swap.
            ll_addressForm.setVisibility(View.GONE);
            fl_map.setVisibility(View.VISIBLE);

            // These copies are what the save URLs and the map refresh use later, even if the form
            // is edited again.
            str_fullAdress = et_full_address.getText().toString();
            str_areaAddress = et_areaAddress.getText().toString();
            tv_mapAddress.setText(str_fullAdress + ", " + str_areaAddress + ", " + SELECT_CITY);
            // The street, area and city are joined with spaces and percent-encoded into the input
            // parameter. For example, "12 Mall Road", "Ridge" and "Shimla" become one query with
            // each space encoded as %20.
            String urlgetlatlong = "https://maps.googleapis.com/maps/api/place/findplacefromtext/json?input=" +
                    Uri.encode(str_fullAdress + " " + str_areaAddress + " " + SELECT_CITY) +
                    "&inputtype=textquery&fields=photos,formatted_address,name,rating,opening_hours,geometry&key=YOUR_GOOGLE_PLACES_API_KEY";

            // Resets the lookup counter so that this search may fall back to a city-only search
            // once.
            num = 0;
            callGoogleLocationLatLng(urlgetlatlong);

        }
    }

    /**
     * Sends the prepared add or update URL. A JSON reply whose "text" is "1" opens
     * FinalOrderScreen and closes this screen; any other value shows the server's "Warning" text.
     */
    private void callAddAdressApi(final String urladdAdress) {
        progressDialog.show();
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, urladdAdress,
                new com.android.volley.Response.Listener < String > () {

                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG + " response", response.toString());
                        progressDialog.hide();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String t = jsonObject.getString("text");
                            // The server reports success as the string "1"; anything else is
                            // treated as a rejection.
                            if (t.equals("1")) {

                                Intent mainIntent = new Intent(getApplicationContext(), FinalOrderScreen.class);
                                // The transition is set before startActivity, and finish removes
                                // this screen so Back does not return to it after a save.
                                AddNewAddress.this.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                                startActivity(mainIntent);
                                AddNewAddress.this.finish();

                            } else {
                                // If the reply has no "Warning" key, getString throws and the
                                // JSONException handler below only hides the dialog.
                                String warning = jsonObject.getString("Warning");
                                Toast.makeText(getApplicationContext(), "Sorry ! " + warning, Toast.LENGTH_LONG).show();
                                progressDialog.hide();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.hide();

                        }

                        progressDialog.hide();

                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the dialog is hidden and no message is shown.
                progressDialog.hide();
            }
        }) {

            @Override
            protected Map < String, String > getParams() {
                Map < String, String > params = new HashMap < String, String > ();

                return params;
            }

        };


        // Uses the same 60000 ms timeout and default retry settings as the other requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = AppController.getInstance().getRequestQueue();

        queue.add(stringRequest);


    }

    /**
     * Loads the city list and binds it to the spinner. The display list and a parallel list of
     * id/name maps are rebuilt from scratch on every call.
     */
    private void FETCH_CITY() {
        progressDialog.show();

        // New list objects are created and a placeholder is put at index 0, so spinner position p
        // maps to hashMapsarrayList_city index p - 1.
        arrayList_city = new ArrayList();
        hashMapsarrayList_city = new ArrayList < HashMap < String, String >> ();
        arrayList_city.clear();
        hashMapsarrayList_city.clear();
        arrayList_city.add("Select City");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://backend.example/shimla/api/v1/ja/fetchcityjson", new Response.Listener < String > () {
            @Override
            public void onResponse(String response) {
                Log.e(TAG + "city__", response.toString());
                progressDialog.cancel();
                try {
                    //getting the whole json object from the response
                    JSONObject obj = new JSONObject(response);

                    //the cities are in the array named "data"
                    JSONArray userArray = obj.getJSONArray("data");

                    //looping through all the elements in json array
                    for (int i = 0; i < userArray.length(); i++) {
                        //getting the json object of the particular index inside the array
                        JSONObject userObject = userArray.getJSONObject(i);

                        // A missing "cityId" or "city" key throws, and the adapter below is then
                        // never set, so none of the cities appear.
                        String cityId = userObject.getString("cityId");

                        String city = userObject.getString("city");


                        // For example, data [{cityId:5, city:Shimla}] yields the display list
                        // ["Select City", "Shimla"] and the map list [{Id:5, city:Shimla}].
                        HashMap < String, String > hashMapc = new HashMap < String, String > ();
                        hashMapc.put("Id", "" + cityId);
                        hashMapc.put("city", "" + city);
                        hashMapsarrayList_city.add(hashMapc);
                        Log.e("" + TAG, "" + cityId);
                        Log.e("" + TAG, "" + city);
                        arrayList_city.add(city);


                    }

                    // The adapter is only attached after the whole array has been parsed, using
                    // the custom textlayout row.
                    arrayAdapters = new ArrayAdapter < String > (getApplicationContext(), R.layout.textlayout, arrayList_city);
                    spinnercity.setAdapter(arrayAdapters);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG + " excep", "" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();

                // Shows the raw Volley error text in the toast.
                Toast.makeText(AddNewAddress.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {

            public Map < String, String > getParams() {
                Map < String, String > params = new HashMap < String, String > ();

                return params;
            }

            // A map keeps one value per key, so the second put replaces the first and only the
            // form-urlencoded Content-Type is sent.
            public Map < String, String > getHeaders() throws AuthFailureError {

                Map < String, String > headers = new HashMap < String, String > ();
                headers.put("Content-Type", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            public String getBodyContentType() {

                return "application/json";
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //adding the string request to request queue
        AppController.getInstance().getRequestQueue().add(stringRequest);
    }


    /**
     * Binds the views, opens the form panel with the map hidden, creates the shared progress
     * dialog and asks the map fragment for its map.
     */
    private void initView() {
        shaved_shared_preferences = new Shaved_shared_preferences(AddNewAddress.this);
        et_full_address = (EditText) findViewById(R.id.et_full_address);
        et_areaAddress = (EditText) findViewById(R.id.et_areaAddress);
        iv_mapRefresh = (ImageView) findViewById(R.id.iv_mapRefresh);
        tv_mapAddress = (TextView) findViewById(R.id.tv_mapAddress);

        btn_addAdress = (TextView) findViewById(R.id.btn_addAdress);
        btn_continueFromMap = (TextView) findViewById(R.id.btn_continueFromMap);
        fl_map = (FrameLayout) findViewById(R.id.fl_map);
        ll_addressForm = (FrameLayout) findViewById(R.id.ll_addressForm);
        iv_mapRefresh = (ImageView) findViewById(R.id.iv_mapRefresh);
        // The form panel is shown first; the map panel only appears after getEtValues validates
        // the form.
        ll_addressForm.setVisibility(View.VISIBLE);
        fl_map.setVisibility(View.GONE);

        gpsTracker = new GPSTracker(AddNewAddress.this);
        tv_fetchedAddress = (TextView) findViewById(R.id.tv_fetchedAddress);
        spinnercity = (Spinner) findViewById(R.id.spinnercity);

        // The dialog cannot be cancelled by the user, so it stays up until a response or error
        // callback cancels or hides it.
        progressDialog = new ProgressDialog(AddNewAddress.this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.frag_map);
        // The map arrives later through onMapReady; until then googleMap_address is null.
        mapFragment.getMapAsync(this);

    }

    /**
     * Queries the Places find-place endpoint. On an "OK" status it shows the first candidate's
     * address and moves the camera to its coordinates; on any other status it retries once with
     * the city alone.
     */
    private void callGoogleLocationLatLng(final String urlLocAddress) {
        progressDialog.show();
        // Each call increments the counter. For example, after a reset the address search makes
        // num 1; if it fails, the fallback makes num 2, and a second failure stops because 2 < 2
        // is false.
        num++;

        // Spaces become %20, doubled commas collapse to one and every "#" is removed from the
        // whole URL before it is sent.
        String newUrl = urlLocAddress.replaceAll(" ", "%20");
        String newUrls = newUrl.replaceAll(",,", ",");
        String newUrlss = newUrls.replaceAll("#", "");
        Log.e(TAG + "<>API urlLocAddress", " " + newUrlss);

        // The request is sent as a POST with an empty parameter map; all query data is carried in
        // the URL.
        StringRequest strReq = new StringRequest(Request.Method.POST, newUrlss, new
                Response.Listener < String > () {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.cancel();
                        Log.e(TAG + " <> callGoogleLocationLatLng ", " " + response);


                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.getString("status");

                            if (status.equalsIgnoreCase("OK")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("candidates");

                                // Only the first candidate is used; an empty array throws and is
                                // logged by the handler below.
                                JSONObject jsonobject = jsonArray.getJSONObject(0);

                                String formattedAddress = jsonobject.getString("formatted_address");


                                tv_fetchedAddress.setText(formattedAddress);


                                JSONObject jsonObjectGeometry = jsonobject.getJSONObject("geometry");


                                JSONObject jsonObjectLocation = jsonObjectGeometry.getJSONObject("location");


                                // The coordinates are stored in the shared fields, so a save made
                                // straight after this sends the geocoded point.
                                lattitude = Double.parseDouble(jsonObjectLocation.getString("lat"));
                                longitude = Double.parseDouble(jsonObjectLocation.getString("lng"));


                                CameraPosition cameraPosition = new CameraPosition.Builder()
                                        .target(new LatLng(lattitude, longitude)) // Sets the center of the map
                                        .zoom(18) // Sets the zoom
                                        .bearing(300) // Sets the orientation of the camera
                                        .tilt(30) // Sets the tilt of the camera to 30 degrees
                                        .build(); // Creates a CameraPosition from the builder
                                // Moving the camera also triggers the camera change listener set
                                // in onMapReady, which then overwrites these coordinates and the
                                // shown address with the reverse-geocoded camera centre.
                                googleMap_address.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            } else if (num < 2) {
                                // fall back to searching for the selected city alone
                                String urlAddedCity = "https://maps.googleapis.com/maps/api/place/findplacefromtext/json?input=" +
                                        Uri.encode(SELECT_CITY) + "&inputtype=textquery&fields=photos,formatted_address,name,rating,opening_hours,geometry&key=YOUR_GOOGLE_PLACES_API_KEY&sensor=false";
                                // The fallback searches only the chosen city; the counter stops it
                                // from chaining further.
                                callGoogleLocationLatLng(urlAddedCity);
                            }
                            Log.e(TAG + "<>api status", "" + status);
                        } catch (Exception e) {
                            // JSON errors, and a null map when onMapReady has not run yet, end up
                            // here and are only logged.
                            Log.e(TAG + "excep callCategoryApi", "" + e.toString());
                        }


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
            protected Map < String, String > getParams() {

                Map < String, String > params = new HashMap < String, String > ();

                return params;
            }

        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strReq);
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Dispatches the three buttons: validate the form, confirm and save the pinned address, or
     * repeat the geocoding search.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addAdress:
                getEtValues();
                break;
            case R.id.btn_continueFromMap:
                // Checks connectivity before any URL is built; offline, only a toast is shown.
                if (AppController.getInstance().isOnline()) {
                    // The comparison ignores case, so "shimla" also sets "HP".
                    if (SELECT_CITY.equalsIgnoreCase("Shimla")) {
                        STATE = "HP";
                    } else {
                        STATE = "PB";
                    }
                    try {
                        String url_addAddress;
                        // Missing extras, or a missing "from" value, throw here and send control
                        // to the catch block below.
                        String isFrom = getIntent().getExtras().getString("from");
                        // "forUpdate" targets the update endpoint with the "addressId" extra; any
                        // other value adds a new address.
                        if (isFrom.equalsIgnoreCase("forUpdate")) {
                            // The street1, street2, pincode, landmark and setdefault parameters
                            // are sent as fixed zeros; lat and longi carry the last camera or
                            // geocoded coordinates.
                            url_addAddress = "https://backend.example/shimla/api/v1/ja/shipping_address_update?"
                                    + "id=" + Uri.encode(getIntent().getExtras().getString("addressId")) +
                                    "&userid=" + shaved_shared_preferences.get_userid() +
                                    "&address=" + Uri.encode(str_fullAdress) +
                                    "&street1=0" +
                                    "&street2=0" +
                                    "&area=" + Uri.encode(str_areaAddress) +
                                    "&city=" + Uri.encode(SELECT_CITY) +
                                    "&pincode=0" +
                                    "&landmark=0" +
                                    "&setdefault=0" +
                                    "&lat=" + lattitude +
                                    "&longi=" + longitude;

                            Log.e(TAG + "urlUpdateAddress", "---" + url_addAddress);

                        } else {
                            url_addAddress =
                                    "https://backend.example/shimla/api/v1/ja/shipping_address?" + "userid=" + shaved_shared_preferences.get_userid() +
                                            "&address=" + Uri.encode(str_fullAdress) +
                                            "&street1=0" +
                                            "&street2=0" +
                                            "&area=" + Uri.encode(str_areaAddress) +
                                            "&city=" + Uri.encode(SELECT_CITY) +
                                            "&pincode=0" +
                                            "&landmark=0" +
                                            "&setdefault=0" +
                                            "&lat=" + lattitude +
                                            "&longi=" + longitude;

                            Log.e(TAG + "urlAddAddress ", "---" + url_addAddress);
                        }
                        // Spaces left in the userid or coordinates become %20; the encoded fields
                        // are already percent-encoded.
                        final String finalUrlAddUpdateAddress = url_addAddress.replaceAll(" ", "%20");
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddNewAddress.this)
                                .setTitle("Want to Continue !").setMessage("Are you sure you want to continue with this address ?");

                        // Only a confirm button is set, so dismissing the dialog saves nothing.
                        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                callAddAdressApi(finalUrlAddUpdateAddress);

                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } catch (Exception e) {
                        // This path adds a new address and calls the API at once, without the
                        // confirmation dialog.
                        String url_addAddress =
                                "https://backend.example/shimla/api/v1/ja/shipping_address?" + "userid=" + shaved_shared_preferences.get_userid() +
                                        "&address=" + Uri.encode(str_fullAdress) +
                                        "&street1=0" +
                                        "&street2=0" +
                                        "&area=" + Uri.encode(str_areaAddress) +
                                        "&city=" + Uri.encode(SELECT_CITY) +
                                        "&pincode=0" +
                                        "&landmark=0" +
                                        "&setdefault=0" +
                                        "&lat=" + lattitude +
                                        "&longi=" + longitude;


                        url_addAddress = url_addAddress.replaceAll(" ", "%20");

                        Log.e(TAG + "urlAddAddress ", "---" + url_addAddress);
                        callAddAdressApi(url_addAddress);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.iv_mapRefresh:
                // Resets the counter and repeats the search with the stored form copies, allowing
                // one city-only fallback again.
                num = 0;
                String urlgetlatlong1 = "https://maps.googleapis.com/maps/api/place/findplacefromtext/json?input=" +
                        Uri.encode(str_fullAdress + " " + str_areaAddress + " " + SELECT_CITY) +
                        "&inputtype=textquery&fields=photos,formatted_address,name,rating,opening_hours,geometry&key=YOUR_GOOGLE_PLACES_API_KEY";
                callGoogleLocationLatLng(urlgetlatlong1);
                break;
        }
    }

    /**
     * The spinner is bound in initView and filled by FETCH_CITY.
     */
    Spinner spinnercity;
    /**
     * These are shared by the GPS fix, the geocoding response and every camera move; whichever ran
     * last supplies the coordinates that are saved.
     */
    private double lattitude, longitude;

    ArrayAdapter < String > arrayAdapters;
    /**
     * Spinner display list; index 0 is always the placeholder added by FETCH_CITY.
     */
    ArrayList <String > arrayList_city;
    /**
     * City id/name maps, one per fetched city, offset by one from arrayList_city.
     */
    ArrayList <HashMap < String, String >> hashMapsarrayList_city;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * The toolbar's up arrow follows the same path as the Back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On the map panel, Back returns to the form. On the form, the "from" extra decides where to
     * go: "final" opens FinalOrderScreen, "forUpdate" opens UserAddressList, and anything else
     * asks before leaving.
     */
    @Override
    public void onBackPressed() {
        String orderFrom = "";
        // Any state other than VISIBLE means the map panel is showing.
        if (ll_addressForm.getVisibility() == View.GONE || ll_addressForm.getVisibility() == View.INVISIBLE) {
            ll_addressForm.setVisibility(View.VISIBLE);
            fl_map.setVisibility(View.GONE);

        } else {
            // Without extras the exception is logged and orderFrom stays "", which leads to the
            // leave prompt.
            try {
                Bundle bundlex = getIntent().getExtras();
                orderFrom = bundlex.getString("from");
            } catch (Exception e) {
                Log.e("catch tv_finalDelvryAdd", "" + e.toString());
            }
            if (orderFrom.equalsIgnoreCase("final")) {
                Intent intent = new Intent(AddNewAddress.this, FinalOrderScreen.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            } else if (orderFrom.equalsIgnoreCase("forUpdate")) {
                Intent intent = new Intent(AddNewAddress.this, UserAddressList.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();

            } else {
                popupForAsk();
            }
        }
    }

    //Leave popup
    private void popupForAsk() {
        // Asks before leaving; on confirm it opens UserNavigation with "from" set to "AddressNew"
        // and closes this screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Want to Leave !").setMessage("Are you sure you want to Leave order ?");

        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(AddNewAddress.this, UserNavigation.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "AddressNew");
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out);
                finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Built only when GPSTracker reports tracking disabled; onDestroy disconnects it if it exists.
     */
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    PendingResult < LocationSettingsResult > result;
    /**
     * Request code passed to startResolutionForResult for the location-settings dialog.
     */
    static final int REQUEST_LOCATION = 199;

    GPSTracker gpsTracker;

    /**
     * Tries to read a fix from GPSTracker. If tracking is disabled, it connects a GoogleApiClient
     * whose onConnected callback checks the location settings and can prompt the user to turn
     * location on.
     */
    private void TurnOnGps() {

        Log.e("permissionx ", "------");
        gpsTracker = new GPSTracker(AddNewAddress.this);
        // A new tracker replaces the one made in initView.
        if (gpsTracker.getIsGPSTrackingEnabled()) {

            Location location = gpsTracker.getLocation();
            if (location != null) {

                lattitude = location.getLatitude();
                longitude = location.getLongitude();


                String latitude = Double.toString(location.getLatitude());
                String longitude_s = Double.toString(location.getLongitude());
                Log.e("current_locationQQ", "--" + "\n LAT " + latitude + "\nLONG " + longitude_s);
                // Coordinates of exactly 0.0 are treated as no fix; then the user is told to turn
                // on GPS if permission is granted, or permission is requested.
                if (!latitude.equalsIgnoreCase("0.0") && !longitude_s.equalsIgnoreCase("0.0")) {
                    lattitude = Double.parseDouble(latitude);
                    longitude = Double.parseDouble(longitude_s);
                    Geocoder geocoder;
                    geocoder = new Geocoder(AddNewAddress.this, Locale.getDefault());
                } else {
                    if (checkLocationPermission()) {
                        Toast.makeText(AddNewAddress.this, "Turn ON GPS", Toast.LENGTH_LONG).show();
                    } else {
                        // Requests fine location with request code 1.
                        ActivityCompat.requestPermissions(AddNewAddress.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,}, 1);
                    }
                }

            }
        } else {
            mGoogleApiClient = new GoogleApiClient.Builder(AddNewAddress.this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(AddNewAddress.this)
                    .addOnConnectionFailedListener(AddNewAddress.this).build();
            // Connecting is asynchronous; onConnected or onConnectionFailed is called later.
            mGoogleApiClient.connect();
        }

    }

    /**
     * Builds a high-accuracy location request and checks whether the device settings allow it. If
     * they do not but can be changed, the system dialog is shown.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Asks for updates every 30 s and accepts them as often as every 5 s; these values only
        // feed the settings check here.
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        // Asks for the dialog to be shown whenever the settings are not met.
        builder.setAlwaysShow(true);
        result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,
                builder.build());

        result.setResultCallback(new ResultCallback < LocationSettingsResult > () {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.

                        Log.e(TAG + "aaaaaaaaaa ", "----DONE----");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.

                        Log.e(TAG + "aaaaaaaaaa ", "----PENDING----");

                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(AddNewAddress.this, REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.

                        Log.e(TAG + "aaaaaaaaaa ", "----CHANGE----");

                        break;
                }
            }
        });

    }

    /**
     * Disconnects the API client only if TurnOnGps built one, and dismisses the dialog so it is
     * not left attached to the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }


    /**
     * Returns true when fine location is granted; when there is no incoming IPC call this checks
     * this app's own permission.
     */
    public boolean checkLocationPermission() {

        int LAP = checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        return LAP == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Stores the map, turns on the my-location layer when either location permission is granted,
     * centres the camera on the current shared coordinates and installs the listener that
     * reverse-geocodes each camera move.
     */
    @Override
    public void onMapReady(GoogleMap googleMap_address) {
        this.googleMap_address = googleMap_address;

        // Either fine or coarse permission is enough for the my-location layer.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest
                .permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission
                        .ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // the my-location layer needs a location permission
            this.googleMap_address.setMyLocationEnabled(true);
        }

        // Zoom 18, bearing 300 and tilt 30 match the camera used after geocoding.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(lattitude, longitude)) // Sets the center of the map
                .zoom(18) // Sets the zoom
                .bearing(300) // Sets the orientation of the camera
                .tilt(30) // Sets the tilt of the camera to 30 degrees
                .build(); // Creates a CameraPosition from the builder
        googleMap_address.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        Log.e("cameraposition", "lat=  " + lattitude + "   " + "lng=  " + longitude);
        if (this.googleMap_address == null) {
            Toast.makeText(getApplicationContext(),
                    "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                    .show();
        }

		// Every finished camera move, including the animations started by code, writes the camera
		// centre into lattitude/longitude, so the saved point is wherever the user leaves the map.
		googleMap_address.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition position) {
                lattitude = position.target.latitude;
                longitude = position.target.longitude;
                Geocoder geocoder = new Geocoder(AddNewAddress.this, Locale.getDefault());
                List < Address > addresses;
                try {
                    // Asks for at most one address. The lookup runs on the main thread on every
                    // camera change.
                    addresses = geocoder.getFromLocation(lattitude, longitude, 1);
                    Log.e(TAG + "vvvvvvvvvvvvvv", "addresses+)_+++" + addresses);

                    // With no result, the shown address keeps its previous text while the
                    // coordinates still change.
                    if (addresses.size() != 0) {

                        String str_address = addresses.get(0).getAddressLine(0);
                        Log.e(TAG + "changedMap_location ", str_address);
                        tv_fetchedAddress.setText("" + str_address);


                    }
                } catch (IOException e) {
                    // A geocoder I/O failure is only printed; the coordinates have already been
                    // updated.
                    e.printStackTrace();
                }

                Log.e(TAG + "onCameraChange", "lat=  " + lattitude + "   " + "lng=  " + longitude);


            }
        });
     // Resets the lookup counter once the map is ready.
     num = 0;


    }
}

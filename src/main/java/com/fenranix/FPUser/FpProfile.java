/*
 * Loads the signed-in partner's profile, lets the user edit name, email, phone and password, and
 * sends the changes back. onCreate reads the stored user id and calls FETCH_PROFILE, which fills
 * the form and keeps the values not shown for editing (address, coordinates, city and category
 * ids) in fields. Tapping the update text runs checkEtValue, which validates the form and builds a
 * GET URL from edited and kept values for callUpdateProfileApi. A reply of "1" writes the new
 * values to shared preferences and returns to NavigationPartner after one second. Both requests go
 * through the app-wide Volley queue and share one progress dialog.
 */
package com.fenranix.FPUser;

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
import android.widget.EditText;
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
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.R;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, and only tv_updateProfile is registered, so onClick sees
 * that view alone.
 */
public class FpProfile extends AppCompatActivity implements View.OnClickListener {
    String TAG = "FpProfile";
    Shaved_shared_preferences shaved_shared_preferences;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    TextView tv_updateProfile, tv_category, tv_city;
    ProgressDialog progressDialog;
    LinearLayout lreg_lname, lreg_shop, lreg_add;
    EditText et_email, et_phone, et_pass, et_fname;
    /**
     * The resp_ fields hold the last fetched profile. Values the form never edits (address,
     * coordinates, city and category) are sent back in the update URL exactly as fetched, and stay
     * "" if no fetch filled them.
     */
    String resp_SELECT_CITY = "", resp_fName = "", resp_category = "", resp_categoryId = "";
    String resp_email = "", resp_phonenumber = "", resp_password = "", resp_address = "";
    /**
     * resp_cityId has no initializer, so until a fetch sets it, string concatenation in
     * checkEtValue writes the text null for city_Id.
     */
    String resp_latitude = "", resp_longitude = "", USERID = "", resp_cityId;
    String resp_isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_fp_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // One dialog instance serves both the fetch and the update. Each response path closes it
        // before any other work.
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please Wait...");

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        // This stored id forms the fetch query, and a successful fetch replaces it with the fpid
        // the server returns.
        USERID = shaved_shared_preferences.get_userid();

        tv_updateProfile = (TextView) findViewById(R.id.tv_updateProfile);
        tv_category = (TextView) findViewById(R.id.tv_category);
        tv_city = (TextView) findViewById(R.id.tv_city);
        et_fname = (EditText) findViewById(R.id.reg_name);
        lreg_lname = (LinearLayout) findViewById(R.id.lreg_lname);
        et_email = (EditText) findViewById(R.id.reg_email);
        et_phone = (EditText) findViewById(R.id.reg_phone);
        et_pass = (EditText) findViewById(R.id.reg_pass);
        lreg_shop = (LinearLayout) findViewById(R.id.lreg_shop);
        lreg_add = (LinearLayout) findViewById(R.id.lreg_address);

        tv_updateProfile.setOnClickListener(this);

        // When offline, no fetch runs and the form stays empty. The update text remains clickable,
        // so an update would carry the initial empty kept values.
        if (AppController.getInstance().isOnline()) {
            FETCH_PROFILE("https://backend.example/shimla/api/v1/ja/fetch_fp_with_fpid?fpid=" + USERID);
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Volley delivers the listener callbacks on the main thread, which is why they can touch the
     * views directly.
     */
    private void FETCH_PROFILE(String D_url) {
        Log.e(TAG + " url ", D_url);
        progressDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET, D_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // the password is masked before the response is logged
                Log.e("" + TAG, response.replaceAll("\"password\"\\s*:\\s*\"(\\\\.|[^\"\\\\])*\"", "\"password\":\"***\""));
                progressDialog.cancel();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Each row overwrites the same fields and views, so the last row wins. An
                    // empty array leaves everything unchanged and the dialog closed.
                    JSONArray response_list = jObj.getJSONArray("data");

                    for (int i = 0; i < response_list.length(); i++) {
                        JSONObject obj = response_list.getJSONObject(i);

                        USERID = obj.getString("fpid");
                        resp_fName = obj.getString("name");
                        resp_email = obj.getString("email");
                        // The stored password is placed in et_pass, so the form passes the
                        // password check without the user retyping it.
                        resp_password = obj.getString("password");
                        resp_address = obj.getString("address");
                        resp_latitude = obj.getString("latitude");
                        resp_longitude = obj.getString("longitude");
                        resp_phonenumber = obj.getString("phonenumber");
                        resp_isActive = obj.getString("isActive");

                        resp_SELECT_CITY = obj.getString("city");
                        resp_cityId = obj.getString("city_Id");
                        resp_category = obj.getString("category_name");
                        resp_categoryId = obj.getString("category_Id");

                        // The views are set only after every key in the row was read, so a missing
                        // key leaves this row's views untouched.
                        et_fname.setText(resp_fName);
                        et_email.setText(resp_email);
                        et_phone.setText(resp_phonenumber);
                        et_pass.setText(resp_password);
                        tv_city.setText(resp_SELECT_CITY);
                        tv_category.setText(resp_category);

                        Log.e(TAG + "  Id", "---" + USERID);
                        Log.e(TAG + " fName ", "---" + resp_fName);
                        Log.e(TAG + "  email", "---" + resp_email);
                        Log.e(TAG + "  phonenumber", "---" + resp_phonenumber);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG + " Except =", e.toString());
                    tv_updateProfile.setVisibility(View.INVISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error leaves the form empty, and the update control stays
                // visible.
                progressDialog.cancel();
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            // All request data travels in the URL query, so this map adds nothing.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both puts use the same key, so the second replaces the first and only the
                // form-urlencoded value is sent.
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
        RequestQueue rq = AppController.getInstance().getRequestQueue();
        rq.add(strReq);

    }

    private boolean isEmail(String email) {
        if (email.length() >= 0 && email.matches(emailPattern)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // No menu is inflated, so the toolbar shows only the up arrow.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow starts NavigationPartner with the push-down animation and finishes this
            // activity, so it leaves the back stack.
            case android.R.id.home:
                Intent intent = new Intent(getApplicationContext(), NavigationPartner.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the up arrow instead of simply popping the stack, so the user
        // always lands on a fresh NavigationPartner.
        Intent intent = new Intent(getApplicationContext(), NavigationPartner.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_updateProfile:
                checkEtValue();
                break;
        }
    }

    /**
     * The checks use copies with every space removed, in the order name, password, phone, email.
     * Only the first failing field gets an error, and nothing is sent until all checks pass. For
     * example, "ab c" becomes "abc", whose length 3 fails the 4-character password rule.
     */
    private void checkEtValue() {
        String etfName = et_fname.getText().toString().replaceAll(" ", "");
        String etemail = et_email.getText().toString().replaceAll(" ", "");
        String etpass = et_pass.getText().toString().replaceAll(" ", "");
        String etphone = et_phone.getText().toString().replaceAll(" ", "");
        if (etfName.equalsIgnoreCase("")) {
            et_fname.setError(getString(R.string.name));
        } else if (etpass.length() < 4 || etpass.equalsIgnoreCase("")) {
            et_pass.setError(getString(R.string.invalid_pass));
        } else if (etphone.equalsIgnoreCase("")) {
            et_phone.setError(getString(R.string.phone));
        } else if (etphone.length() < 10) {
            et_phone.setError(getString(R.string.invalid_phone));
        } else if (etemail.equalsIgnoreCase("")) {
            et_email.setError(getString(R.string.email));
        } else if (!isEmail(etemail)) {
            et_email.setError(getString(R.string.invalid_email));
        } else {
            // The unstripped text is what gets sent and stored, so inner spaces survive even
            // though validation ignored them.
            resp_fName = et_fname.getText().toString();
            resp_email = et_email.getText().toString();
            resp_password = et_pass.getText().toString();
            resp_phonenumber = et_phone.getText().toString();

            // Free-text values go through Uri.encode, while ids and coordinates are appended as
            // fetched.
            String updateProUrl = "https://backend.example/shimla/api/v1/ja/fp_profile_update?" +
                    "id=" + USERID +
                    "&name=" + Uri.encode(resp_fName) +
                    "&phonenumber=" + Uri.encode(resp_phonenumber) +
                    "&email=" + Uri.encode(resp_email) +
                    "&password=" + Uri.encode(resp_password) +
                    "&latitude=" + resp_latitude +
                    "&longitude=" + resp_longitude +
                    "&address=" + Uri.encode(resp_address) +
                    "&city_Id=" + resp_cityId +
                    "&category_Id=" + resp_categoryId +
                    "&category_name=" + Uri.encode(resp_category);

            callUpdateProfileApi(updateProUrl);
        }
    }

    private void callUpdateProfileApi(String updateProUrl) {
        progressDialog.show();

        // the password is masked before the URL is logged
        Log.e(TAG + "  updateProUrl", updateProUrl.replace("&password=" + Uri.encode(resp_password), "&password=***"));
        // The Uri.encode'd values already contain no spaces, so this affects only raw parts such
        // as coordinates or ids.
        updateProUrl = updateProUrl.replaceAll(" ", "%20");
        StringRequest pro_req = new StringRequest(Request.Method.GET, updateProUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("" + TAG, response.toString());
                progressDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    String resp_text = jObj.getString("text");

                    // The server reports success as the text "1". Any other value keeps the user
                    // on the form.
                    if (resp_text.equalsIgnoreCase("1")) {
                        // Preferences are written only after the server confirms, and they store
                        // the city id rather than the city name shown on screen.
                        shaved_shared_preferences.set_name(resp_fName);
                        shaved_shared_preferences.set_email(resp_email);
                        shaved_shared_preferences.set_phone(resp_phonenumber);
                        shaved_shared_preferences.set_pass(resp_password);
                        shaved_shared_preferences.set_city(resp_cityId);
                        shaved_shared_preferences.set_lat(resp_latitude);
                        shaved_shared_preferences.set_long(resp_longitude);

                        Toast.makeText(getApplicationContext(), "Update Successfully", Toast.LENGTH_LONG).show();
                        // The one-second delay lets the toast appear before the activity finishes.
                        // Handler() binds to the main looper because this callback runs on the
                        // main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getApplicationContext(), NavigationPartner.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                                finish();
                            }
                        }, 1000);

                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry, Please update data", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG + " Except =", e.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // dismiss here and cancel in the fetch both close the dialog. Neither path reopens
                // it, so a retry happens only through another tap.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Time out. Please try again.", Toast.LENGTH_LONG).show();
                Log.e(TAG + "update error", "" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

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
        RequestQueue rq = AppController.getInstance().getRequestQueue();
        rq.add(pro_req);
    }
}

/*
 * Edits the signed-in shop's profile. onCreate reads the shop id from Shaved_shared_preferences
 * and, when online, FETCH_PROFILE fills the fields from the server. Tapping update runs
 * checkEtValue, which validates the fields, copies the new values into the resp_ fields and builds
 * a GET URL; callUpdateProfileApi then sends that URL. Only when the server answers "text" = "1"
 * are the copied values written back to preferences and the screen left for NavigationShop. All
 * requests use the shared Volley queue, each behind a non-cancelable dialog.
 */
package com.fenranix.Shop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenranix.App.AppController;
import com.fenranix.Common.Const;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in shop's profile: shown, edited and saved.
 */
public class ShopUpdateNew extends AppCompatActivity implements View.OnClickListener {
    String TAG = "ShopUpdateNew ";
    Shaved_shared_preferences shaved_shared_preferences;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    ProgressDialog progressDialog;
    TextView tv_updateProfile, tv_category, tv_city;
    EditText et_fname, et_lname, et_shop, et_email, et_phone, et_pass, et_address;
    /**
     * USERID is read once in onCreate and used in both URLs; the resp_ fields carry the validated
     * values from checkEtValue to the success callback, which stores them.
     */
    String USERID = "", resp_shopName = "", resp_email = "", resp_phonenumber = "", resp_password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_update_new);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        USERID = shaved_shared_preferences.get_userid();

        tv_updateProfile = (TextView) findViewById(R.id.tv_updateProfile);
        tv_category = (TextView) findViewById(R.id.tv_category);
        tv_city = (TextView) findViewById(R.id.tv_city);
        et_fname = (EditText) findViewById(R.id.reg_name);
        et_lname = (EditText) findViewById(R.id.reg_lname);
        et_shop = (EditText) findViewById(R.id.reg_shop);
        et_email = (EditText) findViewById(R.id.reg_email);
        et_phone = (EditText) findViewById(R.id.reg_phone);
        et_pass = (EditText) findViewById(R.id.reg_pass);
        et_address = (EditText) findViewById(R.id.reg_address);
        tv_updateProfile.setOnClickListener(this);

        if (AppController.getInstance().isOnline()) {
            // The id is appended directly, so the constant supplies everything before the id
            // value.
            FETCH_PROFILE(Const.URL_FETCH_SHOP_PROFILE + USERID);
        } else {
            // When offline, the fields stay empty but the update button stays visible.
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void FETCH_PROFILE(String url) {
        Log.e(TAG + " url ", url);
        progressDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    // If "data" holds several entries, each one overwrites the fields and the last
                    // wins; an empty array leaves the fields blank.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        et_fname.setText(obj.getString("firstname"));
                        et_lname.setText(obj.getString("lastname"));
                        et_shop.setText(obj.getString("shopname"));
                        et_email.setText(obj.getString("email"));
                        et_phone.setText(obj.getString("phonenumber"));
                        et_pass.setText(obj.getString("password"));
                        et_address.setText(obj.getString("shopaddress"));
                        tv_category.setText(obj.getString("category_name"));
                        tv_city.setText(obj.getString("city_name"));
                    }
                } catch (JSONException e) {
                    // A missing key or malformed response hides the update button, so a form that
                    // wasn't fully filled from the server can't be submitted; fields set before
                    // the failing key keep their values.
                    Log.e(TAG + " Except =", e.toString());
                    tv_updateProfile.setVisibility(View.INVISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike a parse failure, a network error leaves the update button visible.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };
        AppController.getInstance().getRequestQueue().add(strReq);
    }

    private boolean isEmail(String email) {
        return email.matches(emailPattern);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_updateProfile) {
            checkEtValue();
        }
    }

    private void checkEtValue() {
        // Stripped copies are used for checking. Email, phone and password are also sent stripped,
        // while the names, shop name and address are sent only trimmed, so " Green Mart " goes out
        // as "Green Mart".
        String etfName = et_fname.getText().toString().replaceAll(" ", "");
        String etshop = et_shop.getText().toString().replaceAll(" ", "");
        String etemail = et_email.getText().toString().replaceAll(" ", "");
        String etpass = et_pass.getText().toString().replaceAll(" ", "");
        String etphone = et_phone.getText().toString().replaceAll(" ", "");
        // Checks stop at the first failure, in this order: first name, shop, password of at least
        // 4 characters (so an empty one fails here), phone present and at least 10 characters,
        // then email present and matching emailPattern; last name and address are not checked, and
        // no connectivity check is made before sending.
        if (etfName.equalsIgnoreCase("")) {
            et_fname.setError(getString(R.string.name));
        } else if (etshop.equalsIgnoreCase("")) {
            et_shop.setError(getString(R.string.shop));
        } else if (etpass.length() < 4) {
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
            resp_shopName = et_shop.getText().toString().trim();
            resp_email = etemail;
            resp_phonenumber = etphone;
            resp_password = etpass;
            // Every value except USERID goes through Uri.encode, so spaces, & or = in user input
            // can't break the query string.
            String updateProUrl = Const.URL_Update_SHOP_PROFILE +
                    "id=" + USERID +
                    "&firstname=" + Uri.encode(et_fname.getText().toString().trim()) +
                    "&lastname=" + Uri.encode(et_lname.getText().toString().trim()) +
                    "&shopname=" + Uri.encode(resp_shopName) +
                    "&email=" + Uri.encode(resp_email) +
                    "&phonenumber=" + Uri.encode(resp_phonenumber) +
                    "&password=" + Uri.encode(resp_password) +
                    "&address=" + Uri.encode(et_address.getText().toString().trim());
            callUpdateProfileApi(updateProUrl);
        }
    }

    private void callUpdateProfileApi(String updateProUrl) {
        // The dialog isn't cancelable, so the screen is blocked until a listener dismisses it,
        // which also stops a second update tap meanwhile.
        progressDialog.show();
        StringRequest pro_req = new StringRequest(Request.Method.GET, updateProUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                progressDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getString("text").equalsIgnoreCase("1")) {
                        // Preferences change only after the server confirms, and they take the
                        // values captured at submit time rather than reading the fields again.
                        shaved_shared_preferences.set_name(resp_shopName);
                        shaved_shared_preferences.set_email(resp_email);
                        shaved_shared_preferences.set_phone(resp_phonenumber);
                        shaved_shared_preferences.set_pass(resp_password);
                        Toast.makeText(getApplicationContext(), "Update Successfully", Toast.LENGTH_LONG).show();
                        // Leaves through onBackPressed, which opens NavigationShop and finishes
                        // this screen.
                        onBackPressed();
                    } else {
                        // Any "text" other than "1" keeps the user on the form with their edits
                        // intact.
                        Toast.makeText(getApplicationContext(), "Sorry, Please update data", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.e(TAG + " Except =", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Time out. Please try again.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };
        AppController.getInstance().getRequestQueue().add(pro_req);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back and up both open NavigationShop explicitly and finish, instead of returning to whatever
     * started this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), NavigationShop.class));
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        finish();
    }
}

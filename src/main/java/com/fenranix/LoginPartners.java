/*
 * Signs in a franchise partner or a shop. onClick sends the login tap to checkEtValue, which
 * validates the fields and builds a GET URL, and LOGIN sends that URL through the shared Volley
 * queue. On success the returned id and city are written to Shaved_shared_preferences, together
 * with a role code (2 for FP, 3 for shop) that SplashScreen reads to choose the home screen. Every
 * way out of this screen, back included, starts the next screen and then finishes this one.
 */
package com.fenranix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenranix.App.AppController;
import com.fenranix.Common.Const;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.FPUser.NavigationPartner;
import com.fenranix.Shop.NavigationShop;
import com.fenranix.user.LoginUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Partner sign-in: a franchise partner (FP) or a shop, with phone number and password.
 */
public class LoginPartners extends AppCompatActivity implements View.OnClickListener {
    String TAG = "LoginPartners ";
    Shaved_shared_preferences shaved_shared_preferences;
    ProgressDialog progressDialog;
    Spinner spinnerlogin;
    EditText et_phone, et_password;
    TextView tv_login, tv_register, tv_userLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_partners);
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
        spinnerlogin = (Spinner) findViewById(R.id.spinnerlogin);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_userLogin = (TextView) findViewById(R.id.tv_userLogin);

        // The order matters: checkEtValue reads position 1 as the shop role and every other
        // position as FP.
        spinnerlogin.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                new String[]{"Login As FP", "Login As Shop"}));
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_userLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                checkEtValue();
                break;
            case R.id.tv_register:
                open(RegisterPartners.class);
                break;
            case R.id.tv_userLogin:
                open(LoginUser.class);
                break;
        }
    }

    private void checkEtValue() {
        // Spaces are removed before checking and sending, so "98765 43210" counts as ten
        // characters and goes out without the space; the password is stripped the same way.
        String phone = et_phone.getText().toString().replaceAll(" ", "");
        String pass = et_password.getText().toString().replaceAll(" ", "");
        // Checks stop at the first failure, so only one field shows an error per tap: the phone
        // needs at least 10 characters and the password at least 4.
        if (phone.equalsIgnoreCase("")) {
            et_phone.setError(getString(R.string.phone));
        } else if (phone.length() < 10) {
            et_phone.setError(getString(R.string.invalid_phone));
        } else if (pass.equalsIgnoreCase("")) {
            et_password.setError(getString(R.string.password));
        } else if (pass.length() < 4) {
            et_password.setError(getString(R.string.invalid_pass));
        } else if (!AppController.getInstance().isOnline()) {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        } else {
            boolean shop = spinnerlogin.getSelectedItemPosition() == 1;
            // The encoded phone is appended straight after the constant, followed by "&password=",
            // so the constant supplies everything before the phone value; Uri.encode stops an & or
            // + in either value from splitting the query.
            String url = (shop ? Const.URL_SHOP_LOGIN : Const.URL_FP_LOGIN) + Uri.encode(phone) + "&password=" + Uri.encode(pass);
            LOGIN(url, shop);
        }
    }

    private void LOGIN(String url, final boolean shop) {
        progressDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                // Dismissed before parsing, so a malformed response, which only logs the
                // JSONException, doesn't leave the blocking dialog showing.
                progressDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Success is signalled by "text" equal to "1"; any other value shows the
                    // server's "message" instead.
                    if (jObj.getString("text").equalsIgnoreCase("1")) {
                        JSONObject obj = jObj.getJSONArray("data").getJSONObject(0);
                        // The role picks the id key ("shopid" or "fpid"), the stored login code
                        // and the next screen, so all three always agree.
                        shaved_shared_preferences.set_userid(obj.getString(shop ? "shopid" : "fpid"));
                        shaved_shared_preferences.set_user_login(shop ? 3 : 2);
                        shaved_shared_preferences.set_city(obj.getString("city_Id"));
                        Toast.makeText(getApplicationContext(), "Login Successfully", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(), shop ? NavigationShop.class : NavigationPartner.class);
                        // CLEAR_TASK with NEW_TASK drops every earlier activity, so back from the
                        // partner home can't return to this login.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), jObj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.e(TAG + " Except =", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure ends here, not only a timeout, and all show the same
                // message.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Time out. Please try again.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };
        AppController.getInstance().getRequestQueue().add(strReq);
    }

    /**
     * Shared by the register, customer-login and back paths: it starts the target with the slide
     * animation and finishes this screen so it isn't left on the stack.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(getApplicationContext(), screen));
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        finish();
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
     * Back opens the guest home explicitly, because NavigationScreen finishes itself when it opens
     * this screen and may not be beneath it.
     */
    @Override
    public void onBackPressed() {
        open(NavigationScreen.class);
    }
}

/*
 * Checks the typed phone number and password and sends them to the login endpoint. On success it
 * stores the returned profile in Shaved_shared_preferences, then opens UserNavigation as the only
 * screen in a new task. Validation in checkEtValue stops at the first problem and sets an error on
 * that field, so at most one message shows per tap. The register and partner-login links, and
 * Back, all leave through open, which finishes this screen.
 */
package com.fenranix.user;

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
import com.fenranix.LoginPartners;
import com.fenranix.NavigationScreen;
import com.fenranix.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer sign-in with phone number and password.
 */
public class LoginUser extends AppCompatActivity implements View.OnClickListener {
    String TAG = "LoginUser ";
    Shaved_shared_preferences shaved_shared_preferences;
    ProgressDialog progressDialog;
    EditText et_phone, et_password;
    TextView tv_login, tv_register, tv_partnerLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_user);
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
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_partnerLogin = (TextView) findViewById(R.id.tv_partnerLogin);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_partnerLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                checkEtValue();
                break;
            case R.id.tv_register:
                open(RegisterUser.class);
                break;
            case R.id.tv_partnerLogin:
                open(LoginPartners.class);
                break;
        }
    }

    private void checkEtValue() {
        // All spaces are removed from both values, so "12 34 56 78 90" is read as ten characters
        // and passes the length test; every other character is kept.
        String phone = et_phone.getText().toString().replaceAll(" ", "");
        String pass = et_password.getText().toString().replaceAll(" ", "");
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
            // The phone is appended straight after URL_USER_LOGIN with no key of its own, then the
            // password follows as &password=. Both go through Uri.encode, so characters such as &
            // or + in the password cannot break the query.
            LOGIN(Const.URL_USER_LOGIN + Uri.encode(phone) + "&password=" + Uri.encode(pass));
        }
    }

    private void LOGIN(String url) {
        progressDialog.show();
        // A GET request, so the empty getParams map below contributes nothing and everything
        // travels in the URL.
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                progressDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Success is the string "1" in text, and the user data is the first object of
                    // the data array.
                    if (jObj.getString("text").equalsIgnoreCase("1")) {
                        JSONObject obj = jObj.getJSONArray("data").getJSONObject(0);
                        shaved_shared_preferences.set_userid(obj.getString("userid"));
                        // The login flag is set together with the userid, which BlankExpand later
                        // reads to build its order URL.
                        shaved_shared_preferences.set_user_login(1);
                        shaved_shared_preferences.set_name(obj.getString("name"));
                        shaved_shared_preferences.set_email(obj.getString("email"));
                        shaved_shared_preferences.set_phone(obj.getString("phonenumber"));
                        shaved_shared_preferences.set_city(obj.getString("city"));
                        Toast.makeText(getApplicationContext(), "Login Successfully", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(), UserNavigation.class);
                        // NEW_TASK with CLEAR_TASK removes every earlier screen, including this
                        // one, so Back from UserNavigation cannot return to the login form.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                        finish();
                    } else {
                        // On failure the server's own message is shown. If that key is missing,
                        // the JSONException is only logged and the user sees nothing beyond the
                        // dismissed dialog.
                        Toast.makeText(getApplicationContext(), jObj.getString("message"), Toast.LENGTH_LONG).show();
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
        AppController.getInstance().getRequestQueue().add(strReq);
    }

    /**
     * Every exit goes through here: the target starts with the push-down animation and this screen
     * finishes, so it is not kept under the new one.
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

    @Override
    public void onBackPressed() {
        // Back leads to NavigationScreen, not to the previous screen on the stack.
        open(NavigationScreen.class);
    }
}

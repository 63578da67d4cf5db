/*
 * Registers a new customer. On open it loads the city list into a spinner, then checks the form
 * fields in a fixed order and sends them to the registration endpoint. The two city lists are
 * built in parallel, so a spinner position picks the matching city id when the URL is made. A
 * successful registration shows a toast and returns to LoginUser; the user is not signed in here.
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
import com.fenranix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * New customer: name, e-mail, phone number, password and city.
 */
public class RegisterUser extends AppCompatActivity implements View.OnClickListener {
    String TAG = "RegisterUser ";
    /**
     * Accepts a local part of letters, digits, dot, underscore or hyphen, then @, then a domain
     * label followed by at least one dot and another label. String.matches must cover the whole
     * value, so a domain with no dot fails.
     */
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    ProgressDialog progressDialog;
    EditText et_fname, et_email, et_phone, et_pass;
    Spinner spinnercity;
    TextView tv_register;
    /**
     * Index 0 of both lists holds the "Select City"/"0" placeholder, and index i of one list
     * belongs with index i of the other.
     */
    ArrayList<String> arrayList_city = new ArrayList<>();
    ArrayList<String> arrayList_cityId = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);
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

        et_fname = (EditText) findViewById(R.id.reg_name);
        et_email = (EditText) findViewById(R.id.reg_email);
        et_phone = (EditText) findViewById(R.id.reg_phone);
        et_pass = (EditText) findViewById(R.id.reg_pass);
        spinnercity = (Spinner) findViewById(R.id.spinnercity);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);

        if (AppController.getInstance().isOnline()) {
            FETCH_CITY();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void FETCH_CITY() {
        progressDialog.show();
        // Clearing first and re-adding the placeholder keeps the two lists aligned if this runs
        // again.
        arrayList_city.clear();
        arrayList_cityId.clear();
        arrayList_city.add("Select City");
        arrayList_cityId.add("0");
        StringRequest strReq = new StringRequest(Request.Method.GET, Const.URL_FETCH_CITY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG + "city__", response);
                progressDialog.dismiss();
                try {
                    // The text flag is not checked here; the data array is read directly, and a
                    // reply without it throws, leaving only the placeholder.
                    JSONArray entry = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < entry.length(); i++) {
                        JSONObject nodelist = entry.getJSONObject(i);
                        arrayList_cityId.add(nodelist.getString("cityId"));
                        arrayList_city.add(nodelist.getString("city"));
                    }
                } catch (JSONException e) {
                    Log.e(TAG + " Except =", e.toString());
                }
                // The adapter is set even after a parse error, so the spinner always shows at
                // least "Select City". For example, two returned cities give three rows, and
                // choosing row 2 later sends the second city's id.
                spinnercity.setAdapter(new ArrayAdapter<>(RegisterUser.this, android.R.layout.simple_spinner_dropdown_item, arrayList_city));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error no adapter is set, so the spinner has no rows.
                // getSelectedItemPosition then returns -1 and the city check blocks registration.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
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
        switch (v.getId()) {
            case R.id.tv_register:
                checkEtValue();
                break;
        }
    }

    private void checkEtValue() {
        // Only the name is trimmed, so its inner spaces survive, while all spaces are stripped
        // from the e-mail, password and phone.
        String etfName = et_fname.getText().toString().trim();
        String etemail = et_email.getText().toString().replaceAll(" ", "");
        String etpass = et_pass.getText().toString().replaceAll(" ", "");
        String etphone = et_phone.getText().toString().replaceAll(" ", "");
        int cityPos = spinnercity.getSelectedItemPosition();
        if (etfName.equalsIgnoreCase("")) {
            et_fname.setError(getString(R.string.name));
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
        } else if (cityPos <= 0) {
            Toast.makeText(getApplicationContext(), "Select City", Toast.LENGTH_LONG).show();
        } else if (!AppController.getInstance().isOnline()) {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        } else {
            // URL_USER_REG is followed directly by the name with no key of its own. Typed values
            // go through Uri.encode, while the city id is sent as the server gave it.
            String url = Const.URL_USER_REG + Uri.encode(etfName) +
                    "&email=" + Uri.encode(etemail) +
                    "&phonenumber=" + Uri.encode(etphone) +
                    "&password=" + Uri.encode(etpass) +
                    "&city=" + arrayList_cityId.get(cityPos);
            REGISTER(url);
        }
    }

    private void REGISTER(String url) {
        progressDialog.show();
        // A GET request: all values are in the URL, and the empty getParams map below adds
        // nothing.
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                progressDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getString("text").equalsIgnoreCase("1")) {
                        Toast.makeText(getApplicationContext(), "Registered Successfully", Toast.LENGTH_LONG).show();
                        // On success, onBackPressed is reused to open LoginUser and finish this
                        // screen.
                        onBackPressed();
                    } else {
                        // On failure the server's message is shown and the form stays filled for
                        // another try.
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
        // Back always leads to LoginUser, and this screen finishes, so the form is not kept.
        startActivity(new Intent(getApplicationContext(), LoginUser.class));
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        finish();
    }
}

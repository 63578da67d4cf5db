/*
 * Loads the support phone number and e-mail from the server once when the screen opens, shows
 * them, and lets the user open the dialer with that number. FETCH_CONTACT stores the number in
 * PHONE, which the call button's handler reads later, so the button only carries a number after a
 * successful response. With no connection the request is skipped, and nothing retries it until the
 * screen is opened again.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenranix.App.AppController;
import com.fenranix.Common.Const;
import com.fenranix.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactCustomerSupport extends AppCompatActivity {
    String TAG = "ContactCustomerSupport ";
    ProgressDialog progressDialog;
    TextView tv_supportPhone, tv_supportEmail, tv_callSupport;
    /**
     * Starts empty, so tapping the call button before the response arrives opens the dialer with
     * "tel:" and no number.
     */
    String PHONE = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_customer_support);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");

        tv_supportPhone = (TextView) findViewById(R.id.tv_supportPhone);
        tv_supportEmail = (TextView) findViewById(R.id.tv_supportEmail);
        tv_callSupport = (TextView) findViewById(R.id.tv_callSupport);
        tv_callSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer and the user still has to start the call,
                // so no call permission is needed here.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + PHONE));
                startActivity(callIntent);
            }
        });

        if (AppController.getInstance().isOnline()) {
            FETCH_CONTACT();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void FETCH_CONTACT() {
        progressDialog.show();
        Log.e(TAG + " url", Const.URL_CUSTOMER_SUPPORT);
        // A GET request: Volley sends only the URL and does not use getParams for a GET body, so
        // the empty map below has no effect.
        StringRequest request = new StringRequest(Request.Method.GET, Const.URL_CUSTOMER_SUPPORT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.hide();
                        try {
                            JSONObject jo = new JSONObject(response);
                            // The server marks success with the string "1" in text. Anything else
                            // shows "No Record Found" and leaves the labels as the layout set
                            // them.
                            if (jo.getString("text").equalsIgnoreCase("1")) {
                                JSONArray jd = jo.getJSONArray("data");
                                // Only the first object of data is used. An empty array makes
                                // getJSONObject(0) throw, which lands in the catch below and is
                                // only logged.
                                JSONObject json_data = jd.getJSONObject(0);
                                PHONE = json_data.getString("phonenumber");
                                tv_supportPhone.setText(PHONE);
                                tv_supportEmail.setText(json_data.getString("email"));
                            } else {
                                Toast.makeText(ContactCustomerSupport.this, "No Record Found", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Log.e(TAG + " excep", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Toast.makeText(ContactCustomerSupport.this, "Please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().add(request);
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
        // A plain finish returns to whichever screen opened this one.
        finish();
    }
}

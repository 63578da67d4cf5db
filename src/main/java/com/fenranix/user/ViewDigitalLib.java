/*
 * Lists the signed-in user's digital-library entries. onCreate builds the dialog and, when online,
 * calls FETCH_DIARY with the user id from preferences appended to the URL. The reply's "data"
 * entries become maps with six string keys, which DigitalLibAdap renders in the ListView. Back and
 * the toolbar arrow both return to UserNavigation.
 */
package com.fenranix.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenranix.App.AppController;
import com.fenranix.Common.Const;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.R;
import com.fenranix.adapter.DigitalLibAdap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewDigitalLib extends AppCompatActivity {
    String TAG = "ViewDigitalLib ";
    ProgressDialog progressDialog;
    Shaved_shared_preferences shaved_shared_preferences;
    ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_digital_lib);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Fetching Diary...");

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        listview = (ListView) findViewById(R.id.listview);

        if (AppController.getInstance().isOnline()) {
            // When offline the ListView gets no adapter and stays empty.
            FETCH_DIARY(Const.URL_FETCH_USER_DIGITAL_LIB + shaved_shared_preferences.get_userid());
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void FETCH_DIARY(String url) {
        progressDialog.show();
        Log.e(TAG + " url", url);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.hide();
                        // The list is declared outside the try, so entries parsed before a JSON
                        // error are kept and still shown.
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();
                        try {
                            JSONObject jo = new JSONObject(response);
                            // Entries are read only when "text" is "1"; any other value leaves the
                            // list empty and leads to "No Record Found".
                            if (jo.getString("text").equalsIgnoreCase("1")) {
                                JSONArray jd = jo.getJSONArray("data");
                                for (int i = 0; i < jd.length(); i++) {
                                    JSONObject json_data = jd.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    // getString throws on a missing key, which ends the loop. Rows
                                    // already added remain.
                                    map.put("dl_Id", json_data.getString("dl_Id"));
                                    map.put("dl_userid", json_data.getString("dl_userid"));
                                    map.put("dl_name", json_data.getString("dl_name"));
                                    map.put("dl_date", json_data.getString("dl_date"));
                                    map.put("dl_image1", json_data.getString("dl_image1"));
                                    map.put("dl_image2", json_data.getString("dl_image2"));
                                    list.add(map);
                                }
                            }
                        } catch (JSONException e) {
                            Log.e(TAG + " excep", e.toString());
                        }
                        // An empty list covers a non-"1" reply, an empty array and a failure on
                        // the first entry.
                        if (list.isEmpty()) {
                            Toast.makeText(ViewDigitalLib.this, "No Record Found", Toast.LENGTH_LONG).show();
                        }
                        // The adapter is set even when the list is empty, so the view never keeps
                        // rows from an earlier adapter.
                        listview.setAdapter(new DigitalLibAdap(ViewDigitalLib.this, list));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the ListView is left unchanged.
                progressDialog.hide();
                Toast.makeText(ViewDigitalLib.this, "Please try again", Toast.LENGTH_LONG).show();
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
        startActivity(new Intent(getApplicationContext(), UserNavigation.class));
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        finish();
    }
}

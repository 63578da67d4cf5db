/*
 * Fetches a list of newspapers once on open, fills the list field with one map per entry, and
 * shows it through NewsPaperAdap. Tapping a row opens that entry's np_link with whatever app
 * handles ACTION_VIEW. The click handler reads the same list field the adapter was built from, so
 * row positions and map indexes stay aligned. Without a connection no request is made and the list
 * stays empty.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenranix.App.AppController;
import com.fenranix.Common.Const;
import com.fenranix.R;
import com.fenranix.adapter.NewsPaperAdap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPaperList extends AppCompatActivity {
    String TAG = "NewsPaperList ";
    ProgressDialog progressDialog;
    ListView listview;
    /**
     * Each map holds the keys np_Id, np_name, np_link, np_date and np_logo. The field is replaced,
     * not cleared, on each response.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_paper_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Fetching Newspapers...");

        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list directly. It matches the row because the adapter is
                // always given this same list object right after the list is rebuilt.
                String np_link = list.get(position).get("np_link");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(np_link)));
            }
        });

        if (AppController.getInstance().isOnline()) {
            FETCH_NEWSPAPERS();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void FETCH_NEWSPAPERS() {
        progressDialog.show();
        Log.e(TAG + " url", Const.URL_FETCH_NEWSPAPERS);
        // A GET with no parameters; the empty getParams map below is not sent.
        StringRequest request = new StringRequest(Request.Method.GET, Const.URL_FETCH_NEWSPAPERS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.hide();
                        // A new list replaces the old one before parsing, so a failed or empty
                        // reply leaves an empty list rather than rows from an earlier fetch.
                        list = new ArrayList<>();
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo.getString("text").equalsIgnoreCase("1")) {
                                JSONArray jd = jo.getJSONArray("data");
                                // Each entry must have all five keys. The first missing key throws
                                // and ends the loop, but the entries added before it are still
                                // shown, because setAdapter runs after the catch. For example,
                                // five entries with the third lacking np_logo show two rows.
                                for (int i = 0; i < jd.length(); i++) {
                                    JSONObject json_data = jd.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("np_Id", json_data.getString("np_Id"));
                                    map.put("np_name", json_data.getString("np_name"));
                                    map.put("np_link", json_data.getString("np_link"));
                                    map.put("np_date", json_data.getString("np_date"));
                                    map.put("np_logo", json_data.getString("np_logo"));
                                    list.add(map);
                                }
                            } else {
                                Toast.makeText(NewsPaperList.this, "No Record Found", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Log.e(TAG + " excep", e.toString());
                        }
                        // This runs on every path of the listener, including "No Record Found" and
                        // a parse error, so the list view always matches the field.
                        listview.setAdapter(new NewsPaperAdap(NewsPaperList.this, list));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error leaves the adapter untouched, so the list stays as it was, which
                // on first load means empty.
                progressDialog.hide();
                Toast.makeText(NewsPaperList.this, "Please try again", Toast.LENGTH_LONG).show();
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

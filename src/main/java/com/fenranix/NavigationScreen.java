/*
 * Guest home, which SplashScreen opens for any login code other than 1, 2 or 3. It offers customer
 * and partner sign-in, each of which starts its login screen and finishes this one. When a network
 * is up, it fetches the category list with one GET through the shared Volley queue. The response's
 * "data" array becomes Category objects in arrayList, which then back a UserCategoryAdapter on the
 * grid.
 */
package com.fenranix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenranix.App.AppController;
import com.fenranix.Common.Const;
import com.fenranix.adapter.Category;
import com.fenranix.adapter.UserCategoryAdapter;
import com.fenranix.user.LoginUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Guest home: the category grid, and the ways to sign in as a customer or as a partner.
 */
public class NavigationScreen extends AppCompatActivity {
    String TAG = "NavigationScreen ";
    GridView grid_list;
    TextView tv_userLogin, tv_partnerLogin;
    ProgressDialog progressDialog;
    /**
     * Filled by FETCH_CAT and handed to the adapter; it is cleared at the start of each fetch so
     * repeated fetches don't duplicate rows.
     */
    ArrayList<Category> arrayList;
    UserCategoryAdapter indexAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");

        grid_list = (GridView) findViewById(R.id.gridview);
        tv_userLogin = (TextView) findViewById(R.id.tv_userLogin);
        tv_partnerLogin = (TextView) findViewById(R.id.tv_partnerLogin);
        arrayList = new ArrayList<>();

        tv_userLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), LoginUser.class));
                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                finish();
            }
        });
        tv_partnerLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoginPartners reopens this screen explicitly on back, because finishing here
                // removes it from the stack.
                startActivity(new Intent(getApplicationContext(), LoginPartners.class));
                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                finish();
            }
        });

        // When offline, only a toast is shown, and the grid gets no adapter until the activity is
        // created again.
        if (AppController.getInstance().isOnline()) {
            FETCH_CAT();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void FETCH_CAT() {
        progressDialog.show();
        arrayList.clear();
        Log.e(TAG + " FETCH_CAT", Const.URL_CATEGORY);
        StringRequest er = new StringRequest(Request.Method.GET, Const.URL_CATEGORY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                progressDialog.dismiss();
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element needs the keys Id, category, category_image and unit; a
                        // missing key throws out of the loop, keeping the rows already added.
                        JSONObject json_data = jsonArray.getJSONObject(i);
                        Category s = new Category();
                        s.setId(json_data.getString("Id"));
                        s.setCategory(json_data.getString("category"));
                        s.setCategory_image(json_data.getString("category_image"));
                        s.setUnit(json_data.getString("unit"));
                        arrayList.add(s);
                    }
                } catch (Exception e) {
                    // Catching Exception rather than JSONException also covers other failures
                    // while building rows; in every case the adapter below is still set.
                    Log.e(TAG + " Except =", e.toString());
                }
                // Built after the try block, so the grid shows a partial or empty list too; for
                // example, if the third of five entries lacks "unit", two categories appear.
                indexAdapter = new UserCategoryAdapter(NavigationScreen.this, arrayList);
                grid_list.setAdapter(indexAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error no adapter is set, so the grid stays empty.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Time out. Please try again.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };
        AppController.getInstance().getRequestQueue().add(er);
    }
}

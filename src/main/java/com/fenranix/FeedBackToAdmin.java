/*
 * Lets the logged-in account send a free-text feedback message to the server. inital binds the
 * views and opens the preferences wrapper and must run before the click listener is set, since the
 * listener uses both. On submit, the text is checked, percent-encoded into a GET URL together with
 * the stored user id and login type, and callApiSendMessage sends it through the shared Volley
 * queue behind a modal progress dialog. A response whose "text" field is "1" counts as success and
 * closes the screen one second later. Any other response, an unreadable one or a network error
 * only shows a toast and keeps the typed text.
 */
package com.fenranix;

import android.app.ProgressDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.fenranix.App.AppController;
import com.fenranix.Common.Shaved_shared_preferences;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackToAdmin extends AppCompatActivity {
    TextView tv_submitQuery;
    EditText et_query;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Set by inital from the login flag: 1 gives "user", 2 gives "fp", 3 gives "shop", and any
     * other value leaves it "".
     */
    String userType = "";

    String TAG = "FeedBackToAdmin";

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_contact_admin);

        inital();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot dismiss it by hand while the request is running; the
        // response and error handlers close it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Sending ...");

        tv_submitQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userMsg = et_query.getText().toString();
                // Only space characters are removed before the check, so a message of spaces, e.g.
                // "   ", is rejected, while one of tabs or newlines passes.
                if(userMsg.replaceAll(" ","").equalsIgnoreCase("")){
                    Toast.makeText(getApplicationContext(),"Please Enter a message",Toast.LENGTH_LONG).show();
                }else{
                    // The type parameter sends the numeric login flag from preferences; only the
                    // feedback text is percent-encoded, so a message such as "a&b" cannot split
                    // into extra query parameters.
                    String url = "https://shop-api.example/shimla/api/v1/ja/insert_feedback?userid="+shaved_shared_preferences.get_userid()+"&type="+shaved_shared_preferences.get_user_login()+"&feedback="+Uri.encode(et_query.getText().toString());
                    callApiSendMessage(url);
                }
            }
        });

    }

    private void inital(){
        tv_submitQuery = (TextView) findViewById(R.id.tv_submitQuery);
        et_query = (EditText) findViewById(R.id.et_query);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        // The flag is read again for each comparison rather than stored once.
        if(shaved_shared_preferences.get_user_login() == 1){
            userType = "user";
        }else if(shaved_shared_preferences.get_user_login() == 2){
            userType = "fp";
        }else if(shaved_shared_preferences.get_user_login() == 3){
            userType = "shop";
        }
    }

    private void callApiSendMessage(String URL){
        progressDialog.show();

        StringRequest request = new StringRequest(
                Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The dialog is closed as soon as any response arrives, before it is
                        // parsed, so a malformed body cannot leave it showing.
                        progressDialog.dismiss();

                        Log.e(""+TAG, response.toString());

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String text = jsonObject.getString("text");

                            // The comparison is case-sensitive and exact, so only the string "1"
                            // counts as success.
                            if(text.equals("1")){

                                Toast.makeText(getApplicationContext(),"Sent Successfully",Toast.LENGTH_LONG).show();
                                // The one-second delay lets the success toast appear before
                                // onBackPressed finishes the activity.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onBackPressed();
                                    }
                                },1000);

                            }else{
                                Toast.makeText(getApplicationContext(),"Not Sent",Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // A body without a "text" field or that is not JSON is reported to the
                            // user in the same way as a refusal from the server.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"Not Sent",Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG+" msgsendError", error.toString());
                Toast.makeText(getApplicationContext(),"Please Try Again",Toast.LENGTH_LONG).show();
                // On a network error the typed message stays in the field, so the user can submit
                // it again.
                progressDialog.hide();

            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().add(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

/*
 * Activity opened with a link, which only logs the action and data URI of the intent that launched
 * it.
 */
package com.fenranix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class DeepLinkExample extends AppCompatActivity {

    String TAG = "DeepLinkExample ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link_example);

        // A failure while reading the intent is logged and not rethrown, so the layout stays on
        // screen.
        try {

            Intent intent = getIntent();
            String action = intent.getAction();
            Uri data = intent.getData();

            Log.e(TAG+"try","action=" + action + "UriData: " + data);

        } catch (Exception e) {
            Log.e(TAG+"Excep  ","App_Link Target URL: " + e.toString());
        }
    }
}

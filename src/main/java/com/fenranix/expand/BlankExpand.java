/*
 * Collects one free-text message, turns it into a ready order request, and hands over to the
 * confirmation screen. The click handler fills the static Const.orderFrom, Const.orderMsg and
 * Const.orderUrl. FinalOrderScreen reads those fields after this activity has finished, so they
 * must be set before that screen starts. Back and the toolbar's up arrow both go to UserNavigation
 * rather than to the previous entry on the stack.
 */
package com.fenranix.expand;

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

import com.fenranix.Common.Const;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.R;
import com.fenranix.user.FinalOrderScreen;
import com.fenranix.user.UserNavigation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Medical (category 31) order: one free-text message, sent by FinalOrderScreen through
 * insert_blankmsg once a delivery address is chosen.
 */
public class BlankExpand extends AppCompatActivity {

    String TAG = "BlankExpand ";
    EditText et_blankMsg;
    TextView tv_placeOrder;
    Shaved_shared_preferences shaved_shared_preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank_expand);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        et_blankMsg = (EditText) findViewById(R.id.et_blankMsg);
        tv_placeOrder = (TextView) findViewById(R.id.tv_placeOrder);

        tv_placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = et_blankMsg.getText().toString();
                // Only plain spaces are removed before the test, so "   " becomes "" and shows the
                // toast. Text holding any other character, including a line break, goes on.
                if (msg.replaceAll(" ", "").equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Please Enter a message", Toast.LENGTH_LONG).show();
                } else {
                    final DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                    final DateFormat df2 = new SimpleDateFormat("HH:mm:ss");
                    final Date dateobj = new Date();
                    // Date and time are joined by an already escaped space, %20, because this
                    // value is added to the URL without Uri.encode, unlike the message.
                    String current = "" + df.format(dateobj) + "%20" + df2.format(dateobj);

                    // "blank" is the value FinalOrderScreen.onBackPressed checks to send the user
                    // back here instead of to the cart.
                    Const.orderFrom = "blank";
                    Const.orderMsg = msg;
                    // This URL still lacks the address, lat and longi parameters; FinalOrderScreen
                    // appends them before sending.
                    Const.orderUrl = Const.URL_SEND_BLANK_ORDER + "userid=" + shaved_shared_preferences.get_userid()
                            + "&categoryid=31&blank_msg=" + Uri.encode(msg) + "&date_time=" + current;
                    Log.e(TAG + "_order", "URL >>  " + Const.orderUrl);

                    startActivity(new Intent(BlankExpand.this, FinalOrderScreen.class));
                    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                    // Finishing keeps this screen off the back stack. FinalOrderScreen starts a
                    // fresh copy when the user goes back, so the typed message is not kept.
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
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

/*
 * Shows the chosen delivery address and sends the prepared order once the user confirms. The
 * request text comes from the static Const.orderUrl, filled by the screen that opened this one,
 * while the address, latitude and longitude come from intent extras. Confirm refuses to send until
 * an address is present. Changing the address leaves for UserAddressList and finishes this screen.
 * A success moves to UserOrder, and Const.orderFrom decides where Back goes.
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
import com.fenranix.CartActivity;
import com.fenranix.Common.Const;
import com.fenranix.R;
import com.fenranix.database.MyDataBases;
import com.fenranix.expand.BlankExpand;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of an order. Const.orderUrl (insertorder from CartActivity, insert_blankmsg from
 * BlankExpand) is sent with the delivery address chosen in UserAddressList appended.
 */
public class FinalOrderScreen extends AppCompatActivity implements View.OnClickListener {

    String TAG = "FinalOrderScreen ";
    TextView tv_finalDelvryAdd, tv_changeAddress, tv_confirmOrder;
    ProgressDialog progressDialog;
    MyDataBases myDataBases;
    /**
     * Empty strings mean no address yet; both onCreate and the confirm branch test choosedAddress
     * against "".
     */
    private String choosedAddress = "", choosedLat = "", choosedLng = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_order_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Placing Order...");

        myDataBases = new MyDataBases(getApplicationContext());

        tv_finalDelvryAdd = (TextView) findViewById(R.id.tv_finalDelvryAdd);
        tv_changeAddress = (TextView) findViewById(R.id.tv_changeAddress);
        tv_confirmOrder = (TextView) findViewById(R.id.tv_confirmOrder);

        // Only UserAddressList's Continue brings an address; every other caller opens this screen
        // without extras.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("choosedAddress") != null) {
            choosedAddress = bundle.getString("choosedAddress");
            // Prefixing with "" turns a missing lat or lng extra into the text "null" instead of a
            // null reference, so the URL can still be built.
            choosedLat = "" + bundle.getString("choosedLat");
            choosedLng = "" + bundle.getString("choosedLng");
        }

        if (choosedAddress.equals("")) {
            tv_finalDelvryAdd.setText("No delivery address chosen");
            tv_changeAddress.setText("Choose Address");
        } else {
            tv_finalDelvryAdd.setText(choosedAddress);
            tv_changeAddress.setText("Change Address");
        }

        tv_changeAddress.setOnClickListener(this);
        tv_confirmOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_changeAddress:
                startActivity(new Intent(FinalOrderScreen.this, UserAddressList.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // Finishing here means this screen is rebuilt when reopened, and any address it
                // held is dropped unless the next start brings it again.
                finish();
                break;
            case R.id.tv_confirmOrder:
                if (choosedAddress.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Choose Delivery Address", Toast.LENGTH_LONG).show();
                } else if (AppController.getInstance().isOnline()) {
                    // The address goes through Uri.encode, so a space becomes %20 and a comma %2C.
                    // Lat and longi are added unchanged, after whatever parameters the opening
                    // screen already put into Const.orderUrl.
                    SEND_ORDER(Const.orderUrl + "&address=" + Uri.encode(choosedAddress) + "&lat=" + choosedLat + "&longi=" + choosedLng);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void SEND_ORDER(String URL) {
        progressDialog.show();
        Log.e(TAG, URL);

        // A Volley GET: every value travels in the URL, and the empty getParams map below adds
        // nothing.
        StringRequest request = new StringRequest(
                Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, response.toString());
                        progressDialog.hide();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String text = jsonObject.getString("text");

                            // Success is the string "1" in text. Order_Id and every fpid are read
                            // but not kept. Because getString throws JSONException when a key is
                            // missing, the local data is cleared and the user moves on only if all
                            // of those keys are present.
                            if (text.equalsIgnoreCase("1")) {
                                jsonObject.getString("Order_Id");
                                JSONArray jsonArray = jsonObject.getJSONArray("FP_Id");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    jsonArray.getJSONObject(j).getString("fpid");
                                }
                                // This runs only after a confirmed success, so a failed or
                                // rejected order leaves myDataBases as it was and the user can try
                                // again.
                                myDataBases.delall();
                                Toast.makeText(getApplicationContext(), "Order Placed Successfully", Toast.LENGTH_LONG).show();

                                startActivity(new Intent(getApplicationContext(), UserOrder.class));
                                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                                // Finishing removes this screen from the back stack, so it cannot
                                // be returned to with Back.
                                finish();
                            } else {
                                // On any other text the screen stays open with the address kept,
                                // so Confirm can be pressed again.
                                Toast.makeText(getApplicationContext(), "Placed Order Again", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed; the dialog was already hidden
                            // above, so the screen stays usable.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        Toast.makeText(getApplicationContext(), "  Please try again.", Toast.LENGTH_LONG).show();
                        Log.e(TAG + "Volley_Error ", error.toString());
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
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back to where the order was written: the Medical message or the cart.
        if (Const.orderFrom.equalsIgnoreCase("blank")) {
            startActivity(new Intent(getApplicationContext(), BlankExpand.class));
        } else {
            startActivity(new Intent(getApplicationContext(), CartActivity.class));
        }
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        finish();
    }
}

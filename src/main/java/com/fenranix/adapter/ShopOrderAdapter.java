/*
 * Shows a shop's orders as animated list rows with buttons to dial the customer, open the order
 * detail, and cancel a processing order. getView fills each row from a Category and shows the
 * cancel button only when the status is "processing". The cancel button shows a confirm dialog
 * that checks connectivity and passes a GET URL to callCancelApi. callCancelApi sends it through
 * the shared Volley queue and, when "text" is "1", restarts NavigationShop. Every action that
 * leaves the list also finishes the host activity.
 */
package com.fenranix.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenranix.App.AppController;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.R;
import com.fenranix.Shop.NavigationShop;
import com.fenranix.Shop.ShopOrderDetail;
import com.fenranix.database.MyDataBases;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row adapter for the shop side; it also reads the user id from the shared preferences wrapper to
 * identify the shop in the cancel request.
 */
public class ShopOrderAdapter extends ArrayAdapter<Category> {
    private int lastPosition = -1;
    String SELECT_POS = "";
    String Tag = "ShopOrderAdapter";
    MyDataBases myDataBases;
    Shaved_shared_preferences shaved_shared_preferences;
    Activity activity;
    ArrayList<Category> data;
    /**
     * Kept in a field, so each callCancelApi call replaces it, and the listeners use whichever
     * dialog was created last.
     */
    ProgressDialog progressDialog;

    public ShopOrderAdapter(Activity context, ArrayList<Category> data) {
        super(context, R.layout.item_order_list, data);
        this.activity = context;
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Category VData = getItem(position);
        shaved_shared_preferences = new Shaved_shared_preferences(activity);
        myDataBases = new MyDataBases(activity);
        // A new row is inflated on every call, so each order gets its own listeners and
        // visibility.
        View v = activity.getLayoutInflater().inflate(R.layout.item_shop_order_adap, null, true);
        final LinearLayout layout = (LinearLayout) v.findViewById(R.id.l1);
        final LinearLayout unassign_linear = (LinearLayout) v.findViewById(R.id.unassign_linear);
        TextView cancel = (TextView) v.findViewById(R.id.shop_cancel);
        TextView v_order = (TextView) v.findViewById(R.id.v_order);
        TextView v_work = (TextView) v.findViewById(R.id.v_work);
        TextView v_workk = (TextView) v.findViewById(R.id.v_workk);
        TextView status = (TextView) v.findViewById(R.id.status);
        TextView v_date = (TextView) v.findViewById(R.id.v_date);
        TextView view = (TextView) v.findViewById(R.id.view);
        TextView call = (TextView) v.findViewById(R.id.call);

        v_order.setText("Order Id: " + VData.getId());
        v_date.setText(VData.getDate());
        v_work.setText(": " + VData.getCategory());
        v_workk.setText(": " + VData.getUser());
        // The status is shown after a ": " prefix, but the check below uses the raw value.
        status.setText(": " + VData.getStatus());


        // Only a processing order can be cancelled from here; any other status hides the button.
        if (VData.getStatus().equalsIgnoreCase("processing")) {
            cancel.setVisibility(View.VISIBLE);
        } else {
            cancel.setVisibility(View.GONE);
        }


        Log.e(Tag + "  ", VData.getId() + "--" + VData.getAssign());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String status = VData.getStatus();
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // setCancelable(false) means the dialog closes only through Confirm or No.
                    builder.setTitle("Want to Cancel !").setMessage("Are you sure the mentioned products are not available ? \nPress confirm to cancel order.").setCancelable(false)
                            .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Connectivity is checked before any request is built;
                                    // offline, only a toast appears.
                                    if (AppController.getInstance().isOnline()) {
                                        // The request names this shop through the id stored in
                                        // preferences and sends the status Pending with a date and
                                        // reason of 0. It differs from the partner side, which
                                        // sends Cancelled and no shop id.
                                        String cancelApiUrl = "https://orders.example/shimla/api/v1/ja/shopid_status_update_with_orderid?" +
                                                "shopid=" + shaved_shared_preferences.get_userid() +
                                                "&orderid=" + VData.getId() +
                                                "&status=Pending" +
                                                "&cancel_date=0&cancel_reason=0 ";
                                        Log.e(Tag + "  " + "cancelApiUrl", cancelApiUrl);
                                        callCancelApi(cancelApiUrl);
                                    } else {
                                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                                    }
                                }
                            })

                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();
                } catch (Exception e) {

                }

            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ph_no = VData.getPhonenumber();
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + ph_no));
                activity.startActivity(callIntent);
                // The host activity finishes right after the dialer opens, so returning from the
                // dialer does not land on this list.
                activity.finish();
            }
        });

        // Slide in from below when scrolling down, from above when scrolling up
        Animation animation = AnimationUtils.loadAnimation(activity, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        v.startAnimation(animation);
        // Shared across rows: after row 4 is bound, row 5 slides up from the bottom, and a later
        // row 2 slides down from the top.
        lastPosition = position;

        // Opens ShopOrderDetail with the order id, the assigned id as "Shopid", the status and the
        // amount, each turned into a String, with null becoming "null".
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Oid = VData.getId();
                String shopId = VData.getAssign();
                String status = VData.getStatus();
                String amount = VData.getAmount();
                Log.e("amountamount", "--" + amount);
                Intent intent = new Intent(activity, ShopOrderDetail.class);
                intent.putExtra("Orderid", "" + Oid);
                intent.putExtra("Shopid", "" + shopId);
                intent.putExtra("status", "" + status);
                intent.putExtra("amount", "" + amount);
                // Clears the task and finishes this screen, so back does not return to the list.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        });

        return v;
    }

    /**
     * Sends the cancel URL as a GET and waits for the server's "text" field, showing a spinner
     * until a listener runs.
     */
    private void callCancelApi(String api) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(Tag + " " + "shop_canceling_order ", response.toString());
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only "1" moves on to NavigationShop; any other value just closes the
                            // spinner. A missing key or a reply that is not JSON throws
                            // JSONException, which is only logged.
                            if (jsonObject.getString("text").equalsIgnoreCase("1")) {
                                Intent intent = new Intent(activity, NavigationShop.class);
                                // FLAG_ACTIVITY_NEW_TASK joins the clearing flags, so the shop
                                // home starts as the root of a fresh task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        } catch (JSONException e) {
                            Log.e(Tag + " " + "api  exception", "" + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On an error the spinner is hidden instead of dismissed, and the toast asks for a
                // retry; nothing else changes.
                progressDialog.hide();
                Toast.makeText(getContext(), "Please Retry", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Empty, so all data travels in the query string of the URL.
                Map<String, String> params = new HashMap<>();

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The second put replaces the first under the same key, so the map holds only the
                // form-urlencoded Content-Type.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Uses the app-wide queue from AppController, so the request keeps going even if the list
        // is rebuilt.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.add(stringRequest);
    }

}

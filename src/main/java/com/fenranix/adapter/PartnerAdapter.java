/*
 * Shows a partner's orders as animated list rows and turns row buttons into actions: dialling the
 * customer, opening the AssignShop screen, or cancelling the order on the server. getView fills
 * each row from a Category and sets which buttons show based on its status. The YES button in the
 * cancel dialog builds a GET URL and hands it to callCancelApi. callCancelApi sends the request
 * through the app-wide Volley queue. When the server answers with "text" equal to "1", it restarts
 * NavigationPartner and finishes the host activity.
 */
package com.fenranix.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.fenranix.FPUser.AssignShop;
import com.fenranix.FPUser.NavigationPartner;
import com.fenranix.R;
import com.fenranix.database.MyDataBases;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row adapter over Category items; every action either starts another activity or ends by
 * finishing the Activity given to the constructor.
 */
public class PartnerAdapter extends ArrayAdapter<Category> {
    /**
     * Position of the row bound most recently; starting at -1 makes row 0 count as a downward
     * scroll, so it slides up from the bottom.
     */
    private int lastPosition = -1;
    String SELECT_POS = "";
    String Tag = "PartnerAdapter";
    MyDataBases myDataBases;
    Shaved_shared_preferences shaved_shared_preferences;
    Activity activity;
    ArrayList<Category> data;

    /**
     * The layout given to super is not what the rows show: getView inflates R.layout.partner
     * itself.
     */
    public PartnerAdapter(Activity context, ArrayList<Category> data) {
        super(context, R.layout.item_order_list, data);
        this.activity = context;
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Category VData = getItem(position);
        // Both helpers are rebuilt on every getView call, so these fields always hold the
        // instances made for the row bound last.
        shaved_shared_preferences = new Shaved_shared_preferences(activity);
        myDataBases = new MyDataBases(activity);
        // A new row is inflated on every call and convertView is never reused, so no view carries
        // listeners or visibility left over from another order.
        View v = activity.getLayoutInflater().inflate(R.layout.partner, null, true);
        final LinearLayout layout = (LinearLayout) v.findViewById(R.id.l1);
        final LinearLayout unassign_linear = (LinearLayout) v.findViewById(R.id.unassign_linear);
        TextView v_order = (TextView) v.findViewById(R.id.v_order);
        TextView v_work = (TextView) v.findViewById(R.id.v_work);
        TextView v_workk = (TextView) v.findViewById(R.id.v_workk);
        TextView status = (TextView) v.findViewById(R.id.status);
        TextView v_date = (TextView) v.findViewById(R.id.v_date);
        TextView view = (TextView) v.findViewById(R.id.view);
        TextView assign = (TextView) v.findViewById(R.id.assign);
        TextView call = (TextView) v.findViewById(R.id.call);
        TextView completed = (TextView) v.findViewById(R.id.completed);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView tv_canceled = (TextView) v.findViewById(R.id.tv_canceled);

        v_order.setText("Order Id: " + VData.getId());
        v_date.setText(VData.getDate());
        v_work.setText("Req: " + VData.getCategory());
        v_workk.setText("Cus: " + VData.getUser());
        status.setText(VData.getStatus());

        // Logs the order id next to the id that the assign and view buttons later send as
        // "Shopid".
        Log.e(Tag + "  ", VData.getId() + "--" + VData.getAssign());
        // Status is compared without regard to case; a status other than delivered or cancelled
        // keeps the visibility the layout declares for each button.
        if (VData.getStatus().equalsIgnoreCase("delivered")) {
            completed.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.GONE);
            assign.setVisibility(View.GONE);
            tv_canceled.setVisibility(View.GONE);
        } else if (VData.getStatus().equalsIgnoreCase("cancelled")) {
            completed.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            assign.setVisibility(View.GONE);
            tv_canceled.setVisibility(View.VISIBLE);
        }
        // Set for every row, whether or not the assign button is visible.
        assign.setText("ASSIGN NOW");

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with "tel:" plus the number filled in; the
                // user still has to place the call.
                String ph_no = VData.getPhonenumber();
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + ph_no));
                activity.startActivity(callIntent);
            }
        });

        // Slide in from below when scrolling down, from above when scrolling up
        Animation animation = AnimationUtils.loadAnimation(activity, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        v.startAnimation(animation);
        // lastPosition is shared by all rows: after row 4 is bound, row 5 slides up from the
        // bottom, and binding row 3 next slides down from the top.
        lastPosition = position;

        // Opens AssignShop for this order; unlike the view button, it also passes a deliveryBoyId
        // of "0" and the category id.
        assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Oid = VData.getId();
                String shopId = VData.getAssign();
                String status = VData.getStatus();
                String amount = VData.getAmount();
                String catid = VData.getCategoryId();
                Log.e("amountamount", "--" + amount);
                Intent intent = new Intent(activity, AssignShop.class);
                // Prefixing with "" turns a null value into the text "null", so every extra
                // arrives as a non-null String.
                intent.putExtra("Orderid", "" + Oid);
                intent.putExtra("deliveryBoyId", "0");
                intent.putExtra("Shopid", "" + shopId);
                intent.putExtra("status", "" + status);
                intent.putExtra("amount", "" + amount);
                intent.putExtra("catid", "" + catid);
                // CLEAR_TASK together with CLEAR_TOP clears the current task, and finish() closes
                // this screen as well, so back does not return to the list.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        // Opens the same AssignShop screen with the order id, shop id, status and amount only.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Oid = VData.getId();
                String shopId = VData.getAssign();
                String status = VData.getStatus();
                String amount = VData.getAmount();
                Log.e("amountamount", "--" + amount);
                Intent intent = new Intent(activity, AssignShop.class);
                intent.putExtra("Orderid", "" + Oid);
                intent.putExtra("Shopid", "" + shopId);
                intent.putExtra("status", "" + status);
                intent.putExtra("amount", "" + amount);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog has only a YES button; closing it any other way sends nothing.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                        .setTitle("Want to Cancel !")
                        .setMessage("Are you sure you want to Cancel Order ?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both formatters use the device's default time zone and locale, so the
                        // cancel time is the local time of the phone.
                        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                        Date date = new Date();
                        // Date and time are joined with an encoded space by hand, so the value
                        // stays a single query parameter; its form is dd-MM-yyyy%20HH:mm:ss.
                        String cancel_date = dateFormat.format(date) + "%20" + timeFormat.format(date);
                        // The query carries the order id, a status of Cancelled, the cancel time
                        // and a reason of 0, with no shop id; the string ends in a space after the
                        // reason.
                        String cancelApiUrl = "https://orders.example/shimla/api/v1/ja/shopid_status_update_with_orderid?" +
                                "&orderid=" + VData.getId() +
                                "&status=Cancelled" +
                                "&cancel_date=" + cancel_date +
                                "&cancel_reason=0 ";
                        callCancelApi(cancelApiUrl);
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        return v;
    }

    /**
     * Sends the cancel URL as a GET and shows a spinner until Volley calls one of the two
     * listeners.
     */
    private void callCancelApi(String api) {
        // A local dialog that both listeners capture, so each call dismisses its own spinner.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Being cancelable lets the user close the spinner early, but the request keeps running
        // and can still change screens.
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
                            // Only a "text" value of "1" leads to a change of screen; any other
                            // value leaves the user on the list with the spinner gone. A missing
                            // "text" key or a reply that is not JSON throws JSONException, which
                            // is only logged.
                            if (jsonObject.getString("text").equalsIgnoreCase("1")) {
                                Intent intent = new Intent(activity, NavigationPartner.class);
                                // Clears the task and finishes the host so that NavigationPartner
                                // starts fresh and reloads the order list.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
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
                // Network and HTTP errors only close the spinner and ask the user to retry; the
                // order keeps its status.
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Please Retry", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Nothing is added, so the whole request travels in the URL query string.
                Map<String, String> params = new HashMap<>();

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // HashMap.put replaces an earlier value under the same key, so only the
                // form-urlencoded Content-Type stays in the map.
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
        // Uses the queue that AppController owns, so requests outlive this adapter and its rows.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.add(stringRequest);
    }
}

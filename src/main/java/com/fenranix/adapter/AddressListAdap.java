/*
 * Shows a list of delivery addresses, each row with a checkbox plus edit and delete icons, and
 * hands row selection back to the host through the listener. Whether a row is checked comes only
 * from its "selected" value on each bind, so the host must change that value and rebind. Deleting
 * asks for confirmation, then sends a GET request on the app-wide Volley queue behind a progress
 * dialog. On success it restarts the address list screen. Editing opens the address form in update
 * mode and closes this screen. The context must be an Activity because it is cast for navigation.
 */
package com.fenranix.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenranix.App.AppController;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.R;
import com.fenranix.listener.SubCategoryClickListener;
import com.fenranix.user.AddNewAddress;
import com.fenranix.user.UserAddressList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddressListAdap extends RecyclerView.Adapter<AddressListAdap.ViewHolder> {
    List<View> itemViewList = new ArrayList<>();
    private  static CheckBox lastChecked;
    private  static int lastCheckedPos;
    private String TAG="AddressListAdap ";
    Context context;
    /**
     * Each map must hold "completeAddress", "selected" and "addressId". A null "selected" throws
     * in onBindViewHolder because equalsIgnoreCase is called on it.
     */
    ArrayList<HashMap<String,String>> arrList;
    /**
     * Receives the row position whenever the checkbox or the row itself is tapped.
     */
    SubCategoryClickListener subCategoryClickListener;
    /**
     * One dialog is shared by every row and created once in the constructor, so only one delete
     * request is shown as running at a time.
     */
    ProgressDialog progressDialog;
    Shaved_shared_preferences shaved_shared_preferences;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_AdressName;
        public CheckBox chk_box;
        ImageView iv_edit_Address, iv_del_Address;
        LinearLayout ll_address;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_AdressName = (TextView) itemView.findViewById(R.id.tv_AdressName);
            chk_box = (CheckBox) itemView.findViewById(R.id.chk_box);
            iv_edit_Address = (ImageView) itemView.findViewById(R.id.iv_edit_Address);
            iv_del_Address = (ImageView) itemView.findViewById(R.id.iv_del_Address);
            ll_address = (LinearLayout) itemView.findViewById(R.id.ll_address);
        }
    }

    public AddressListAdap(Context context, ArrayList<HashMap<String,String>> arrList,SubCategoryClickListener subCategoryClickListener) {
        this.context=context;
        this.arrList=arrList;
        this.subCategoryClickListener=subCategoryClickListener;
        // Not cancelable, so the user cannot dismiss it while a delete request is pending; only
        // the Volley callbacks hide it.
        progressDialog = new ProgressDialog(context, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
        // Supplies the user id that the delete request sends along with the address id.
        shaved_shared_preferences=new Shaved_shared_preferences(context);

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_delivry_address_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The "" prefix turns a missing key into the text "null" instead of throwing.
        viewHolder.tv_AdressName.setText("" + arrList.get(position).get("completeAddress"));
        // The checked state is set in both branches because holders are recycled; a view checked
        // for an earlier row would otherwise keep its tick.
        if (arrList.get(position).get("selected").equalsIgnoreCase("true")){
            viewHolder.chk_box.setChecked(true);
            Log.e("Address_adapter", arrList.get(position).get("addressId") + "    " + arrList.get(position).get("selected") + " " + arrList.get(position).get("completeAddress"));
        }else {
            viewHolder.chk_box.setChecked(false);
        }
        // Only the position is reported; any toggle the tap causes is replaced on the next bind by
        // the map's "selected" value.
        viewHolder.chk_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subCategoryClickListener.onClickSubCategoryItem(position);
            }
        });
        viewHolder.ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callOnClick runs the checkbox's listener directly without toggling the box, so
                // tapping the row and tapping the box report the same position.
                viewHolder.chk_box.callOnClick();
            }
        });
        viewHolder.iv_del_Address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a "Yes" button is added; dismissing the dialog any other way sends nothing.
                AlertDialog.Builder ab = new AlertDialog.Builder(context)
                        .setTitle("Want to Delete Address !")
                        .setMessage("Do you want to delete this address ?");
                ab.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteAddress();
                    }
                });
                ab.create().show();
            }
            private void deleteAddress() {
                // Shown before the request is queued and hidden in both the success and the error
                // callback.
                progressDialog.show();
                // Uses the position captured when this row was bound.
                String addressId = arrList.get(position).get("addressId");
                // Both ids travel as query parameters on a GET URL; no request body is used.
                String dltUrl = "https://shop.example/shimla/api/v1/ja/delete_shipping_address?user_Id="+shaved_shared_preferences.get_userid()+"&" + "Id=" + addressId;
                Log.e(TAG + "deleteAddressLoc", dltUrl);
                StringRequest dltRequest = new StringRequest(Request.Method.GET, dltUrl, new Response.Listener<String>() {
                        @Override
                    public void onResponse(String response) {
                        Log.e(TAG + "deleteAddressLoc ", response.toString());
                        progressDialog.hide();
                        try {
                            // The reply must be a JSON object with string fields "text" and
                            // "message". If either is missing, getString throws and the catch
                            // below shows the generic toast.
                            JSONObject jsonObject=new JSONObject(response);
                            String  text=jsonObject.getString("text");
                            String  message=jsonObject.getString("message");
                            // A "text" of "1" means the server deleted the address; any other
                            // value shows the server's message prefixed with "Sorry !".
                            if (text.equalsIgnoreCase("1")){
                                Toast.makeText(context, "Success ! " + message.toString(), Toast.LENGTH_LONG).show();
                                // CLEAR_TOP with SINGLE_TOP means that if the address list is
                                // already in the task, the activities above it are cleared and
                                // that instance gets the intent. Finishing this screen then leaves
                                // the refreshed list on top.
                                Intent intent = new Intent(context, UserAddressList.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                ((Activity) context).startActivity(intent);
                                ((Activity) context).finish();
                            }else {
                                Toast.makeText(context, "Sorry ! " + message.toString(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG + "deleteAddressLoc exce", "" + e.toString());
                            Toast.makeText(context, "Something went wrong ", Toast.LENGTH_LONG).show();
                        }
                        progressDialog.hide();
                    }
                }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        Toast.makeText(context, "Something went wrong ", Toast.LENGTH_LONG).show();
                        Log.e(TAG + "deleteAddressLoc exce", "" + error.toString());
                    }
                }) {
                 // Returns an empty map; everything the server needs is already in the URL.
                 @Override
                    protected Map<String, String> getParams() {
                     Map<String, String> params = new HashMap<String, String>();
                     return params;
                 }
                };
                // Queued on the shared queue from AppController; Volley delivers both callbacks on
                // the main thread, so they can touch the dialog and toasts directly.
                AppController.getInstance().getRequestQueue().add(dltRequest);
            }
        });
        viewHolder.iv_edit_Address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form tells update from create by "from" being "forUpdate", and it gets the
                // id to load. A missing id arrives as "null" because of the "" prefix.
                String addressId=arrList.get(position).get("addressId");
                Log.e(TAG+"editAddress","editAddress   "+addressId);
                // After starting the form, this screen is finished, so returning from the form
                // does not show a stale list.
                Intent intent1 = new Intent(context, AddNewAddress.class);
                Bundle extras = new Bundle();
                extras.putString("from", "forUpdate");
                extras.putString("addressId", ""+addressId);
                intent1.putExtras(extras);
                ((Activity) context).startActivity(intent1);
                ((Activity) context).overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the caller's own list, so changes to it appear only after the host notifies the
        // adapter.
        return arrList.size();
    }


}

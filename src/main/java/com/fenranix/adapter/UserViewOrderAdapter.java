/*
 * Shows each order, carried in a Category object, as a list row with its id, price, date and
 * status, and opens the order detail screen from a link in the row. getView inflates a new row per
 * call, formats the price with a rupee sign or NA, and animates the row according to scroll
 * direction. The link packs the order's id, assigned shop, status and amount into Intent extras
 * for ViewUserOrderDetail.
 */
package com.fenranix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.R;
import com.fenranix.database.MyDataBases;
import com.fenranix.user.ViewUserOrderDetail;

import java.util.ArrayList;

public class UserViewOrderAdapter extends ArrayAdapter<Category> {

    /**
     * Position of the row bound last; -1 makes the first row slide up from the bottom.
     */
    private int lastPosition = -1;
    Shaved_shared_preferences shaved_shared_preferences;
    Activity activity;
    ArrayList<Category> data;
    String SELECT_POS = "";
    MyDataBases myDataBases;

    public UserViewOrderAdapter(Activity context, ArrayList<Category> list) {
        super(context, R.layout.item_order_list, list);
        activity = context;
        data = list;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final Category VData = getItem(position);

        shaved_shared_preferences = new Shaved_shared_preferences(activity);
        myDataBases = new MyDataBases(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.item_order_list, null, true);

        final LinearLayout clickLayout = (LinearLayout) view.findViewById(R.id.l1);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView status = (TextView) view.findViewById(R.id.status);
        TextView price = (TextView) view.findViewById(R.id.price);
        TextView date = (TextView) view.findViewById(R.id.date);
        TextView tv_viewOrderDetail = (TextView) view.findViewById(R.id.tv_viewOrderDetail);
        // The Category id field carries the order id here, and it is shown as the row's name.
        name.setText(VData.getId());
        String priceWithoutChar = VData.getPrice();

        price.setText("₹" + VData.getPrice());
        // An empty price or "0" replaces the text set above with NA. For example, "250" shows as
        // ₹250, and "0" shows as ₹  NA.
        if (priceWithoutChar.equalsIgnoreCase("") || priceWithoutChar.equalsIgnoreCase("0")) {

            price.setText("₹  NA");
        }
        date.setText(VData.getDate());


        status.setText(VData.getStatus());
        Animation animation = AnimationUtils.loadAnimation(activity, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        view.startAnimation(animation);
        lastPosition = position;


        tv_viewOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String Orderid = VData.getId();
                // The assign field holds the shop id that is passed to the detail screen.
                String Shopid = VData.getAssign();
                String status = VData.getStatus();
                String amount = VData.getPrice();
                Log.e("amountamount", "--" + amount);
                Intent i = new Intent(activity, ViewUserOrderDetail.class);
                // Each extra is prefixed with "", so a null field is sent as the text "null"
                // rather than as a null extra.
                i.putExtra("Orderid", "" + Orderid);
                i.putExtra("Shopid", "" + Shopid);
                i.putExtra("status", "" + status);
                i.putExtra("amount", "" + amount);
                // This list finishes; Back from the detail screen opens it again.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(i);
                activity.finish();


            }
        });


        return view;
    }
}

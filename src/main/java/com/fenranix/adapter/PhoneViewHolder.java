/*
 * Binds one product row inside an expandable service list and keeps its quantity in the local
 * MyDataBases store. onBind shows the name, the price in rupees and the stored count. The add and
 * sub buttons read the current count from the database, change it by one and then insert, update
 * or delete the row. After each change, the static ServiceExpand counters are refreshed when they
 * exist.
 */
package com.fenranix.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenranix.R;
import com.fenranix.database.MyDataBases;
import com.fenranix.expand.ServiceExpand;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

public class PhoneViewHolder extends ChildViewHolder {

    private TextView phoneName, add, sub, count, phone_price;
    Context context;
    MyDataBases myDataBases;
    /**
     * Working count shared by both buttons of this holder; each click reloads it from the database
     * first, so an earlier click leaves no stale value behind.
     */
    int val = 0;


    public PhoneViewHolder(final View itemView, final Activity activity) {
        super(itemView);
        myDataBases = new MyDataBases(activity);

        phoneName = (TextView) itemView.findViewById(R.id.phone_name);
        phone_price = (TextView) itemView.findViewById(R.id.phone_price);

        add = (TextView) itemView.findViewById(R.id.add);
        sub = (TextView) itemView.findViewById(R.id.sub);
        count = (TextView) itemView.findViewById(R.id.count);

    }

    /**
     * Replaces the database helper made in the constructor with one built on the Activity passed
     * here.
     */
    public void onBind(final Activity context, final CategoryParcelableAdap phone, ExpandableGroup mobileOS) {
        myDataBases = new MyDataBases(context);
        Log.e("INFOMS", "--" + phone.getName());
        Log.e("INFOMS", "--" + phone.getPrice());

        phoneName.setText(phone.getName());
        phone_price.setText("₹" + phone.getPrice());
        final String id = phone.getId();
        // The count comes from the stored row for this product id.
        String found = myDataBases.getCount(id);
        count.setText(found);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cId = phone.getCId();
                String sId = phone.getSId();
                String id = phone.getId();
                String name = phone.getName();
                String price = phone.getPrice();

                String countt = "0";

                // The lookup runs only when PROD() returns entries, so with an empty store the
                // count stays "0" and the branch below inserts a new row.
                if (myDataBases.PROD().size() > 0) {
                    countt = myDataBases.getCount(id);
                }


                // With a count of "0" a new record is inserted with quantity 1; otherwise, for
                // example "2", the count is parsed, raised to 3 and written back through
                // UpdateCount.
                if (countt.equalsIgnoreCase("0")) {
                    val = 0;
                    val = val + 1;
                    count.setText("" + val);
                    Log.e("sssssssss ", val + "-" + id);
                    myDataBases.insertRecord(cId, sId, id, name, "" + val, price, "", "", "", "");
                } else {
                    val = Integer.parseInt(countt);
                    val = val + 1;
                    count.setText("" + val);
                    myDataBases.UpdateCount(id, "" + val);
                    Log.e("sssssssss up", val + "-" + id);
                }
                // The static counters belong to the ServiceExpand screen; while they are unset,
                // only the row and the database change.
                if (ServiceExpand.count_total == null) return;
                // Both counters show the number of entries PROD() returns, not the sum of the
                // quantities.
                ServiceExpand.count_total.setText("" + myDataBases.PROD().size());
                ServiceExpand.count_totalBottom.setText("Count: " + myDataBases.PROD().size());
            }
        });

        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id = phone.getId();
                String countt = myDataBases.getCount(id);
                // At "0" the row is deleted again and the view shows 0, so the count never goes
                // negative.
                if (countt.equalsIgnoreCase("0")) {
                    val = 0;
                    count.setText("" + val);
                    myDataBases.delrow(id);
                    Log.e("sssssssss del ", val + "-" + id);
                } else {
                    val = Integer.parseInt(countt);
                    val = val - 1;
                    // Going from 1 to 0 deletes the row instead of storing a zero count; from 3 it
                    // stores 2.
                    if (val == 0) {
                        val = 0;
                        count.setText("" + val);
                        myDataBases.delrow(id);
                        Log.e("sssssssss del ", val + "-" + id);
                    } else {
                        count.setText("" + val);
                        myDataBases.UpdateCount(id, "" + val);
                        Log.e("sssssssss down", val + "-" + id);
                    }

                }
                if (ServiceExpand.count_total == null) return;
                ServiceExpand.count_total.setText("" + myDataBases.PROD().size());
                ServiceExpand.count_totalBottom.setText("Count: " + myDataBases.PROD().size());
            }
        });
    }
}

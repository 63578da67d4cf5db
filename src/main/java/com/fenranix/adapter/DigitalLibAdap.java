/*
 * List adapter for digital library entries, each a map of strings. Every row shows the entry name
 * and its date, with a yyyy-MM-dd date shown as dd-MM-yyyy. It reuses rows through a ViewHolder
 * stored in the view tag. Tapping the detail area starts ViewDigitalLibDetail with the entry's
 * fields as string extras and finishes the current activity, so the context must be an Activity.
 */
package com.fenranix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenranix.R;
import com.fenranix.user.ViewDigitalLibDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class DigitalLibAdap extends BaseAdapter {
    Context context;
    /**
     * Reassigned on every getView call; the click listener below captures the position, not this
     * field.
     */
    ViewHolder holder;
    ArrayList<HashMap<String, String>> list;
    String TAG = "DigitalLibAdap";

    public DigitalLibAdap(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so nothing may rely on item ids to tell entries apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A new row and holder are created only when there is no recycled view; otherwise the
        // holder is taken from the tag set here.
        if (convertView == null) {
            convertView =  mInflater.inflate(R.layout.item_digital_lib, null);
            holder = new ViewHolder();
            holder.tv_dl_name = (TextView) convertView.findViewById(R.id.tv_lib_name);
            holder.tv_dl_date = (TextView) convertView.findViewById(R.id.tv_lib_date);
            holder.ll_libViewDetail = (LinearLayout) convertView.findViewById(R.id.ll_libViewDetail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // A key missing from the map yields null rather than an error.
            final String dl_name = list.get(position).get("dl_name");
            final String dl_Id = list.get(position).get("dl_Id");
            final String dl_userid = list.get(position).get("dl_userid");
            final String dl_date = list.get(position).get("dl_date");
            final String dl_image1 = list.get(position).get("dl_image1");
            final String dl_image2 = list.get(position).get("dl_image2");
            Log.e(TAG+" ","" + dl_name + "  " + dl_Id);
            // The raw value is set first, so if reformatting fails the row still shows the
            // unformatted date.
            holder.tv_dl_date.setText(dl_date);
            try {
                // reorder a yyyy-MM-dd date as dd-MM-yyyy
                String[] arrStr = dl_date.split("-");
                // A value with fewer than three dash-separated parts throws an index error here,
                // which is caught below; for example, "a-b-c" becomes "c-b-a".
                String s = arrStr[2] + "-" + arrStr[1] + "-" + arrStr[0];
                holder.tv_dl_date.setText(s);
            }catch (Exception e) {
                Log.e(TAG+" excep date", e.toString());
            }
            holder.tv_dl_name.setText(dl_name);
          } catch (Exception e) {
            e.printStackTrace();
            Log.e("strImg exce", "" + e.toString());
        }

        holder.ll_libViewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read again at tap time, so the extras reflect the list as it is when
                // tapped, not as it was when bound.
                final String dl_name = list.get(position).get("dl_name");
                final String dl_Id = list.get(position).get("dl_Id");
                final String dl_userid = list.get(position).get("dl_userid");
                final String dl_date = list.get(position).get("dl_date");
                final String dl_image1 = list.get(position).get("dl_image1");
                final String dl_image2 = list.get(position).get("dl_image2");
                Log.e("Adapter_data", "--" + dl_name + "--" + dl_userid);
                Intent intent1 = new Intent(context, ViewDigitalLibDetail.class);
                // The "" prefix turns missing values into the string "null", so the detail screen
                // never receives a null extra.
                intent1.putExtra("dl_Id", "" + dl_Id);
                intent1.putExtra("dl_date", "" + dl_date);
                intent1.putExtra("dl_name", "" + dl_name);
                intent1.putExtra("dl_image1", "" + dl_image1);
                intent1.putExtra("dl_image2", "" + dl_image2);
                // CLEAR_TOP with SINGLE_TOP reuses an existing detail screen in the task and
                // clears what is above it. Finishing this activity removes the list from the back
                // stack.
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((Activity) context).startActivity(intent1);
                ((Activity) context).finish();
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tv_dl_name, tv_dl_date;
        LinearLayout ll_libViewDetail;
    }
}

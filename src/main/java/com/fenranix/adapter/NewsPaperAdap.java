/*
 * List adapter for newspapers that shows each entry's name and loads its logo from the server's
 * news uploads path with Picasso. Rows are reused through a ViewHolder kept in the view tag, and
 * rows have no click handling.
 */
package com.fenranix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenranix.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsPaperAdap extends BaseAdapter {
    Context context;
    ViewHolder holder;
    ArrayList<HashMap<String, String>> list;
    String TAG = "NewsPaperAdap";
    public NewsPaperAdap(Context context, ArrayList<HashMap<String, String>> list) {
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
        // Every row reports id 0, so item ids cannot tell entries apart.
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
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView =  mInflater.inflate(R.layout.item_newpaper, null);
            holder = new ViewHolder();
            holder.tv_np_name = (TextView) convertView.findViewById(R.id.tv_newspaperName);
             holder.iv_npImg = (ImageView) convertView.findViewById(R.id.iv_newspaper);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            final String np_name = list.get(position).get("np_name");
            final String np_Id = list.get(position).get("np_Id");
            final String np_link = list.get(position).get("np_link");
            final String np_date = list.get(position).get("np_date");
            final String np_logo = list.get(position).get("np_logo");

            Log.e(TAG+" newspaper",  np_name + "  " + np_link);
            holder.tv_np_name.setText(np_name);

            // Reset before loading so that a recycled row does not keep showing the previous
            // paper's logo while the new one downloads.
            holder.iv_npImg.setImageResource(R.drawable.loading);
            // The URL is the news uploads path plus the "np_logo" value; a missing key adds "null"
            // to the URL.
            final String strImg ="https://shop.example/shimla/uploads/news/"+list.get(position).get("np_logo");
            // A new into() on the same ImageView makes Picasso drop any earlier request for it, so
            // fast scrolling does not leave the wrong logo on a row.
            Picasso.with(context)
                    .load(strImg)
                    .placeholder(R.drawable.loading)
                    .into(holder.iv_npImg);

        } catch (Exception e) {
            // On any failure the row falls back to the loading image.
            holder.iv_npImg.setImageResource(R.drawable.loading);
            e.printStackTrace();
            Log.e("strImg exce", "" + e.toString());
        }

        return convertView;
     }

    class ViewHolder {
        TextView tv_np_name;
        ImageView iv_npImg;
    }
}

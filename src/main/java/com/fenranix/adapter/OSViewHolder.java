/*
 * Header view holder for an expandable group: it shows the group's name and image, and swaps the
 * arrow drawable at the end of the name when the group expands or collapses. The name and the
 * image path both come from one group title joined by "::".
 */
package com.fenranix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenranix.R;
import com.squareup.picasso.Picasso;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class OSViewHolder extends GroupViewHolder {
    Context context;
    String TAG = "OSViewHolder ";
    private TextView osName;
    private ImageView osImage;
    String IMAGE_PATH="https://shop.example/shimla/uploads/";
    public OSViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        osName = (TextView) itemView.findViewById(R.id.mobile_os);
        osImage = (ImageView) itemView.findViewById(R.id.imageset);
     }
    @Override
    public void expand() {
        // The arrow is drawn as the name's right-hand compound drawable; it points down when
        // expanded and up when collapsed.
        osName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
        Log.i("Adapter", "expand");
    }
    @Override
    public void collapse() {
        Log.i("Adapter", "collapse");
        osName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow, 0);
    }
    // group titles have the form "name::image"
    public void setGroupName(ExpandableGroup group) {

        // A title such as "Books::cat/b.png" gives the name "Books" and the image IMAGE_PATH +
        // "cat/b.png". A title without "::" makes indexOf return -1, and substring then throws.
        String TITLE=group.getTitle().substring(0,group.getTitle().indexOf("::"));
        String IMAGE=IMAGE_PATH + group.getTitle().substring(group.getTitle().indexOf("::")+2,group.getTitle().length());
        Log.e(TAG+" setGroupName ", "TITLE="+TITLE+"   <>  IMAGE="+IMAGE);
        osName.setText(TITLE);
        if (IMAGE.length()>0) {
            Picasso.with(context).load(IMAGE).into(osImage);
        }
    }
}

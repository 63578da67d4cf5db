/*
 * Binds each Category in a list to a tile that shows its name and a remotely loaded image, and
 * turns a tap on the tile into navigation. getView inflates a fresh tile on every call, sizes it
 * to a quarter of the display width, animates it according to scroll direction, and attaches a
 * click listener. The listener writes the tapped category's unit, id and name into
 * Shaved_shared_preferences, then chooses a screen by category id. Some ids need a stored user id
 * and send the user to LoginUser when there is none, one id opens a service screen, and every
 * other id shows a Coming Soon toast.
 */
package com.fenranix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.R;
import com.fenranix.expand.BlankExpand;
import com.fenranix.expand.ServiceExpand;
import com.fenranix.user.LoginUser;
import com.fenranix.user.NewsPaperList;
import com.fenranix.user.ViewDigitalLib;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UserCategoryAdapter extends ArrayAdapter<Category> {


    /**
     * Position of the tile bound last. Starting at -1 means the first tile bound always gets the
     * up-from-bottom animation.
     */
    private int lastPosition = -1;
    String TAG = "UserCategoryAdapter ";
    /**
     * Recreated on each getView call. The click listener reads this field at tap time, so it uses
     * whichever instance the most recent getView created.
     */
    Shaved_shared_preferences shaved_shared_preferences;
    Activity activity;
    ArrayList<Category> data;
    /**
     * Holds the unit of the category last bound or tapped. USERID and user_login are refreshed on
     * each bind, but the listener reads the user id from preferences again when tapped.
     */
    String SELECT_POS = "";
    String USERID = "";
    int user_login = 0;

    public UserCategoryAdapter(Activity context, ArrayList<Category> list) {
        super(context, R.layout.model, list);
        activity = context;
        data = list;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final Category VData = getItem(position);

        shaved_shared_preferences = new Shaved_shared_preferences(activity);
        USERID = shaved_shared_preferences.get_userid();
        user_login = shaved_shared_preferences.get_user_login();
        LayoutInflater inflater = activity.getLayoutInflater();
        // The recycled view passed in is not reused; a new tile is inflated each time, so no state
        // carries over between rows.
        view = inflater.inflate(R.layout.model, null, true);

        final LinearLayout clickLayout = (LinearLayout) view.findViewById(R.id.click_cat);
        TextView name = (TextView) view.findViewById(R.id.cat_name);

        ImageView imageView = (ImageView) view.findViewById(R.id.cat_image);
        LinearLayout lin = (LinearLayout) view.findViewById(R.id.ll_mainCatItem);

        if (clickLayout != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();

            // Example: on a 1080-pixel-wide display, size is 270, so the tile height becomes 250
            // pixels.
            int size = Math.round(display.getWidth() / 4);
            Log.e("display22", "size=" + size);
            ViewGroup.LayoutParams params = clickLayout.getLayoutParams();

            params.height = size - 20;// or whatever size you want (in pixels)
            clickLayout.setLayoutParams(params);

        }

        name.setText(VData.getCategory());

        // The default path is the base upload folder plus the category's image file name; ids 1_1
        // and 2_2 switch to a different subfolder.
        String image_url = "https://images.example/uploads/" + VData.getCategory_image();
        Log.e(TAG, "image_url" + image_url + "      <>" + VData.getCategory());
        if (VData.getId().equalsIgnoreCase("1_1")) {
            image_url = "https://images.example/uploads/secret/" + VData.getCategory_image();
            Picasso.with(activity).load(image_url).into(imageView);

        } else if (VData.getId().equalsIgnoreCase("2_2")) {
            image_url = "https://images.example/uploads/secret/" + VData.getCategory_image();
            Picasso.with(activity).load(image_url).into(imageView);

        }
        Picasso.with(activity).load(image_url).into(imageView);


        // Moving to a higher position than the last one slides the tile up from the bottom;
        // otherwise it slides down from the top. Example: binding 5 after 4 uses up_from_bottom,
        // then binding 3 after 5 uses down_from_top.
        Animation animation = AnimationUtils.loadAnimation(activity, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        view.startAnimation(animation);
        lastPosition = position;

        SELECT_POS = VData.getUnit();
        // VData is final, so the listener keeps this row's Category even after later getView
        // calls.
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SELECT_POS = VData.getUnit();
                String CATID = VData.getId();

                String CAT = VData.getCategory();

                // The tapped category's unit, id and name are stored for every id before
                // branching, so the next screen can read them; some branches overwrite them with
                // fixed values.
                shaved_shared_preferences.set_unit(SELECT_POS);
                shaved_shared_preferences.set_catid(CATID);
                shaved_shared_preferences.set_cat(CAT);
                // Id 31 replaces the stored values with unit 3 and the name Medical, and opens
                // BlankExpand only when a user id is stored.
                if (CATID.equalsIgnoreCase("31")) {
                    shaved_shared_preferences.set_unit("3");
                    shaved_shared_preferences.set_catid("31");
                    shaved_shared_preferences.set_cat("Medical");


                    // An empty stored user id means no one is logged in.
                    if (shaved_shared_preferences.get_userid().equalsIgnoreCase("")) {
                        Toast.makeText(activity, "Please Register or Login firstly", Toast.LENGTH_SHORT).show();
                        Intent i2 = new Intent(activity, LoginUser.class);
                        i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(i2);
                        activity.finish();
                    } else {
                        Intent i = new Intent(activity, BlankExpand.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(i);
                        activity.finish();
                    }

                } else if (CATID.equalsIgnoreCase("1_1")) {
                    if (shaved_shared_preferences.get_userid().equalsIgnoreCase("")) {
                        Toast.makeText(activity, "Please Register or Login firstly", Toast.LENGTH_SHORT).show();
                        Intent i2 = new Intent(activity, LoginUser.class);
                        i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(i2);
                        activity.finish();
                    } else {
                        shaved_shared_preferences.set_unit("1_1");
                        shaved_shared_preferences.set_catid("1_1");
                        shaved_shared_preferences.set_cat("Newspaper");
                        Intent i = new Intent(activity, NewsPaperList.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(i);
                        activity.finish();
                    }
                } else if (CATID.equalsIgnoreCase("2_2")) {
                    if (shaved_shared_preferences.get_userid().equalsIgnoreCase("")) {
                        Toast.makeText(activity, "Please Register or Login firstly", Toast.LENGTH_SHORT).show();
                        Intent i2 = new Intent(activity, LoginUser.class);
                        i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(i2);
                        activity.finish();
                    } else {
                        shaved_shared_preferences.set_unit("2_2");
                        shaved_shared_preferences.set_catid("2_2");
                        shaved_shared_preferences.set_cat("Digital Diary");
                        Intent i = new Intent(activity, ViewDigitalLib.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(i);
                        activity.finish();
                    }
                } else if (CATID.equalsIgnoreCase("32")) {

                    Intent i = new Intent(activity, ServiceExpand.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(i);

                } else {
                    Toast.makeText(activity, "Coming Soon", Toast.LENGTH_LONG).show();
                }

            }
        });
        return view;
    }
}

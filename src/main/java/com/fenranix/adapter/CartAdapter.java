/*
 * Shows cart rows from Category items, each with name, unit price, quantity and line total, and
 * animates each row as it appears. The remove icon deletes the product's row from the local
 * database by product id, then counts what is left there. If rows remain, the item leaves the
 * adapter and CartActivity's static counters are set to the new count. If the cart is now empty,
 * the app goes to the navigation screen with a toast.
 */
package com.fenranix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenranix.CartActivity;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.NavigationScreen;
import com.fenranix.R;
import com.fenranix.database.MyDataBases;

import java.util.ArrayList;

public class CartAdapter extends ArrayAdapter<Category> {
    ArrayList<Category> data;
    Activity activity;
    /**
     * Position of the last row drawn, used to choose the animation direction; -1 makes the first
     * row count as scrolling down.
     */
    private int lastPosition = -1;
    MyDataBases myDataBases;
    String SELECT_POS="";
    String base_url="https://shop.example/shimla/uploads/";
    Shaved_shared_preferences shaved_shared_preferences ;
    public CartAdapter(Activity activity, ArrayList<Category> data) {
        super(activity, R.layout.models,data);
        this.activity=activity;
        this.data=data;
    }
    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        final Category VData=getItem(position);
        shaved_shared_preferences= new Shaved_shared_preferences(activity);
        myDataBases=new MyDataBases(activity);
        LayoutInflater inflater=activity.getLayoutInflater();
        // A fresh row is inflated on every call and convertview is never used, so no state carries
        // over from a recycled row.
        View rowView=inflater.inflate(R.layout.models,null,true);
        final  LinearLayout itemview=(LinearLayout)rowView.findViewById(R.id.l1);
        final TextView nameView= (TextView) rowView.findViewById(R.id.name);
        final TextView ePriceView= (TextView) rowView.findViewById(R.id.eprice);
        final TextView priceView= (TextView) rowView.findViewById(R.id.price);
        final TextView countView= (TextView) rowView.findViewById(R.id.count);
        final ImageView removeView= (ImageView) rowView.findViewById(R.id.remove);

        nameView.setText(VData.getPro());
        ePriceView.setText("\u20B9"+VData.getPrice());
        countView.setText(VData.getQuant());
        // Both values must be numeric strings, or valueOf throws. For example, price "49.5" and
        // quantity "2" show a total of "₹99.0", since float concatenation always prints a decimal
        // part.
        float price=Float.valueOf(VData.getPrice());
        int quant=Integer.valueOf(VData.getQuant());
        priceView.setText("\u20B9"+price*quant);
        // Rows further down than the last drawn one slide up from the bottom, and earlier rows
        // drop from the top.
        rowView.startAnimation(AnimationUtils.loadAnimation(activity,
                (position > lastPosition) ? R.anim.up_from_bottom
                        : R.anim.down_from_top));
        lastPosition = position;

        removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String proid=VData.getProid();
                // The database row is deleted first so that PROD().size() below already reflects
                // the removal.
                myDataBases.delrow(proid);
                if (myDataBases.PROD().size()>0){
                    // ArrayAdapter.remove drops the item from the backing list and notifies the
                    // list view, so the row disappears.
                    remove(VData);
                    CartActivity.count_total.setText(""+myDataBases.PROD().size());
                    CartActivity.count_totalBottom.setText("Count: " + myDataBases.PROD().size());
                } else {
                    // The last item is not removed from the adapter in this branch; the screen is
                    // replaced instead. CLEAR_TOP clears the activities above an existing
                    // navigation screen in the task.
                    Intent  intent=new Intent(activity, NavigationScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent);
                    Toast.makeText(activity,"Cart is Empty",Toast.LENGTH_LONG).show();
                }
            }
        });
        return rowView;
    }

}

/*
 * Shows one library entry from four intent extras: its name, its date and up to two image names.
 * setImage loads each image with Picasso from the library image base URL and remembers the URL.
 * Tapping an image opens ImageInFullScreen with that URL. Back returns to ViewDigitalLib.
 */
package com.fenranix.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenranix.Common.Const;
import com.fenranix.ImageInFullScreen;
import com.fenranix.R;
import com.squareup.picasso.Picasso;

public class ViewDigitalLibDetail extends AppCompatActivity implements View.OnClickListener {
    String TAG = "ViewDigitalLibDetail ";
    TextView tv_libName, tv_libDate;
    ImageView iv_libImg1, iv_libImg2;
    /**
     * These are filled by setImage and read by onClick. They are "" when the entry has no such
     * image.
     */
    String strImg1Url = "", strImg2Url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_digital_lib_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        tv_libName = (TextView) findViewById(R.id.tv_libName);
        tv_libDate = (TextView) findViewById(R.id.tv_libDate);
        iv_libImg1 = (ImageView) findViewById(R.id.iv_libImg1);
        iv_libImg2 = (ImageView) findViewById(R.id.iv_libImg2);
        iv_libImg1.setOnClickListener(this);
        iv_libImg2.setOnClickListener(this);

        Intent intent = getIntent();
        // Prefixing "" guarantees a non-null String, so a missing extra becomes the text "null"
        // instead of failing later in split or equalsIgnoreCase.
        String dl_name = "" + intent.getStringExtra("dl_name");
        String dl_date = "" + intent.getStringExtra("dl_date");
        String dl_image1 = "" + intent.getStringExtra("dl_image1");
        String dl_image2 = "" + intent.getStringExtra("dl_image2");

        tv_libName.setText(dl_name);
        // The raw date is set first, so it stays visible if reformatting below fails.
        tv_libDate.setText(dl_date);
        try {
            // yyyy-MM-dd shown as dd-MM-yyyy, as in the list
            String[] arrStr = dl_date.split("-");
            // A value without two dashes splits into fewer than three parts; arrStr[2] then
            // throws, which is caught.
            tv_libDate.setText(arrStr[2] + "-" + arrStr[1] + "-" + arrStr[0]);
        } catch (Exception e) {
            Log.e(TAG + " excep date", e.toString());
        }

        strImg1Url = setImage(iv_libImg1, dl_image1);
        strImg2Url = setImage(iv_libImg2, dl_image2);
    }

    private String setImage(ImageView imageView, String imgName) {
        // An empty name collapses the view with GONE and returns "", so a tap on it would pass an
        // empty URL.
        if (imgName.equalsIgnoreCase("")) {
            imageView.setVisibility(View.GONE);
            return "";
        }
        // Only spaces are escaped: "shop front.jpg" becomes "shop%20front.jpg". The placeholder
        // shows until Picasso finishes loading.
        String imgUrl = Const.BASEURL_FOR_LIBRARY_IMAGES + imgName.replaceAll(" ", "%20");
        Picasso.with(this).load(imgUrl).placeholder(R.drawable.loading).into(imageView);
        return imgUrl;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, ImageInFullScreen.class);
        // Only the two image views use this listener, so any view other than the first is treated
        // as the second.
        if (view.getId() == R.id.iv_libImg1) {
            intent.putExtra("imgUrl", "" + strImg1Url);
        } else {
            intent.putExtra("imgUrl", "" + strImg2Url);
        }
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Starts a new ViewDigitalLib, whose onCreate fetches the list again.
        startActivity(new Intent(getApplicationContext(), ViewDigitalLib.class));
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        finish();
    }
}

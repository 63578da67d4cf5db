/*
 * Loads the URL passed in the "imgUrl" extra into a full-size ImageView with Picasso, and lets the
 * toolbar's up arrow close the screen.
 */
package com.fenranix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows the order image of extra "imgUrl" across the screen.
 */
public class ImageInFullScreen extends AppCompatActivity {

    String TAG = "ImageInFullScreen ";
    ImageView iv_fullImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_in_full_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        iv_fullImage = (ImageView) findViewById(R.id.iv_fullImage);
        String imgUrl = getIntent().getStringExtra("imgUrl");
        // Concatenating with "" means a missing extra is logged as the text "null" instead of
        // passing a null message to Log.e.
        Log.e(TAG, "" + imgUrl);
        Picasso.with(this).load(imgUrl).into(iv_fullImage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, which only finishes, so control returns to
            // whatever activity lies beneath this one.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

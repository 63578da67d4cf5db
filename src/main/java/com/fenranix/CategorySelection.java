/*
 * Activity that only shows the category selection layout; it has no logic of its own.
 */
package com.fenranix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class CategorySelection extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_selection);
    }
}

/*
 * Expandable group for the expandable RecyclerView library, with a title string and a list of
 * CategoryParcelableAdap children; OSViewHolder splits that title into a display name and an image
 * path.
 */
package com.fenranix.adapter;

import android.annotation.SuppressLint;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

@SuppressLint("ParcelCreator")
public class MobileOS extends ExpandableGroup<CategoryParcelableAdap> {
    public MobileOS(String title, List<CategoryParcelableAdap> items) {
        super(title, items);
    }
}

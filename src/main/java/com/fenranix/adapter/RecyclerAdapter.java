/*
 * Connects the expandable list library to this app's holders, with OSViewHolder for each group
 * header and PhoneViewHolder for each child product row. The Activity is kept so that child
 * holders can open the local database and be bound with it.
 */
package com.fenranix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenranix.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class RecyclerAdapter extends ExpandableRecyclerViewAdapter<OSViewHolder, PhoneViewHolder> {

    private Activity activity;

    public RecyclerAdapter(Activity activity, List<? extends ExpandableGroup> groups) {
        super(groups);
        this.activity = activity;
    }

    @Override
    public OSViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the layout params of group_view_holder
        // apply and the RecyclerView adds the view itself.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.group_view_holder, parent, false);
        return new OSViewHolder(view);
    }

    @Override
    public PhoneViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.child_view_holder, parent, false);
        // Each child holder gets the Activity so it can build its own MyDataBases.
        return new PhoneViewHolder(view, activity);
    }

    @Override
    public void onBindChildViewHolder(PhoneViewHolder holder, int flatPosition,
                                      ExpandableGroup group, int childIndex) {
        // Every group must be a MobileOS; another ExpandableGroup subtype would throw
        // ClassCastException here.
        MobileOS phone = (MobileOS) group;
        // childIndex is the position within this group's item list, not the flat position in the
        // RecyclerView.
        CategoryParcelableAdap phoneName = phone.getItems().get(childIndex);
        holder.onBind(activity, phoneName, group);
    }

    @Override
    public void onBindGroupViewHolder(OSViewHolder holder, int flatPosition,
                                      ExpandableGroup group) {
        holder.setGroupName(group);
    }
}

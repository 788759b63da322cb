/*
 * Binds a list of CrossAppsModel entries to rows inflated from the layout id the caller passes in.
 * The RecyclerView calls getItemCount, then creates one Holder per visible row. onBindViewHolder
 * fills that holder's label, loads its image with Glide, and sets a tap to hand the entry's
 * package to the activity's openStoreListing. The list reference is kept as passed, so later
 * changes to it show only after the usual RecyclerView notify calls.
 */
package com.jalvitec.navrathri.durgamaalivewallpaperhd.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.jalvitec.navrathri.durgamaalivewallpaperhd.R;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.ui.BaseAdActivity;

import java.util.List;

/**
 * The cross-promotion list: each app shows its icon and label, and a tap opens its store listing.
 * A null list has no items.
 */
public class CrossAppsAdapter extends RecyclerView.Adapter<CrossAppsAdapter.Holder> {
    /**
     * Every layout passed here must contain views with ids appIcon and appLabel, because Holder
     * looks both up and onBindViewHolder writes to both.
     */
    private final int layoutId;
    private final List<CrossAppsModel> apps;
    private final BaseAdActivity activity;

    public CrossAppsAdapter(int layoutId, List<CrossAppsModel> apps, BaseAdActivity activity) {
        this.layoutId = layoutId;
        this.apps = apps;
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is passed
        // only so the layout's own layout params are resolved against it.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // This is final so the listener below can capture this row's entry. A recycled holder gets
        // a new listener on each bind, so a tap always opens the entry bound last.
        final CrossAppsModel app = apps.get(position);
        holder.label.setText(app.getCrossLabel());
        // Glide.with(activity) ties the load to the activity's lifecycle. Loading into the same
        // ImageView replaces any load still pending for a recycled row.
        Glide.with(activity).load(app.getCrossImage()).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openStoreListing(app.getCrossPackage());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means onBindViewHolder is never called, so apps.get is never
        // reached on null.
        return apps == null ? 0 : apps.size();
    }

    /**
     * Looks up the two views once per inflated row, so binding a recycled row does no further
     * lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.appIcon);
            label = view.findViewById(R.id.appLabel);
        }
    }
}

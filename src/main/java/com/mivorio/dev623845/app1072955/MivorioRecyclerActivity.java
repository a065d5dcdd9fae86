/*
 * Builds the dashboard grid in onCreate after the base setup. Each relative class name is resolved
 * under the package to its manifest label, and the labels feed an adapter whose holders report
 * taps back to this screen. A tap maps the position back into the class-name array and starts that
 * screen through ActivityLauncher, so getActivityClassNames must give the same order on every
 * call.
 */
package com.mivorio.dev623845.app1072955;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Home grid: one entry per screen in getActivityClassNames, labelled with that screen's manifest
 * label; a tap starts the screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity implements ItemClickListener {

    /**
     * Assigned in onCreate, once the content layout exists.
     */
    protected DetachingRecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the content layout, so the recycler lookup below works only after
        // this call.
        super.onCreate(savedInstanceState);
        String[] classes = getActivityClassNames();
        CharSequence[] labels = new CharSequence[classes.length];
        PackageManager pm = getPackageManager();
        for (int i = 0; i < classes.length; i++) {
            try {
                labels[i] = pm.getActivityInfo(new ComponentName(this, getPackageName() + "." + classes[i]), 0).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                // A class missing from the manifest shows its class name instead of failing the
                // whole grid.
                labels[i] = classes[i];
            }
        }
        recyclerView = findViewById(R.id.recycler);
        // The grid is created with two columns.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new EntryAdapter(labels, this));
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeName() {
        return "Dashboard";
    }

    @Override
    public void onItemClick(int position) {
        // Builds the component name the same way as the labels, so a position picks the screen
        // whose label was shown there.
        Intent intent = new Intent().setClassName(this, getPackageName() + "." + getActivityClassNames()[position]);
        ActivityLauncher.start(this, intent);
    }

    static final class EntryAdapter extends RecyclerView.Adapter<EntryHolder> {

        private final CharSequence[] labels;
        private final ItemClickListener itemListener;

        EntryAdapter(CharSequence[] labels, ItemClickListener itemListener) {
            this.labels = labels;
            this.itemListener = itemListener;
        }

        @Override
        public int getItemCount() {
            return labels.length;
        }

        @Override
        public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_entry, parent, false);
            return new EntryHolder(v, itemListener);
        }

        @Override
        public void onBindViewHolder(EntryHolder holder, int position) {
            ((TextView) holder.itemView).setText(labels[position]);
        }
    }

    static final class EntryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ItemClickListener itemListener;

        EntryHolder(View v, ItemClickListener itemListener) {
            super(v);
            this.itemListener = itemListener;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read when the click happens, not stored at bind time.
            itemListener.onItemClick(getAdapterPosition());
        }
    }
}

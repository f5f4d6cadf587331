/*
 * Adapts a list of PointOfInterest for a RecyclerView. Each row inflates peak_row and is wrapped
 * in a PoiViewHolder, which shows the point's name and forwards clicks to the listener given to
 * setOnItemClickListener. setCardItems replaces the whole list and asks for every row to be
 * redrawn.
 */
package oximeter.ramLabs.namespace.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import common.ramlabs.namespace.base.adapters.BaseAdapterOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import oximeter.ramLabs.namespace.R;
import oximeter.ramLabs.namespace.domain.PointOfInterest;

public class PoiListAdapter extends RecyclerView.Adapter<PoiViewHolder> {

    private List<PointOfInterest> items = new ArrayList<>();
    private BaseAdapterOnItemClickListener onItemClickListener;

    public void setCardItems(List<PointOfInterest> items) {
        // The caller's list is stored by reference, so later changes to it show only after another
        // notify call; a null list would make getItemCount throw.
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(BaseAdapterOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public PoiViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.peak_row, viewGroup, false);
        // The listener is handed to each holder when the holder is created, so a listener set
        // after rows exist reaches only holders created afterwards.
        return new PoiViewHolder(v, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(PoiViewHolder holder, int position) {
        holder.fill(items.get(position));
    }



}

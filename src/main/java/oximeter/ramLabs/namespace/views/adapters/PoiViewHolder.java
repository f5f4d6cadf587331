/*
 * Represents one list row. The constructor binds cardArea and toptext and registers the holder as
 * the click handler for the whole card. fill writes the point's name into toptext. onClick passes
 * the view, this holder and its adapter position to the listener shared through the adapter.
 */
package oximeter.ramLabs.namespace.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import common.ramlabs.namespace.base.adapters.BaseAdapterOnItemClickListener;
import common.ramlabs.namespace.utils.Log;

import oximeter.ramLabs.namespace.R;
import oximeter.ramLabs.namespace.domain.PointOfInterest;

public class PoiViewHolder extends RecyclerView.ViewHolder
		implements View.OnClickListener
{

    @Bind(R.id.cardArea)
    RelativeLayout cardArea;

    @Bind(R.id.toptext)
    TextView toptext;

    private BaseAdapterOnItemClickListener onItemClickListener;

    public PoiViewHolder(View v, BaseAdapterOnItemClickListener onItemClickListener) {
		super(v);
		// Binding must happen before cardArea is used on the next lines, since the field is null
		// until ButterKnife fills it.
		ButterKnife.bind(this, v);
		this.onItemClickListener = onItemClickListener;
        cardArea.setOnClickListener(this);
	}


    public void fill(PointOfInterest poi) {
        toptext.setText(poi.GetName());
    }

	@Override
	public void onClick(View view) {
		try {
			// While a layout pass is pending, getAdapterPosition can return
			// RecyclerView.NO_POSITION (-1), and the listener receives that value unchanged.
			onItemClickListener.onItemClick(view, this, getAdapterPosition());
		} catch (Exception e) {
			// A null listener, or any exception thrown by the listener, is logged here and the
			// click is dropped.
			Log.e("[onClick]: did you forget setting BaseAdapterOnItemClickListener? ", e);
		}
	}
}

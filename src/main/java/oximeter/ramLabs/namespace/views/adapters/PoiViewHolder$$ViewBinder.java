/*
 * Looks up cardArea and toptext in a PoiViewHolder's row by id and casts each to its field's type;
 * unbind sets both back to null. Both lookups are required, so a row layout without either id
 * fails during bind instead of leaving a null field.
 */
package oximeter.ramLabs.namespace.views.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import oximeter.ramLabs.namespace.R;

public class PoiViewHolder$$ViewBinder<T extends PoiViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // The third argument names the field in the error raised when the view is missing or has the
    // wrong type.
    View view = (View) finder.findRequiredView(source, R.id.cardArea, "field 'cardArea'");
    target.cardArea = (RelativeLayout) finder.castView(view, R.id.cardArea, "field 'cardArea'");
    View view1 = (View) finder.findRequiredView(source, R.id.toptext, "field 'toptext'");
    target.toptext = (TextView) finder.castView(view1, R.id.toptext, "field 'toptext'");
  }

  @Override
  public void unbind(T target) {
    target.cardArea = null;
    target.toptext = null;
  }
}

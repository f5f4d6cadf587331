/*
 * Fills GetLocationFragment's textViewMsg, blankImageView and buttonSetAltitude fields from the
 * inflated layout by id, casting each to the field's widget type; unbind clears all three. Every
 * lookup is required, so the fragment can use these fields without null checks between bind and
 * unbind.
 */
package oximeter.ramLabs.namespace.views.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import oximeter.ramLabs.namespace.R;

public class GetLocationFragment$$ViewBinder<T extends GetLocationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view = (View) finder.findRequiredView(source, R.id.textViewMsg, "field 'textViewMsg'");
    target.textViewMsg = (TextView) finder.castView(view, R.id.textViewMsg, "field 'textViewMsg'");
    View view1 = (View) finder.findRequiredView(source, R.id.blankImageView, "field 'blankImageView'");
    target.blankImageView = (ImageView) finder.castView(view1, R.id.blankImageView, "field 'blankImageView'");
    View view2 = (View) finder.findRequiredView(source, R.id.buttonSetAltitude, "field 'buttonSetAltitude'");
    target.buttonSetAltitude = (Button) finder.castView(view2, R.id.buttonSetAltitude, "field 'buttonSetAltitude'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops references to views of the destroyed hierarchy; the fragment must
    // not touch them again until the next bind.
    target.textViewMsg = null;
    target.blankImageView = null;
    target.buttonSetAltitude = null;
  }
}

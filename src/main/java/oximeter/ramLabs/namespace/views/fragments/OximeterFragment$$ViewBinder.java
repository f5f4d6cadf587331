/*
 * Binds OximeterFragment's ten view fields to views in its layout by id, casting each to the
 * declared widget type. The fields are the altitude, percent, boiling point, comment and location
 * texts, the meter image, the share image button, the set-altitude and search buttons, and the
 * powereByRamlabs layout. unbind sets every one of them to null. Each lookup is required, so a
 * missing id or a view of the wrong class makes bind throw during onCreateView, not at a later
 * setter call. Fields are assigned in order, so if a later lookup throws, the earlier ones are
 * already set.
 */
package oximeter.ramLabs.namespace.views.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import oximeter.ramLabs.namespace.R;

public class OximeterFragment$$ViewBinder<T extends OximeterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // The third argument is only the description used in the error message, so it names the field
    // rather than the id.
    View view = (View) finder.findRequiredView(source, R.id.textAltitudeValue, "field 'textAltitudeValue'");
    target.textAltitudeValue = (TextView) finder.castView(view, R.id.textAltitudeValue, "field 'textAltitudeValue'");
    View view1 = (View) finder.findRequiredView(source, R.id.meterImageView, "field 'meterImageView'");
    target.meterImageView = (ImageView) finder.castView(view1, R.id.meterImageView, "field 'meterImageView'");
    View view2 = (View) finder.findRequiredView(source, R.id.textPercentValue, "field 'textPercentValue'");
    target.textPercentValue = (TextView) finder.castView(view2, R.id.textPercentValue, "field 'textPercentValue'");
    View view3 = (View) finder.findRequiredView(source, R.id.shareButton, "field 'shareButton'");
    target.shareButton = (ImageButton) finder.castView(view3, R.id.shareButton, "field 'shareButton'");
    View view4 = (View) finder.findRequiredView(source, R.id.buttonSetAltitude2, "field 'buttonSetAltitude2'");
    target.buttonSetAltitude2 = (Button) finder.castView(view4, R.id.buttonSetAltitude2, "field 'buttonSetAltitude2'");
    View view5 = (View) finder.findRequiredView(source, R.id.textBoilPoint, "field 'textBoilPoint'");
    target.textBoilPoint = (TextView) finder.castView(view5, R.id.textBoilPoint, "field 'textBoilPoint'");
    View view6 = (View) finder.findRequiredView(source, R.id.textComment, "field 'textComment'");
    target.textComment = (TextView) finder.castView(view6, R.id.textComment, "field 'textComment'");
    View view7 = (View) finder.findRequiredView(source, R.id.buttonShowSearch, "field 'buttonShowSearch'");
    target.buttonShowSearch = (Button) finder.castView(view7, R.id.buttonShowSearch, "field 'buttonShowSearch'");
    View view8 = (View) finder.findRequiredView(source, R.id.textLocation, "field 'textLocation'");
    target.textLocation = (TextView) finder.castView(view8, R.id.textLocation, "field 'textLocation'");
    View view9 = (View) finder.findRequiredView(source, R.id.powereByRamlabs, "field 'powereByRamlabs'");
    target.powereByRamlabs = (RelativeLayout) finder.castView(view9, R.id.powereByRamlabs, "field 'powereByRamlabs'");
  }

  @Override
  public void unbind(T target) {
    // Runs from the fragment's onDestroyView; once it has run, every OximeterView setter would
    // dereference null, so the presenter must stop calling the view until a new bind.
    target.textAltitudeValue = null;
    target.meterImageView = null;
    target.textPercentValue = null;
    target.shareButton = null;
    target.buttonSetAltitude2 = null;
    target.textBoilPoint = null;
    target.textComment = null;
    target.buttonShowSearch = null;
    target.textLocation = null;
    target.powereByRamlabs = null;
  }
}

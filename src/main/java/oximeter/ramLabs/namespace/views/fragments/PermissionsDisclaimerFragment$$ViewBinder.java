/*
 * Assigns the btnContinue button from PermissionsDisclaimerFragment's layout to its field, failing
 * during bind if the id is missing or not a Button; unbind sets the field back to null.
 */
package oximeter.ramLabs.namespace.views.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import oximeter.ramLabs.namespace.R;

public class PermissionsDisclaimerFragment$$ViewBinder<T extends PermissionsDisclaimerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view = (View) finder.findRequiredView(source, R.id.btnContinue, "field 'btnContinue'");
    target.btnContinue = (Button) finder.castView(view, R.id.btnContinue, "field 'btnContinue'");
  }

  @Override
  public void unbind(T target) {
    target.btnContinue = null;
  }
}

/*
 * Copies the views of an inflated layout into the fragment's fields and clears them again. bind
 * looks up each of the five ids under source, casts the found view to the field's type and assigns
 * it. unbind sets the same five fields to null so the fragment stops holding the old view tree.
 */
package oximeter.ramLabs.namespace.views.fragments;

import android.view.View;

import butterknife.ButterKnife;

import oximeter.ramLabs.namespace.R;

public class SearchPoiFragment$$ViewBinder<T extends oximeter.ramLabs.namespace.views.fragments.SearchPoiFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, quoting the field description, when the id is missing from source,
    // so every id bound here must exist in the layout.
    view = finder.findRequiredView(source, R.id.search_text, "field 'searchText'");
    target.searchText = finder.castView(view, R.id.search_text, "field 'searchText'");
    view = finder.findRequiredView(source, R.id.btnSearch, "field 'btnSearch'");
    target.btnSearch = finder.castView(view, R.id.btnSearch, "field 'btnSearch'");
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.powereByWSRel, "field 'powereByWSRel'");
    target.powereByWSRel = finder.castView(view, R.id.powereByWSRel, "field 'powereByWSRel'");
  }

  @Override
  public void unbind(T target) {
    // Clears the fields in the same set bind filled, so later use of them before a new bind throws
    // NullPointerException.
    target.searchText = null;
    target.btnSearch = null;
    target.list = null;
    target.progressBar = null;
    target.powereByWSRel = null;
  }
}

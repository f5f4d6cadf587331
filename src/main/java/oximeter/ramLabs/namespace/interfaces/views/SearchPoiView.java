/*
 * Search result screen contract: replaces the shown list of points and toggles a progress
 * indicator around searches.
 */
package oximeter.ramLabs.namespace.interfaces.views;

import common.ramlabs.namespace.base.interfaces.views.IBaseFragment;

import java.util.List;

import oximeter.ramLabs.namespace.domain.PointOfInterest;

public interface SearchPoiView extends IBaseFragment {
    void refreshAdapter(List<PointOfInterest> data );
    void showProgress();
    void hideProgress();
}

/*
 * Actions on the point search screen: filtering by text, opening a list and picking a result by
 * position.
 */
package oximeter.ramLabs.namespace.interfaces.presenters;

import common.ramlabs.namespace.base.interfaces.presenters.BasePresenter;

public interface SearchPoiPresenter extends BasePresenter {
    void onWorldSummitsClick();
    void onSearchClick(String filter);
    void onPoiClicked(int position);
}

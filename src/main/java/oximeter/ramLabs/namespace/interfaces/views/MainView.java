/*
 * Activity contract that switches between the disclaimer, location, oximeter, manual altitude and
 * search screens, opens store links, shows ads and exposes its presenter.
 */
package oximeter.ramLabs.namespace.interfaces.views;

import common.ramlabs.namespace.base.interfaces.views.IBaseActivity;

import oximeter.ramLabs.namespace.interfaces.presenters.MainPresenter;

public interface MainView extends IBaseActivity {
    void showPermissionsDisclaimer();
    void showGettingLocation();
    void showOximeter();
    void showSetAltitude();
    void showSearchPoi();
    void showRamLabsOnGPlay();
    void showWorldSummitsOnGPlay();
    void showAds();
    MainPresenter getPresenter();
}

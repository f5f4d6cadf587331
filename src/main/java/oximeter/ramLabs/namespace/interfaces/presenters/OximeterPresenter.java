/*
 * User actions on the oximeter screen: share, set altitude manually, search for a point and open
 * links.
 */
package oximeter.ramLabs.namespace.interfaces.presenters;

import common.ramlabs.namespace.base.interfaces.presenters.BasePresenter;

public interface OximeterPresenter extends BasePresenter {
    void onShareClick();
    void onSetAltitudeClick();
    void onSearchClick();
    void onRamLabsClick();
}

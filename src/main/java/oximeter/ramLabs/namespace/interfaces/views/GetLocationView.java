/*
 * Screen shown while acquiring a fix: it reports GPS start, shows error and disabled-provider
 * dialogs, opens settings and shows the remaining seconds.
 */
package oximeter.ramLabs.namespace.interfaces.views;

import common.ramlabs.namespace.base.interfaces.views.IBaseFragment;

public interface GetLocationView extends IBaseFragment {
    void showGpsStarted();
    void showLocationErrorDialog();
    void showProviderDisabledDialog();
    void showGpsProviderDisabledDialog();
    void showLocationSettings();
    void showRestingTime(int restingTime);
    void showLocationNotAvaliable();
}

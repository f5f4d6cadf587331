/*
 * Single action for the permission disclaimer screen: the user continuing past it.
 */
package oximeter.ramLabs.namespace.interfaces.presenters;

import common.ramlabs.namespace.base.interfaces.presenters.BasePresenter;

public interface PermissionsDisclaimerPresenter  extends BasePresenter {
    void onContinueClick();
}

/*
 * Fragment contract for the disclaimer; it adds nothing to IBaseFragment.
 */
package oximeter.ramLabs.namespace.interfaces.views;

import common.ramlabs.namespace.base.interfaces.views.IBaseFragment;

public interface PermissionsDisclaimerView extends IBaseFragment { }

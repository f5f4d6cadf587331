/*
 * View contract for fragments, adding onAttach with the attaching Context to the base view
 * methods.
 */
package common.ramlabs.namespace.base.interfaces.views;

import android.content.Context;

public interface IBaseFragment extends IBaseView {

    public void onAttach(Context context);
}

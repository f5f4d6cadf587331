/*
 * Callback an adapter calls with the clicked view, its item and its position.
 */
package common.ramlabs.namespace.base.adapters;

import android.view.View;

public interface BaseAdapterOnItemClickListener<T> {

    public void onItemClick(View view, T mItem, int position);
}

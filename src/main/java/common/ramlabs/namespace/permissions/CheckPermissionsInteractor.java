/*
 * Contract for checking runtime permissions and requesting them, with outcomes reported through
 * Dexter PermissionListener callbacks instead of return values.
 */
package common.ramlabs.namespace.permissions;

import android.content.Context;

import com.karumi.dexter.listener.single.PermissionListener;

public interface CheckPermissionsInteractor {

    boolean isPermissionGranted(String permission, Context mContext);

    boolean hasPendingPermissionRequests();

    void checkPermission(String permission, final PermissionListener callback);

    void checkAppPermissions(final PermissionListener callback, String... permissions);
}

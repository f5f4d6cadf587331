/*
 * Implements the permission contract on top of Dexter. When AndroidUtils.mustCheckPermissions()
 * says no runtime check is needed, the caller is told the permission was granted right away.
 * Single and multiple requests both report back through the caller's PermissionListener. The
 * granted and denied calls made here pass a null response, and any exception is logged and turned
 * into a denial. isPermissionGranted asks the platform directly and ignores that gate.
 */
package common.ramlabs.namespace.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;

import common.ramlabs.namespace.utils.AndroidUtils;
import common.ramlabs.namespace.utils.Log;

import java.util.List;

public class CheckPermissionsInteractorImpl implements CheckPermissionsInteractor {

    /**
     * Short aliases for platform permission strings; readStorage and readExternalStorage hold the
     * same value.
     */
    public class Permission {
        public static final String readStorage = Manifest.permission.READ_EXTERNAL_STORAGE;
        public static final String writeStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        public static final String camera = Manifest.permission.CAMERA;
        public static final String readLocation = Manifest.permission.ACCESS_FINE_LOCATION;
        public static final String readContactList = Manifest.permission.READ_CONTACTS;
        public static final String readPhoneNumber = Manifest.permission.READ_PHONE_STATE;
        public static final String readExternalStorage = Manifest.permission.READ_EXTERNAL_STORAGE;
        public static final String readAccount = Manifest.permission.GET_ACCOUNTS;
    }

    @Override
    public boolean hasPendingPermissionRequests(){
        // False whenever runtime checks are not required, so on such devices callers never wait on
        // Dexter.
        return AndroidUtils.mustCheckPermissions() && Dexter.isRequestOngoing();
    }

    @Override
    public void checkPermission(String permission, final PermissionListener callback) {
        try {
            if (AndroidUtils.mustCheckPermissions()) {
                // Dexter calls the caller's listener directly, on the calling thread, with its own
                // response objects.
                Dexter.checkPermissionOnSameThread(callback, permission);
            } else {
                // No runtime check is needed, so the permission is granted at once; the listener
                // must accept a null response.
                callback.onPermissionGranted(null);
            }
        }catch (Exception ex){
            Log.e("checkPermission error: permission -> " + permission, ex);
            // A failure becomes a denial, so the caller still gets an answer.
            callback.onPermissionDenied(null);
        }
    }

    @Override
    public void checkAppPermissions(final PermissionListener callback, String... permisions) {
        try {
            if (AndroidUtils.mustCheckPermissions()) {
                // Collapses the report into one outcome, granted only if every requested
                // permission was granted; for example, camera granted but contacts refused gives
                // onPermissionDenied.
                Dexter.checkPermissionsOnSameThread(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            callback.onPermissionGranted(null);
                        } else {
                            callback.onPermissionDenied(null);
                        }

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // No rationale is shown; the request just resumes.
                        token.continuePermissionRequest();
                    }

                }, permisions);
            } else {
                callback.onPermissionGranted(null);
            }
        }catch (Exception ex){
            Log.e("checkAppPermissions error:", ex);
            callback.onPermissionDenied(null);
        }
    }


    @Override
    public boolean isPermissionGranted(String permission, Context mContext) {
        // Asks the platform directly, without Dexter and regardless of mustCheckPermissions.
        return ActivityCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }


}

/*
 * Top-level presenter that chooses the first screen and holds the altitude used by the oximeter.
 * onReady shows ads, then shows the disclaimer if fine location permission is required and
 * missing, location acquisition if no altitude is stored yet, and the oximeter otherwise.
 * Continuing past the disclaimer requests the permission: a grant leads to location acquisition
 * after a delay, and a denial leads to manual altitude entry. The altitude comes either from a
 * received fix, which also keeps its Location, or from manual entry, which bounds the value and
 * clears the Location.
 */
package oximeter.ramLabs.namespace.presenters;

import android.location.Location;
import android.os.Handler;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import common.ramlabs.namespace.base.BasePresenterImpl;
import common.ramlabs.namespace.permissions.CheckPermissionsInteractor;
import common.ramlabs.namespace.permissions.CheckPermissionsInteractorImpl;
import common.ramlabs.namespace.utils.AndroidUtils;
import common.ramlabs.namespace.utils.Metrics;

import oximeter.ramLabs.namespace.interfaces.presenters.MainPresenter;
import oximeter.ramLabs.namespace.interfaces.views.MainView;

public class MainPresenterImpl extends BasePresenterImpl implements MainPresenter {
    CheckPermissionsInteractor checkPermissionsInteractor;
    MainView view;
    public MainPresenterImpl(MainView view) {
        super(view);
        this.view = view;
        checkPermissionsInteractor = new CheckPermissionsInteractorImpl();
    }
    @Override
    public void onReady() {
        super.onReady();
        if ( isViewEnabled ) {
            view.showAds();
            if ( AndroidUtils.mustCheckPermissions() && !checkPermissionsInteractor.isPermissionGranted(android.Manifest.permission.ACCESS_FINE_LOCATION, getContext())) {
                view.showPermissionsDisclaimer();
            } else if (finalAltitude < 0) {
                showGetLocation();
            } else {
                view.showOximeter();
            }
        }
    }
    /**
     * Blocks overlapping requests from repeated continue clicks; each listener callback clears it.
     */
    private boolean checkPermissionsWorkInProgress = false;
    private void checkAppPermissions() {
        // Also skipped while the interactor reports an unanswered request, so a click during a
        // pending prompt does nothing.
        if(!checkPermissionsWorkInProgress && !checkPermissionsInteractor.hasPendingPermissionRequests()){
            checkPermissionsWorkInProgress = true;
            checkPermissionsInteractor.checkAppPermissions(new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                    checkPermissionsWorkInProgress = false;
                    sendGAEvent("Permissions", "Granted");
                    // Created inside the callback, so it posts to the looper of the thread that
                    // runs the callback; the screen change waits 650 ms.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showGetLocation();
                        }
                    }, 650);
                }
                @Override
                public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                    checkPermissionsWorkInProgress = false;
                    sendGAEvent("Permissions", "Denied");
                    onSetAltitudeClicked();
                }
                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                    // Continues to the system prompt without showing a rationale. The flag is
                    // cleared here, so while the prompt is open only hasPendingPermissionRequests
                    // holds back another click.
                    permissionToken.continuePermissionRequest();
                    checkPermissionsWorkInProgress = false;
                }
            }, android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }
    @Override
    public void onPermisionDisclaimerContinueClick() {
        sendGAEvent("Permissions", "Start");
        checkAppPermissions();
    }
    private void showGetLocation() {
        sendGAEvent("Location", "Start");
        if ( isViewEnabled ) {
            view.showGettingLocation();
        }
    }
    @Override
    public void onLocationReceived(Location location) {
        if(location != null && location.hasAltitude()){
            // Truncated toward zero, so 2345.9 m becomes 2345; unlike a manual entry, it is not
            // passed through CropValue.
            finalAltitude = (int) location.getAltitude();
            finalLocation = location;
            // The analytics event is sent only for a fix with a positive reported accuracy, but
            // the altitude is stored either way.
            if(location.getAccuracy() > 0) {
                sendGAEvent("Location", "Received");
            }
            if ( isViewEnabled ) {
                view.showOximeter();
            }
        }
    }
    @Override
    public void onSetAltitudeClicked() {
        if ( isViewEnabled ) {
            sendGAEvent("Altitude", "Start");
            view.showSetAltitude();
        }
    }
    public void setOximeterAltitude(int altitude) {
        // Passed through Metrics.CropValue with 5 and 9000, and the event logs the resulting
        // value.
        finalAltitude = Metrics.CropValue( altitude, 5, 9000 );
        sendGAEvent("Altitude", "SetAltitude: " + finalAltitude);
        // Cleared so that getOximeterLocation returns null after a manual altitude, replacing any
        // earlier fix.
        finalLocation = null;
    }
    public int getOximeterAltitude() {
        return finalAltitude;
    }
    private int finalAltitude = -1;
    private Location finalLocation;
    public Location getOximeterLocation() {
        return finalLocation;
    }

    @Override
    public void onSearchClick() {
        if ( isViewEnabled ) {
            sendGAEvent("SearchPoi", "Start");
            view.showSearchPoi();
        }
    }
    @Override
    public void onRamLabsClick() {
        if ( isViewEnabled ) {
            sendGAEvent("Link", "Ramlabs");
            view.showRamLabsOnGPlay();
        }
    }
    @Override
    public void onWorldSummitsClick() {
        if ( isViewEnabled ) {
            sendGAEvent("Link", "WorldSummits");
            view.showWorldSummitsOnGPlay();
        }
    }
}

/*
 * Tests the location flow through the UI. Permission answers lead to the get-location screen or
 * the set-altitude dialog, and fixes with or without altitude reach the oximeter screen. A timeout
 * gives a toast and then an error dialog whose buttons retry or abort, Dexter refuses a second
 * request while one is pending, and the engine's countdown stops once its handler is dropped. fix
 * feeds one location to the shadow location manager and idles so the engine's listener handles it.
 */
package oximeter.ramLabs.namespace;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import common.ramlabs.namespace.location.GpsEngine;
import common.ramlabs.namespace.permissions.CheckPermissionsInteractor;
import common.ramlabs.namespace.permissions.CheckPermissionsInteractorImpl;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import oximeter.ramLabs.namespace.views.fragments.GetLocationFragment;
import oximeter.ramLabs.namespace.views.fragments.OximeterFragment;

public class LocationTest extends AppTest {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private void fix(String provider, double latitude, double longitude, Double altitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // A null altitude leaves the fix without one, which is what the altitude lookup fills in.
        if (altitude != null)
            location.setAltitude(altitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        idle();
    }

    @Test
    public void grantedPermissionLeadsToGetLocationScreen() {
        // No permission is granted, so the disclaimer shows and btnContinue asks Dexter for fine
        // location.
        startMain();
        click(R.id.btnContinue);
        answerDexter(true, FINE);
        // The screen changes between 600 and 660 ms after the grant.
        idleFor(600);
        assertTrue(!(screen() instanceof GetLocationFragment));
        idleFor(60);
        assertTrue(screen() instanceof GetLocationFragment);
    }

    @Test
    public void deniedPermissionLeadsToSetAltitudeDialog() {
        startMain();
        click(R.id.btnContinue);
        answerDexter(false, FINE);
        assertEquals(main.getString(R.string.set_altitude), shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void gpsFixWithAltitudeShowsOximeter() {
        startMain(FINE);
        assertTrue(screen() instanceof GetLocationFragment);
        // The countdown starts at 45 s and drops by one per second of looper time.
        assertEquals(main.getString(R.string.app_main_location_get) + " - 45s", text(R.id.textViewMsg));
        idleFor(1000);
        assertEquals(main.getString(R.string.app_main_location_get) + " - 44s", text(R.id.textViewMsg));

        fix(LocationManager.GPS_PROVIDER, 45.8326, 6.8652, 2350.0, 10);
        idleFor(10000);
        assertTrue(screen() instanceof OximeterFragment);
        // Feet are 2350 × 3.2808 ≈ 7709.9 cut to a whole number; 3656 gives 11994 the same way.
        assertEquals("2350m / 7709f", text(R.id.textAltitudeValue));
        // The fix's accuracy ends the location text, in brackets.
        assertTrue(text(R.id.textLocation).endsWith("( 10m )"));
    }

    @Test
    public void fixWithoutAltitudeIsCompletedByTheLookup() throws Exception {
        startMain(FINE);
        // Near Lhasa, whose height the service's data holds.
        fix(LocationManager.NETWORK_PROVIDER, 29.66, 91.14, null, 50);
        // The lookup goes over HTTP on another thread, so real time must pass before the screen
        // changes.
        waitFor(() -> screen() instanceof OximeterFragment);
        idleFor(10000);
        assertEquals("3656m / 11994f", text(R.id.textAltitudeValue));
    }

    @Test
    public void timeoutShowsErrorDialogWhoseTryAgainSearchesAnew() {
        startMain(FINE);
        // After 23 s a toast reports no location; after 46 s in all the error dialog shows.
        idleFor(23000);
        assertEquals(main.getString(R.string.app_main_location_notavaliable), ShadowToast.getTextOfLatestToast());
        idleFor(23000);
        AlertDialog error = dialog();
        assertEquals(main.getString(R.string.app_main_location_error), shadowOf(error).getMessage().toString());

        // The positive button searches again: the countdown restarts at 45 s and a fix with
        // altitude moves straight on.
        press(error, AlertDialog.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.app_main_location_get) + " - 45s", text(R.id.textViewMsg));
        fix(LocationManager.GPS_PROVIDER, 27.9881, 86.9250, 5300.0, 20);
        assertTrue(screen() instanceof OximeterFragment);
    }

    @Test
    public void errorDialogBackAndAbortLeadToSetAltitudeDialog() {
        startMain(FINE);
        idleFor(46000);
        // The negative button gives up and opens the set-altitude dialog.
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(main.getString(R.string.set_altitude), shadowOf(dialog()).getTitle().toString());

        // resetProcessState runs only before each test, so the second start keeps the GpsEngine
        // and Dexter singletons from the first.
        closeApp();
        startMain(FINE);
        click(R.id.buttonSetAltitude);
        assertEquals(main.getString(R.string.set_altitude), shadowOf(dialog()).getTitle().toString());
        // Aborting stops the search: no countdown or timeout follows.
        idleFor(46000);
        assertEquals(main.getString(R.string.set_altitude), shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void permissionRequestsThatDexterRefusesAreAnsweredDenied() {
        startMain();
        click(R.id.btnContinue);
        // The location request is still pending, so Dexter refuses any other.
        final List<String> answers = new ArrayList<>();
        PermissionListener listener = new PermissionListener() {
            public void onPermissionGranted(PermissionGrantedResponse response) { answers.add("granted"); }
            public void onPermissionDenied(PermissionDeniedResponse response) { answers.add("denied"); }
            // Left empty so only grants and denials are recorded.
            public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) { }
        };
        CheckPermissionsInteractor permissions = new CheckPermissionsInteractorImpl();
        permissions.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, listener);
        permissions.checkAppPermissions(listener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both entry points answer at once with one denial each, in call order.
        assertEquals(asList("denied", "denied"), answers);
    }

    /** A handler that keeps the engine's status codes. */
    private static Handler recorder(final List<Integer> messages) {
        // With no looper given it binds to the main looper the test runs on.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
    }

    @Test
    public void countdownStopsForGoodWhenTheHandlerIsDropped() {
        shadowOf(app).grantPermissions(FINE);
        List<Integer> messages = new ArrayList<>();
        GpsEngine engine = GpsEngine.GetInstance(app, recorder(messages));
        engine.EnableGPS(true, false, false);
        // A null handler drops the engine's handler; a second of looper time then passes with
        // none.
        engine.ConnectHandler(app, null);
        idleFor(1000);
        engine.ConnectHandler(app, recorder(messages));
        // Clears whatever arrived so far, so only messages from the next 3 s count.
        messages.clear();
        idleFor(3000);
        // No message in 3 s shows the countdown did not start again with the new handler.
        assertEquals(emptyList(), messages);
    }
}

/*
 * Base for the app tests. Before each test it clears the Dexter and GpsEngine singletons and
 * enables the GPS and network providers, and each class shares one peak-data server. Helpers start
 * MainActivity with chosen permissions, find and click views, answer Dexter's permission activity,
 * press dialog buttons and type altitudes. Most of them run the main looper afterwards, because
 * fragment commits and posted handler work only happen when it runs. Helpers that use main need
 * startMain first, and closeApp ends the activity after each test.
 */
package oximeter.ramLabs.namespace;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import common.ramlabs.namespace.location.GpsEngine;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import oximeter.ramLabs.namespace.views.activities.MainActivity;
import peakdata.PeakDataServer;

/**
 * Drives the app from MainActivity as a user would: permissions, GPS providers, clicks, dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected LocationManager locationManager;
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;
    /** The peak-data service stand-in, reached as the app's HTTP proxy. */
    protected static PeakDataServer service;

    @BeforeClass
    public static void startService() throws Exception {
        service = PeakDataServer.startAsProxy();
    }

    @AfterClass
    public static void stopService() {
        // Runs after the class's last test, so every test in a class talks to the same server.
        service.stop();
    }

    @Before
    public void resetProcessState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The libraries' singletons outlive a test in this JVM; a real process starts without them.
        setStatic(Dexter.class, "instance", null);
        Dexter.initialize(app);
        setStatic(GpsEngine.class, "_instance", null);
        locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // Both providers are on so fixes from either reach the engine; LocationTest sends fixes on
        // each.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void closeApp() {
        // controller is null when a test never called startMain; closeApp may also be called
        // mid-test before starting again.
        if (controller != null)
            controller.pause().stop().destroy();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected void startMain(String... granted) {
        shadowOf(app).grantPermissions(granted);
        // Permissions are granted before setup runs create, start and resume, so the first check
        // already sees them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    /**
     * Runs only work that is due now; idleFor also advances the paused clock, firing delayed posts
     * such as countdown ticks and timeouts.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background calls finish and their results reach the main thread. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds 25 ms apart, about 10 s of real time. Real sleeping lets other
        // threads make progress, and on timeout it returns quietly so the caller's assertions
        // report the failure.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    protected Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    protected String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Answers the permission request that Dexter has started with its own activity. */
    protected void answerDexter(boolean grant, String permission) {
        // Takes the intent of the activity Dexter started, removing it from the queue.
        Intent request = shadowOf(app).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        if (grant)
            shadowOf(app).grantPermissions(permission);
        else
            shadowOf(app).denyPermissions(permission);
        // 0 and -1 are the platform's granted and denied codes; the shadow's state is set first so
        // later checks agree with the answer.
        dexter.onRequestPermissionsResult(0, new String[]{permission}, new int[]{grant ? 0 : -1});
        idle();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** Types the altitude into the set-altitude dialog that is showing and presses OK. */
    protected void typeAltitude(String altitude) {
        AlertDialog dialog = dialog();
        ((EditText) shadowOf(dialog).getView()).setText(altitude);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // Ten seconds of looper time let the delayed work that follows the OK button run.
        idleFor(10000);
    }

    /** From the get-location screen, aborts to the set-altitude dialog and sets the altitude. */
    protected void startAtAltitude(String altitude) {
        startMain(Manifest.permission.ACCESS_FINE_LOCATION);
        click(R.id.buttonSetAltitude);
        typeAltitude(altitude);
    }

    protected boolean visible(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }
}

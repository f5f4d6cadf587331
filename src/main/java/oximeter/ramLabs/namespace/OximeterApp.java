/*
 * Application subclass that, on creation, stores a static instance, the startup time, the
 * application context and default shared preferences, then sets up the shared Metrics and Log
 * helpers with this app's tag and folder and logs startup. Other code reaches these through the
 * static fields and getApplication(). They are set only once onCreate has run, so reading them
 * earlier gives null or zero. The analytics tracker is built on first request. The runtime
 * permission library is initialised only when AndroidUtils.mustCheckPermissions() returns true.
 */
package oximeter.ramLabs.namespace;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.karumi.dexter.Dexter;

import common.ramlabs.namespace.utils.AndroidUtils;
import common.ramlabs.namespace.utils.Log;
import common.ramlabs.namespace.utils.Metrics;

import java.io.File;
import java.util.Calendar;

public class OximeterApp extends Application {
    public static Context AppContext = null;
    public static SharedPreferences AppSharedPrefs = null;


    private static OximeterApp _thisApplication;
    public OximeterApp() {
        super();
    }
    public static OximeterApp getApplication() {
        return _thisApplication;
    }

    // Tracking:
    private Tracker mTracker;
    private static long startupMillis = 0;
    public static long getStartupMillis() { return startupMillis; }
    /**
     * Resolved when the class loads, not in onCreate: the app's folder directly under the external
     * storage root.
     */
    public static final String LOGS_LOCATION = new File(Environment.getExternalStorageDirectory(), Consts.FOLDER).getAbsolutePath();

    @Override
    public void onCreate() {
        super.onCreate();
        OximeterApp._thisApplication = this;
        startupMillis = Calendar.getInstance().getTimeInMillis();
        AppContext = getApplicationContext();
        AppSharedPrefs = PreferenceManager.getDefaultSharedPreferences(AppContext);
        Metrics.LOG_TAG = Consts.LOG_TAG;
        Log.Prepare(Consts.FOLDER);
        Log.i("Oximeter Starting!!");
        initDexter();
    }
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.i("Oximeter Stopping!!");
    }
    /**
     * Synchronized so that concurrent first calls create only one tracker; later calls return the
     * cached instance.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
    private void initDexter() {
        if ( AndroidUtils.mustCheckPermissions()) {
            Dexter.initialize(this);
        }
    }
}

/*
 * Singleton that fetches a location from the GPS and network providers and reports to a supplied
 * Handler with empty messages: 0 when a LocationManager is found, 1 when a fix is committed to the
 * static Location, -1 on timeout with no fix, -2 when GPS is off, -3 for no permission or no
 * provider, -4 when a provider is disabled, -5 at half the timeout, and -6 on each one-second
 * tick. EnableGPS resets state, registers listeners and starts the timer. Each fix passes through
 * updateWithNewLocation, which fills altitude, smooths it and picks the best fix. DisableGPS
 * unregisters the listeners and stops the timer.
 */
package common.ramlabs.namespace.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

public class GpsEngine {

    /**
     * Whole seconds left before the timeout, refreshed just before each -6 message.
     */
    public static int RestingSecs = 0;
    /**
     * Set true at the start of EnableGPS, even if enabling then fails, and false only by
     * DisableGPS.
     */
    public static boolean IsEnabled = false;
    /**
     * Last committed fix; EnableGPS clears it to null, and DisableGPS leaves it in place.
     */
    public static Location Location;
    /**
     * Set true on every commit; no method here sets it back to false.
     */
    public static boolean AltitudeSetted;
    /**
     * When true, the timer tick does nothing and does not repost itself, and each new best fix is
     * committed instead of one final fix.
     */
    public static boolean MustKeepAlive = false;

    /**
     * Timeout in ms; each EnableGPS reloads it from the "timeout" preference, and because it is
     * static the last loaded value stays.
     */
    private static int LocationTimeoutMilis = 45000;

    /**
     * One listener per provider; both forward fixes to updateWithNewLocation and send -4 when
     * their provider is turned off.
     */
    private final LocationListener gpslocationListener, netlocationListener;

    private static GpsEngine _instance;
    private Context _context;
    /**
     * Receiver of all status messages; ConnectHandler replaces it.
     */
    private Handler gpsHandler = new Handler();

    /**
     * Bound to the looper of the thread that created the engine; it runs the timer task.
     */
    private final Handler mHandler = new Handler();
    private Runnable mUpdateTimeTask;
    private LocationManager locationManager;
    private GetAltitudeTask _getAltitudeTask;
    private GetAltitudeHandler altHandler;
    private static boolean UseLastKnowLocation;
    /**
     * Uptime in ms when the current fetch began; the timeout and the half-timeout are measured
     * from it.
     */
    private long startFetchMilis = 0;
    /**
     * Gates the timeout and half-timeout checks; cleared by DisableGPS and when enabling finds no
     * provider.
     */
    private boolean showLocationTimeout = false;
    /**
     * Set when -5 is sent and never cleared, so -5 goes out at most once per engine instance.
     */
    private boolean halfTimeoutExpired = false;
    /**
     * Accuracy radius in metres at or below which a fix is committed at once, except in keep-alive
     * mode.
     */
    private final int minAccuracy = 200;
    /**
     * Once more than this many fixes with altitude have arrived, single-fetch mode commits on
     * every further fix.
     */
    private final int maxLocations = 5;
    private int listenedLocations = 0;
    /**
     * Running mean of the altitudes kept so far, with 0 meaning no sample yet; the count holds how
     * many samples feed it.
     */
    private double avgAltitude = 0;
    private int avgAltitudeCount = 0;

    // usado para guardar las locations recibidas y "rechazadas"
    private Location bestTmpLocation;
    /**
     * Most recent fix with altitude; the timeout uses it when no fix with an accuracy was kept as
     * best.
     */
    private Location tmpLocation;

    /**
     * Builds the engine on the first call only; later calls ignore both arguments.
     */
    public static GpsEngine GetInstance(Context context, Handler handler){

        if(_instance == null)
            _instance = new GpsEngine(context, handler);

        return _instance;
    }


    /**
     * Redirects reports to a new context and handler; a null handler makes the next report disable
     * the engine.
     */
    public void ConnectHandler(Context context, Handler handler){

        _context = context;
        gpsHandler = handler;
    }
    /**
     * Receives the altitude lookup result: message 0 feeds GetAltitudeTask.LastSettedLocation back
     * into updateWithNewLocation, and the weak reference means a pending message does not keep the
     * engine reachable.
     */
    static class GetAltitudeHandler extends Handler {

        private final WeakReference<GpsEngine> mThis;

        GetAltitudeHandler(GpsEngine _this)
        {

            mThis = new WeakReference<GpsEngine>(_this);
        }

        @Override
        public void handleMessage(Message msg) {

            GpsEngine _this = mThis.get();
            if (_this != null) {
                switch(msg.what) {
                    case 0:
                        _this.updateWithNewLocation(GetAltitudeTask.LastSettedLocation);
                        break;
                }
            }
        }
    }

    private GpsEngine(Context context, Handler handler){

        _context = context;
        gpsHandler = handler;

        gpslocationListener = new LocationListener(){

            @Override
            public void onLocationChanged(Location loc) {

                updateWithNewLocation(loc);
            }

            @Override
            public void onProviderDisabled(String provider) {

                // updateWithNewLocation ignores null, so here only the -4 message has any effect.
                updateWithNewLocation(null);

                SendMsgToHandler(-4);
            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }};

        netlocationListener = new LocationListener(){

            @Override
            public void onLocationChanged(Location loc) {

                updateWithNewLocation(loc);
            }

            @Override
            public void onProviderDisabled(String provider) {

                updateWithNewLocation(null);

                SendMsgToHandler(-4);
            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }};

    }

    private void SetRestingSecs(){

        // Example: with a 45000 ms timeout and 12300 ms elapsed, 32700 ms remain and truncate to
        // 32 s; past the timeout the value clamps to 0.
        long resting = (LocationTimeoutMilis - (SystemClock.uptimeMillis() - startFetchMilis));
        if(resting < 0)
            resting = 0;

        RestingSecs = (int)(resting / 1000);
    }

    private void StartTimer() {

        // Only one tick task exists at a time, so calling StartTimer for both providers still runs
        // a single timer.
        if(mUpdateTimeTask == null) {

            mUpdateTimeTask = new Runnable() {
                @Override
                public void run() {

                    try {

                    if(!MustKeepAlive) {

                        // On timeout it commits the best fix with accuracy, else the latest fix,
                        // else it disables and sends -1. In every one of these branches the task
                        // is not reposted, so ticking ends while mUpdateTimeTask stays set until
                        // DisableGPS clears it.
                        if ((SystemClock.uptimeMillis() - startFetchMilis) > LocationTimeoutMilis &&
                                showLocationTimeout) {

                            if (bestTmpLocation != null)
                                commitLocation(bestTmpLocation);
                            else if (tmpLocation != null)
                                commitLocation(tmpLocation);
                            else {

                                showLocationTimeout = false;
                                DisableGPS();

                                SendMsgToHandler(-1);
                            }
                        } else {

                            // Sends -5 once half the timeout has passed, for example after 22500
                            // ms of 45000.
                            if ((SystemClock.uptimeMillis() - startFetchMilis) > (LocationTimeoutMilis / 2) && showLocationTimeout
                                    && !halfTimeoutExpired) {

                                halfTimeoutExpired = true;
                                SendMsgToHandler(-5);
                            }

                            SetRestingSecs();
                            SendMsgToHandler(-6);

                            // Reschedules itself every second until timeout or DisableGPS removes
                            // it; DisableGPS may also have run during this tick.
                            if (mUpdateTimeTask == this)
                                mHandler.postAtTime(this, SystemClock.uptimeMillis() + 1000);
                        }
                    }
                    }
                    catch (Exception e){}

                }
            };
            // The first tick runs on the caller's thread right away, so a -6 goes out before
            // EnableGPS returns.
            mUpdateTimeTask.run();
        }
    }

    /**
     * Returns early with -3 when neither location permission is held, or with -2 when
     * notifyGpsDisabled is set and GPS is off; in that case the network provider is never tried.
     * If no provider is enabled, or anything throws, the engine is disabled and -3 is sent.
     */
    public void EnableGPS(boolean notifyGpsDisabled, boolean useLastKnowLoc, boolean keepAlive){
        try {

            System.gc();

            showLocationTimeout = true;
            Location = null;
            listenedLocations = 0;
            bestTmpLocation = null;
            tmpLocation = null;
            IsEnabled = true;
            UseLastKnowLocation = useLastKnowLoc;
            MustKeepAlive = keepAlive;
            avgAltitude = 0;
            avgAltitudeCount = 0;
            // The countdown restarts from here on every call, including on a reused engine.
            startFetchMilis = SystemClock.uptimeMillis();

            boolean gpsEnabled = false;
            boolean netEnabled = false;

            // May change LocationTimeoutMilis before the timer first reads it.
            LoadSettings();

            locationManager = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {

                // Sent before the permissions are checked, so a -3 or -2 can follow it.
                SendMsgToHandler(0);

                boolean fineGranted = ActivityCompat.checkSelfPermission(_context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (!fineGranted &&
                        ActivityCompat.checkSelfPermission(_context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    SendMsgToHandler(-3);
                    return;
                }

                boolean gpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // GPS needs the fine permission; with the coarse one alone only the network
                // provider is asked.
                if (gpsProviderEnabled && fineGranted) {

                    gpsEnabled = true;

                    Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    // A cached fix is used only when useLastKnowLoc is set, it has an accuracy and
                    // it is under five minutes old; it then goes through the normal filtering and
                    // may be committed at once.
                    if (loc != null && UseLastKnowLocation && loc.hasAccuracy()) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MINUTE, -5); //<<<<< Subtract 5 minutes

                        Date locDate = new Date(loc.getTime());
                        if (locDate.after(calendar.getTime()))
                            updateWithNewLocation(loc);
                    }

                    // A minimum time and distance of 0 ask for every update the provider produces.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpslocationListener);
                    StartTimer();
                } else {

                    // Covers GPS that is on with only the coarse permission, and GPS that is off
                    // without notify: both fall through to the network provider without a message.
                    if(notifyGpsDisabled && !gpsProviderEnabled) {
                        SendMsgToHandler(-2);
                        return;
                    }
                }


                // Network is registered even when GPS already was, so both can feed fixes into the
                // same state.
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

                    netEnabled = true;

                    Location loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (loc != null &&  UseLastKnowLocation && loc.hasAccuracy()) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MINUTE, -5); //<<<<< Subtract 5 minutes

                        Date locDate = new Date(loc.getTime());
                        if (locDate.after(calendar.getTime()))
                            updateWithNewLocation(loc);
                    }

                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, netlocationListener);
                    StartTimer();
                }

                if (gpsEnabled || netEnabled)
                    return;
            }

            // Reached when there is no LocationManager or neither provider was registered.
            startFetchMilis = 0;
            showLocationTimeout = false;

            DisableGPS();
        }
        catch (Exception e){}

        SendMsgToHandler(-3);
    }

    /**
     * Static and independent of the singleton: returns the cached fix of the enabled providers,
     * preferring the smaller accuracy radius when both have one (network 30 m beats GPS 50 m; on a
     * tie GPS wins), otherwise GPS, otherwise network. Returns null without permission or on any
     * exception.
     */
    public static Location GetLastLocation(Context context){

        Location lastLocation = null;
        try {

            LocationManager locMan = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                lastLocation = null;
            } else {

                Location gpsObtainedLocation = null;
                Location netObtainedLocation = null;

                if (locMan != null) {

                    // Check if GPS provider is present in the device and it is
                    // enabled
                    if (locMan.isProviderEnabled(LocationManager.GPS_PROVIDER))
                        gpsObtainedLocation = locMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                    // Check if Network provider is present in the device and it is
                    // enabled
                    if (locMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                        netObtainedLocation = locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);


                    if (gpsObtainedLocation != null && netObtainedLocation != null
                            && gpsObtainedLocation.hasAccuracy() && netObtainedLocation.hasAccuracy()) {

                        if (netObtainedLocation.getAccuracy() < gpsObtainedLocation.getAccuracy())
                            lastLocation = netObtainedLocation;
                        else
                            lastLocation = gpsObtainedLocation;
                    } else if (gpsObtainedLocation != null)
                        lastLocation = gpsObtainedLocation;
                    else
                        lastLocation = netObtainedLocation;
                }
            }
        }
        catch(Exception e){}

        return lastLocation;
    }

    private void SendMsgToHandler(int msgId){

        // Messages are empty, so msg.what is the whole status; with no handler the engine turns
        // itself off instead of reporting.
        if(gpsHandler != null)
            gpsHandler.sendEmptyMessage(msgId);
        else
            DisableGPS();
    }

    public void DisableGPS(){
        try{

            // Listeners are removed only with a permission and a LocationManager, while the timer
            // is removed and IsEnabled is cleared either way.
            if((ActivityCompat.checkSelfPermission(_context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(_context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    && locationManager != null){

                showLocationTimeout = false;

                locationManager.removeUpdates(gpslocationListener);
                locationManager.removeUpdates(netlocationListener);
            }

            if(mUpdateTimeTask != null){

                mHandler.removeCallbacks(mUpdateTimeTask);
                mUpdateTimeTask = null;
            }

            IsEnabled = false;
        }
        catch (Exception e){}
    }

    // Locations without altitude are first completed by GetAltitudeTask
    private void updateWithNewLocation(Location location) {

        // Null is ignored. A fix without altitude goes to GetAltitudeTask and returns through
        // GetAltitudeHandler; only fixes with altitude are counted and filtered.
        try {

            if (location != null) {

                if (!location.hasAltitude()) {

                    if(altHandler == null)
                        altHandler = new GetAltitudeHandler(this);

                    // A pending altitude lookup is cancelled before the new one starts.
                    if(_getAltitudeTask != null){
                        _getAltitudeTask.cancel(true);
                        _getAltitudeTask = null;
                    }

                    _getAltitudeTask = new GetAltitudeTask(location, altHandler);
                    _getAltitudeTask.execute();
                }
                else {

                    listenedLocations++;
                    tmpLocation = location;

                    // A mean of exactly 0 counts as no sample, so a real altitude of 0 restarts
                    // the mean on the next fix.
                    if(avgAltitude == 0){

                        avgAltitude = location.getAltitude();
                        avgAltitudeCount = 1;
                    }
                    else {

                        // Only fixes within 30% of the mean join it: with a mean of 100, altitudes
                        // strictly between 70 and 130 count. Every fix, outlier or not, is then
                        // given the current mean.
                        if((Math.abs(location.getAltitude() - avgAltitude)) < (Math.abs(avgAltitude) * 0.30)) {

                            // Running mean; with avg 100 over 1 sample, 120 gives 100 + 20/2 =
                            // 110.
                            avgAltitude += (location.getAltitude() - avgAltitude) / (avgAltitudeCount + 1);
                            avgAltitudeCount++;
                        }
                    }

                    location.setAltitude(avgAltitude);

                    // In single-fetch mode a fix within 200 m is committed at once. The listeners
                    // stay registered, so later fixes can commit again until DisableGPS.
                    if(location.hasAccuracy() && location.getAccuracy() <= minAccuracy && !MustKeepAlive ){

                        commitLocation(location);
                    }
                    else {

                        boolean newBestLoc = false;

                        // The best fix is the first one with accuracy, then any with a smaller
                        // radius, or one under 40 m that is more than 0.03 from the current best
                        // as LocationTools.Distance measures with 'K'.
                        if(location.hasAccuracy()) {
                            if (bestTmpLocation == null) {

                                bestTmpLocation = location;
                                newBestLoc = true;
                            } else if (location.getAccuracy() < bestTmpLocation.getAccuracy()) {

                                bestTmpLocation = location;
                                newBestLoc = true;
                            }
                            else if(location.getAccuracy() < 40){

                                double dist = LocationTools.Distance(location.getLatitude(), location.getLongitude(),
                                                bestTmpLocation.getLatitude(), bestTmpLocation.getLongitude(), 'K');

                                if (dist > 0.03f) {

                                    bestTmpLocation = location;
                                    newBestLoc = true;
                                }

                            }
                        }

                        if(!MustKeepAlive) {

                            // After the sixth fix with altitude (count above 5), each further fix
                            // commits the best, or that fix itself if none had accuracy.
                            if (listenedLocations > maxLocations) {

                                if (bestTmpLocation != null)
                                    commitLocation(bestTmpLocation);
                                else
                                    commitLocation(location);
                            }
                        }
                        else{

                            // In keep-alive mode a commit happens only when the best fix changed.
                            if(newBestLoc)
                                commitLocation(bestTmpLocation);
                        }
                    }
                }
            }

        }
        catch (Exception e){}
    }

    /**
     * Publishes the fix in the static Location and sends 1; null is ignored, and listening goes
     * on.
     */
    private void commitLocation(Location loc){

        if(loc != null) {

            try{

                Location = loc;
                AltitudeSetted = true;
                SendMsgToHandler(1);
            }
            catch (Exception e){}

        }
    }

    private void LoadSettings(){
        try {


            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(_context.getApplicationContext());
            // The preference holds milliseconds as a string and falls back to the current value; a
            // non-numeric or non-string value throws here and leaves LocationTimeoutMilis
            // unchanged.
            LocationTimeoutMilis = Integer.parseInt(sharedPrefs.getString("timeout", Integer.valueOf(LocationTimeoutMilis).toString()));
        }
        catch(Exception e){}
    }

}

/*
 * Drives GPS acquisition for the location screen. onResume creates a handler and starts the shared
 * GpsEngine, and onPause stops it. The engine reports its status as integer message codes, which
 * GpsEngineHandler turns into presenter callbacks; most callbacks only forward to the view when it
 * is enabled. When the engine's static Location has an altitude, the GPS is stopped and the fix
 * goes to the MainPresenter. An abort before that point falls back to manual altitude entry.
 */
package oximeter.ramLabs.namespace.presenters;

import android.os.Handler;
import android.os.Message;

import common.ramlabs.namespace.base.BasePresenterImpl;
import common.ramlabs.namespace.location.GpsEngine;
import common.ramlabs.namespace.utils.Log;

import java.lang.ref.WeakReference;

import oximeter.ramLabs.namespace.interfaces.presenters.GetLocationPresenter;
import oximeter.ramLabs.namespace.interfaces.presenters.MainPresenter;
import oximeter.ramLabs.namespace.interfaces.views.GetLocationView;

public class GetLocationPresenterImpl extends BasePresenterImpl implements GetLocationPresenter {
    private GetLocationView view;
    private MainPresenter mainPresenter;
    public GetLocationPresenterImpl(GetLocationView view, MainPresenter mainPresenter) {
        super(view);
        this.view = view;
        this.mainPresenter = mainPresenter;
    }

    /*
     *
     *      Getting location
     *
     *
     *
     */
    private GpsEngineHandler handler;
    /**
     * Passed as the second EnableGPS flag on each start; nothing in this class changes it.
     */
    private boolean UseLastKnowLocation = true;
    @Override
    public void onResume() {
        super.onResume();
        enableGps();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the engine whenever the screen pauses; enableGps starts it again with a new
        // handler on the next resume.
        GpsEngine.GetInstance(getContext(), handler).DisableGPS();
    }
    /**
     * A fresh handler is made on each start and connected before EnableGPS, so status messages
     * reach this instance.
     */
    private void enableGps() {
        handler = new GpsEngineHandler(this);
        GpsEngine.GetInstance(getContext(), handler).ConnectHandler(getContext(), this.handler);
        GpsEngine.GetInstance(getContext(), handler).EnableGPS(true, UseLastKnowLocation, false);
    }
    @Override
    public void onLocationServicesStarted() {
        if(isViewEnabled) {
            view.showGpsStarted();
        }
    }
    @Override
    public void onLocationReceived() {
        // Reads the engine's static fields rather than a message payload. A fix without altitude
        // is ignored, and the GPS is left running.
        if (GpsEngine.Location != null && GpsEngine.IsEnabled) {
            try {
                if (GpsEngine.Location.hasAltitude()) {
                    // GPS is stopped first and then the fix is handed over. The flag is set only
                    // after that call returns, so an exception from the main presenter leaves it
                    // unset and abort still works.
                    GpsEngine.GetInstance(getContext(), handler).DisableGPS();
                    mainPresenter.onLocationReceived(GpsEngine.Location);
                    LocationCommited = true;
                }
            } catch (Exception ex) {
                Log.e("Error on commitLocation: ", ex);
            }
        }
    }
    @Override
    public void onLocationServicesError(){
        if(isViewEnabled) {
            view.showLocationErrorDialog();
        }
    }
    @Override
    public void onLocationServicesDisabled(){
        if(isViewEnabled) {
            view.showProviderDisabledDialog();
        }
    }
    @Override
    public void onGpsProviderDisabled(){
        if(isViewEnabled) {
            view.showGpsProviderDisabledDialog();
        }
    }
    @Override
    public void onRequestShowSettings(){
        if(isViewEnabled) {
            view.showLocationSettings();
        }
    }
    @Override
    public void onLocationNotAvailable(){
        if(isViewEnabled) {
            view.showLocationNotAvaliable();
        }
    }
    @Override
    public void onElapsedTime(){
        if(isViewEnabled) {
            // Passes the engine's static RestingSecs value as read at the moment of the tick.
            view.showRestingTime(GpsEngine.RestingSecs);
        }
    }
    /**
     * Set once a fix with altitude has been handed over. It is never reset on this instance, so
     * later aborts do nothing.
     */
    private boolean LocationCommited;
    @Override
    public void onAbortClicked() {
        // After a committed fix, abort neither stops GPS nor switches to manual altitude entry.
        if (!LocationCommited){
            GpsEngine.GetInstance(getContext(), handler).DisableGPS();
            mainPresenter.onSetAltitudeClicked();
        }
    }



    /**
     * Static class holding only a weak reference, so a queued message does not keep the presenter
     * alive; messages that arrive after the presenter is collected are dropped.
     */
    static class GpsEngineHandler extends Handler {
        private final WeakReference<GetLocationPresenterImpl> mThis;
        GpsEngineHandler(GetLocationPresenterImpl _this) {
            mThis = new WeakReference<>(_this);
        }
        // Dispatches GpsEngine status codes to the presenter
        @Override
        public void handleMessage(Message msg) {
            GetLocationPresenterImpl _this = mThis.get();
            if (_this != null) {
                // Codes: 0 means started, 1 a new fix, -1 to -5 error or status cases, and -6 a
                // timer tick; any other code is ignored.
                if (msg.what == 0) {
                    _this.onLocationServicesStarted();
                } else if (msg.what == 1) {
                    _this.onLocationReceived();
                } else if (msg.what == -1) {
                    _this.onLocationServicesError();
                } else if (msg.what == -2) {
                    _this.onGpsProviderDisabled();
                } else if (msg.what == -3) {
                    _this.onLocationServicesDisabled();
                } else if (msg.what == -4) {
                    _this.onRequestShowSettings();
                } else if (msg.what == -5){
                    _this.onLocationNotAvailable();
                } else if (msg.what == -6){
                    _this.onElapsedTime();
                }
            }
        }
    }
}

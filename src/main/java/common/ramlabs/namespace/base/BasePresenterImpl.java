/*
 * Base presenter that holds its view, reports screen views and events to an analytics tracker
 * taken from the application, and stops handing onReady back to the view once onDestroy has run.
 * The view calls onViewCreated to get onReady while the presenter is live. Every tracker call sits
 * in its own try block, so analytics failures are swallowed.
 */
package common.ramlabs.namespace.base;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import common.ramlabs.namespace.base.interfaces.presenters.BasePresenter;
import common.ramlabs.namespace.base.interfaces.views.IBaseView;

import oximeter.ramLabs.namespace.OximeterApp;

public class BasePresenterImpl implements BasePresenter
{

    private IBaseView view;
    private Tracker gaTracker;
    protected boolean isViewEnabled;

    public BasePresenterImpl(IBaseView view){
        this.view = view;
        this.isViewEnabled = true;

        try {
            // If the tracker can't be obtained it stays null; later tracker calls then throw
            // inside their own try blocks and are ignored.
            gaTracker = OximeterApp.getApplication().getDefaultTracker();
        }
        catch (Exception e){}
    }

    protected Context getContext(){

        return view.getContext();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

        try{
            // The screen name is the canonical class name of the Context the view returns.
            gaTracker.setScreenName(getContext().getClass().getCanonicalName());

            gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        catch (Exception e){}

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

        // After this, onViewCreated no longer calls view.onReady.
        isViewEnabled = false;
    }

    @Override
    public void onCreateView() {

    }

    @Override
    public void onViewCreated() {

        if(isViewEnabled)
            view.onReady();
    }

    @Override
    public void onReady() {

    }

    @Override
    public void sendGAEvent(String category, String action){

        try {
            gaTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
        }
        catch (Exception e){}
    }
}

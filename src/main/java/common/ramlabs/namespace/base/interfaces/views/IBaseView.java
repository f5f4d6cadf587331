/*
 * Contract for views: each receives its presenter, forwards its lifecycle calls, gets onReady back
 * from the presenter, and exposes a Context the presenter reads.
 */
package common.ramlabs.namespace.base.interfaces.views;

import android.content.Context;
import android.os.Bundle;

import common.ramlabs.namespace.base.interfaces.presenters.BasePresenter;

public interface IBaseView {

    public void initializePresenter(BasePresenter presenter);

    public void onCreate(Bundle savedInstanceState);

    public void onResume();

    public void onPause();

    public void onDestroy();

    public void onReady();

    public Context getContext();
}

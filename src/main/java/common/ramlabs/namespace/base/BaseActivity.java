package common.ramlabs.namespace.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import common.ramlabs.namespace.base.interfaces.presenters.BasePresenter;
import common.ramlabs.namespace.base.interfaces.views.IBaseActivity;

/**
 * Activity that holds the presenter given to initializePresenter and forwards its lifecycle to it;
 * the presenter must be set before onCreate runs.
 */
public class BaseActivity extends FragmentActivity implements IBaseActivity {

    /**
     * Protected so subclasses can call it; null until initializePresenter runs, and every
     * lifecycle callback below dereferences it.
     */
    protected BasePresenter presenter;

    @Override
    public void initializePresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The content view is already set by the subclass, so the view counts as created here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The framework's onCreate runs before the presenter hears of it, so the presenter meets
        // an initialised activity.
        super.onCreate(savedInstanceState);
        presenter.onCreate();
        presenter.onViewCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onReady() {
        presenter.onReady();
    }

    /**
     * The activity is itself the Context the view interface asks for.
     */
    @Override
    public Context getContext() {
        return this;
    }
}

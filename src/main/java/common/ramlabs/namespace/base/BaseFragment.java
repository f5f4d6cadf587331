/*
 * Passes each fragment lifecycle callback on to one presenter in the framework's order: onCreate,
 * onCreateView, onViewCreated, onResume, onPause, onDestroy. onReady is passed on whenever it is
 * called. Unlike BaseActivity, the presenter hears about the view from the framework's
 * onViewCreated rather than from inside onCreate.
 */
package common.ramlabs.namespace.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import common.ramlabs.namespace.base.interfaces.presenters.BasePresenter;
import common.ramlabs.namespace.base.interfaces.views.IBaseFragment;

/**
 * Fragment that holds the presenter given to initializePresenter and forwards its lifecycle to it;
 * the presenter must be set before onCreate runs.
 */
public class BaseFragment extends Fragment implements IBaseFragment {

    /**
     * Private, so subclasses cannot reach it and must hold any presenter reference of their own.
     */
    private BasePresenter presenter;

    @Override
    public void initializePresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.onCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is told before any view exists; the base Fragment's implementation returns
        // null, so a fragment with a layout overrides this method.
        presenter.onCreateView();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super runs first, so the presenter is told only after the view passed in is in place.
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
}

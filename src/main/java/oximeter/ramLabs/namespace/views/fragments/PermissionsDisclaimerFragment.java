/*
 * Shows the permissions disclaimer layout with one continue button, whose tap calls
 * onContinueClick on a PermissionsDisclaimerPresenterImpl. That presenter is created in onCreate
 * from the host activity's presenter. The button is bound in onCreateView and unbound in
 * onDestroyView, so it is usable only while the view exists.
 */
package oximeter.ramLabs.namespace.views.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import common.ramlabs.namespace.base.BaseFragment;

import oximeter.ramLabs.namespace.R;
import oximeter.ramLabs.namespace.interfaces.presenters.PermissionsDisclaimerPresenter;
import oximeter.ramLabs.namespace.interfaces.views.MainView;
import oximeter.ramLabs.namespace.interfaces.views.PermissionsDisclaimerView;
import oximeter.ramLabs.namespace.presenters.PermissionsDisclaimerPresenterImpl;

public class PermissionsDisclaimerFragment extends BaseFragment
        implements PermissionsDisclaimerView {

    PermissionsDisclaimerPresenter presenter;

    @Bind(R.id.btnContinue)
    Button btnContinue;

    public static PermissionsDisclaimerFragment newInstance() {
        PermissionsDisclaimerFragment fragment = new PermissionsDisclaimerFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The host activity must implement MainView, or this cast throws ClassCastException.
        presenter = new PermissionsDisclaimerPresenterImpl(this, ((MainView) getActivity()).getPresenter() );
        super.initializePresenter(presenter);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_permissions_disclaimer, container, false);
        // Must come before the listener is set, because btnContinue is null until bound.
        ButterKnife.bind(this, view);

        btnContinue.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                presenter.onContinueClick();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets btnContinue to null; a view created again later goes through onCreateView, which
        // binds it anew.
        ButterKnife.unbind(this);
    }

}

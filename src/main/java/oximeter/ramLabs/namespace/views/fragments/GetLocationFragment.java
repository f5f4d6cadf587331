/*
 * Shown while a position is being obtained: it plays the getting_position frame animation, shows
 * progress text, and has a button that aborts. GetLocationPresenterImpl, created in onCreate from
 * the host activity's presenter, drives the screen through GetLocationView calls. These calls
 * update the progress text and remaining seconds, show a toast when no provider is available, and
 * open one of three dialogs for disabled GPS, disabled location, or a location error. Dialog
 * buttons open the system location settings or call back into presenter.onResume or
 * presenter.onAbortClicked.
 */
package oximeter.ramLabs.namespace.views.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import common.ramlabs.namespace.base.BaseFragment;

import oximeter.ramLabs.namespace.R;
import oximeter.ramLabs.namespace.interfaces.presenters.GetLocationPresenter;
import oximeter.ramLabs.namespace.interfaces.views.GetLocationView;
import oximeter.ramLabs.namespace.interfaces.views.MainView;
import oximeter.ramLabs.namespace.presenters.GetLocationPresenterImpl;

public class GetLocationFragment extends BaseFragment
        implements GetLocationView {

    GetLocationPresenter presenter;

    @Bind(R.id.textViewMsg)
    TextView textViewMsg;

    @Bind(R.id.blankImageView)
    ImageView blankImageView;

    @Bind(R.id.buttonSetAltitude)
    Button buttonSetAltitude;

    private AnimationDrawable gettingPositionAnimation;


    /**
     * Takes no arguments; everything the screen shows comes later from the presenter.
     */
    public static GetLocationFragment newInstance() {
        GetLocationFragment fragment = new GetLocationFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The host activity must implement MainView, or this cast throws ClassCastException.
        presenter = new GetLocationPresenterImpl(this, ((MainView) getActivity()).getPresenter() );
        super.initializePresenter(presenter);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_getlocation, container, false);

        // Must run before startAnimation and the click listener below, because blankImageView and
        // buttonSetAltitude are null until bound.
        ButterKnife.bind(this, view);

        startAnimation();

        buttonSetAltitude.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Despite the button's name, a tap here only tells the presenter to abort.
                presenter.onAbortClicked();
            }
        });

        return view;
    }

    private void startAnimation() {

        blankImageView.setBackgroundResource(R.drawable.getting_position);
        // The cast requires getting_position to be an animation drawable; any other drawable type
        // throws ClassCastException.
        gettingPositionAnimation = (AnimationDrawable) blankImageView.getBackground();

        // Starting is posted to the view's message queue, so it runs once the view is attached; an
        // AnimationDrawable started directly in onCreateView may not animate.
        blankImageView.post(new Runnable() {
            @Override
            public void run() {
                gettingPositionAnimation.start();
            }
        });
    }

    public void showGpsStarted()    {        textViewMsg.setText(
            getString(R.string.app_main_location_get));    }

    @Override
    public void onDestroyView() {
            super.onDestroyView();
            // After unbind, textViewMsg is null, so showGpsStarted or showRestingTime must not be
            // called until onCreateView binds a new view.
            ButterKnife.unbind(this);
        }


    @Override
    public void showGpsProviderDisabledDialog() {

        // Positive opens the location settings; negative, labelled continue, calls
        // presenter.onResume. Dismissing with Back or an outside touch calls neither method,
        // because the dialog stays cancelable.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.app_main_gps_disabled))
                .setPositiveButton(getString(R.string.app_main_location_btnsettings),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showLocationSettings();
                            }
                        })
                .setNegativeButton(getString(R.string.disclaimer_activity_btncontinue), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        presenter.onResume();
                    }
                });
        builder.show();
    }

    public void showProviderDisabledDialog()
    {
        // Same settings button as the GPS dialog, but the negative button is labelled back and
        // aborts through the presenter.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.app_main_location_disabled))
                .setPositiveButton(getString(R.string.app_main_location_btnsettings),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showLocationSettings();
                            }
                        })
                .setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        presenter.onAbortClicked();
                    }
                });
        builder.show();
    }

    public void showLocationErrorDialog()
    {
        // The positive button tries again through presenter.onResume, and the negative one aborts;
        // a cancel by Back calls neither.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.app_main_location_error))
                .setPositiveButton(getString(R.string.app_main_location_btntryget),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                presenter.onResume();
                            }
                        })
                .setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        presenter.onAbortClicked();
                    }
                });
        builder.show();
    }

    public void showLocationSettings() {
        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 1 marks this launch when the result returns to this fragment's
        // onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * shows that location provider is not avaliable.
     */
    public void showLocationNotAvaliable()
    {
        Toast.makeText(getContext(), getString(R.string.app_main_location_notavaliable), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showRestingTime(int restingSecs)
    {
        // For example, restingSecs 12 shows the app_main_location_get text followed by " - 12s".
        textViewMsg.setText(getString(R.string.app_main_location_get) + " - " + restingSecs + "s");
    }

}

/*
 * The presenter built in onCreate drives the flow and calls back through the MainView methods.
 * Each screen method swaps the fragment in the container, and showSetAltitude reads a number in a
 * dialog and passes it to the presenter before showing the oximeter. The store methods open search
 * results, showAds loads the banner, and getPresenter hands the same presenter object to any
 * caller.
 */
package oximeter.ramLabs.namespace.views.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import common.ramlabs.namespace.base.BaseActivity;
import common.ramlabs.namespace.utils.Metrics;

import oximeter.ramLabs.namespace.R;
import oximeter.ramLabs.namespace.interfaces.presenters.MainPresenter;
import oximeter.ramLabs.namespace.interfaces.views.MainView;
import oximeter.ramLabs.namespace.presenters.MainPresenterImpl;
import oximeter.ramLabs.namespace.views.fragments.GetLocationFragment;
import oximeter.ramLabs.namespace.views.fragments.OximeterFragment;
import oximeter.ramLabs.namespace.views.fragments.PermissionsDisclaimerFragment;
import oximeter.ramLabs.namespace.views.fragments.SearchPoiFragment;

/**
 * Hosts the flow's screens in one fragment container, above the ad banner.
 */
public class MainActivity extends BaseActivity implements MainView {

    /**
     * Kept with its own type so this class can call setOximeterAltitude; BaseActivity holds the
     * same object as its lifecycle presenter.
     */
    private MainPresenter mainPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // As in SplashActivity, the layout and presenter are in place before super.onCreate,
        // which also restores fragments that ask for the presenter.
        setContentView(R.layout.activity_main);
        mainPresenter = new MainPresenterImpl(this);
        super.initializePresenter(mainPresenter);
        super.onCreate(savedInstanceState);
    }

    private void showFragment(Fragment fragment) {
        // replace drops whatever fragment the container holds, so one screen shows at a time;
        // commit only schedules the change, which runs when the main looper next runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void showPermissionsDisclaimer() {
        showFragment(PermissionsDisclaimerFragment.newInstance());
    }

    @Override
    public void showGettingLocation() {
        showFragment(GetLocationFragment.newInstance());
    }

    @Override
    public void showOximeter() {
        showFragment(OximeterFragment.newInstance());
    }

    @Override
    public void showSearchPoi() {
        showFragment(SearchPoiFragment.newInstance());
    }

    /**
     * Asks for the altitude in metres; an empty field does nothing.
     */
    @Override
    public void showSetAltitude() {
        final EditText input = new EditText(this);
        // The signed flag lets a minus sign in, for places below sea level; with no decimal flag
        // only whole numbers can be typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        input.setHint(R.string.set_altitude_hint);

        new AlertDialog.Builder(this)
                .setTitle(R.string.set_altitude)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A null result skips both steps and the dialog just closes.
                        Integer altitude = Metrics.parseInteger(input.getText().toString());
                        if (altitude != null) {
                            // The value reaches the presenter before the oximeter screen is
                            // created.
                            mainPresenter.setOximeterAltitude(altitude);
                            showOximeter();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void showRamLabsOnGPlay() {
        showOnGPlay("RamLabs");
    }

    @Override
    public void showWorldSummitsOnGPlay() {
        showOnGPlay("WorldSummits");
    }

    private void showOnGPlay(String query) {
        // Both callers pass one word with no spaces, so the query needs no escaping.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + query)));
    }

    @Override
    public void showAds() {
        AdView adView = (AdView) findViewById(R.id.adView);
        // Each call sends a fresh ad request for the banner in activity_main.
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public MainPresenter getPresenter() {
        return mainPresenter;
    }
}

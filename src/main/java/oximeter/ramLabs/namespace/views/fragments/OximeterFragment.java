/*
 * Shows the altitude reading. OximeterPresenterImpl, created in onCreate from the host activity's
 * presenter, pushes values through the OximeterView methods. It sets the altitude in metres and
 * feet, the oxygen percentage with a colour, a boiling point given in Fahrenheit and shown in both
 * scales, an altitude-band comment, an optional location line, and a meter bitmap sized from
 * getOximeterBitmapWidth. Four click listeners pass share, set-altitude, search and
 * powereByRamlabs taps to the presenter. showShare registers an image with the media scanner and
 * then opens a share chooser.
 */
package oximeter.ramLabs.namespace.views.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import common.ramlabs.namespace.base.BaseFragment;

import java.util.Locale;

import oximeter.ramLabs.namespace.R;
import oximeter.ramLabs.namespace.interfaces.presenters.OximeterPresenter;
import oximeter.ramLabs.namespace.interfaces.views.MainView;
import oximeter.ramLabs.namespace.interfaces.views.OximeterView;
import oximeter.ramLabs.namespace.presenters.OximeterPresenterImpl;

public class OximeterFragment extends BaseFragment
                                implements OximeterView {

    OximeterPresenter presenter;

    // Views
    @Bind(R.id.textAltitudeValue)
    TextView textAltitudeValue;

    @Bind(R.id.meterImageView)
    ImageView meterImageView;

    @Bind(R.id.textPercentValue)
    TextView textPercentValue;

    @Bind(R.id.shareButton)
    ImageButton shareButton;

    @Bind(R.id.buttonSetAltitude2)
    Button buttonSetAltitude2;

    @Bind(R.id.textBoilPoint)
    TextView textBoilPoint;

    @Bind(R.id.textComment)
    TextView textComment;

    @Bind(R.id.buttonShowSearch)
    Button buttonShowSearch;

    @Bind(R.id.textLocation)
    TextView textLocation;

    @Bind(R.id.powereByRamlabs)
    RelativeLayout powereByRamlabs;

    public static OximeterFragment newInstance() {
        OximeterFragment fragment = new OximeterFragment();
        return fragment;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The host activity must implement MainView, or this cast throws ClassCastException.
        presenter = new OximeterPresenterImpl(this, ((MainView) getActivity()).getPresenter() );
        super.initializePresenter(presenter);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_oximeter, container, false);

        // All four listeners below need the bound views, so binding has to come first.
        ButterKnife.bind(this, view);

        shareButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                presenter.onShareClick();
        }});

        buttonSetAltitude2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                presenter.onSetAltitudeClick();
            }});

        buttonShowSearch.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                presenter.onSearchClick();
            }});

        powereByRamlabs.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                presenter.onRamLabsClick();
            }});

        return view;
    }

    public void setAltitude(int altitude)
    {
        // Uses 3.28084 feet per metre, and the int cast truncates: 1000 gives "1000m / 3280f"
        // because 3280.84 becomes 3280.
        textAltitudeValue.setText(
                altitude + "m / " + (int)(altitude*3.28084f) + "f"
        );
    }

    @Override
    public void setLocationText(String locationText)
    {
        // An empty string hides the row with GONE so it takes no space; a null string would throw
        // here.
        if (!locationText.isEmpty()) {
            textLocation.setText(locationText);
            textLocation.setVisibility(View.VISIBLE);
        }
        else {
            textLocation.setVisibility(View.GONE);
        }
    }

    @Override
    public void showComment(int altitude, int o2color)
    {
        // Repeats the setAltitude formatting, so a showComment call alone keeps the altitude text
        // current.
        textAltitudeValue.setText(altitude + "m / " + (int)(altitude*3.28084f) + "f");
        // Bands are 3000–3999, 4000–4999, 5000–5999, 6000–7799 and 7800 up, and they cover every
        // value from 3000, so one string is always set. For example, 4500 selects altitude_4000.
        // Below 3000 the comment is hidden and o2color is ignored.
        if (altitude >= 3000){
            if (altitude < 4000) {
                textComment.setText(getString(R.string.altitude_3000));
            }
            else if (altitude >= 4000 && altitude < 5000) {
                textComment.setText(getString(R.string.altitude_4000));
            }
            else if (altitude >= 5000 && altitude < 6000) {
                textComment.setText(getString(R.string.altitude_5000));
            }
            else if (altitude >= 6000 && altitude < 7800) {
                textComment.setText(getString(R.string.altitude_6000));
            }
            else if (altitude >= 7800) {
                textComment.setText(getString(R.string.altitude_7800));
            }

            textComment.setTextColor(o2color);
            textComment.setVisibility(View.VISIBLE);
        }
        else {
            textComment.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPercent(float o2Percent, int color) {
        // Locale.ENGLISH fixes the decimal point regardless of device language; for example, 15.66
        // shows as "15.7%".
        textPercentValue.setText(String.format(Locale.ENGLISH,"%.1f",o2Percent)+"%");
        textPercentValue.setTextColor(color);
    }

    @Override
    public void setBoilPoint(float boilPoint) {
        // 0.5555556 approximates 5/9 for Fahrenheit to Celsius: 212 gives 0.5555556 × 180 ≈ 100.0,
        // so the text ends "100.0ºC / 212.0ºF".
        float celsius = 0.5555556f * (boilPoint - 32f);

        textBoilPoint.setText(getString(R.string.boil_point) + " " +
                String.format(Locale.ENGLISH,"%.1f",celsius) + "ºC / " +
                String.format(Locale.ENGLISH,"%.1f",boilPoint) + "ºF"
        );
    }

    @Override
    public void setOximeterBitmap(Bitmap bmp) {
        // Passing the resources lets the drawable use the display density, and invalidate forces
        // the ImageView to redraw with the new image.
        meterImageView.setImageDrawable(new BitmapDrawable(getResources(), bmp));
        meterImageView.invalidate();
    }

    @Override
    public float getOximeterBitmapWidth() {
        // getWidth is 0 until the view has been laid out, so a presenter that asks earlier gets 0.
        return this.meterImageView.getWidth();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void showShare(String path) {

        // The media-scan broadcast indexes the file before sharing. The same string goes through
        // Uri.parse for both intents, so it must work as a URI for each.
        getActivity().sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(path)));

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("image/jpeg");
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        // The chooser lets the user pick the receiving app for the JPEG; request code 0 marks this
        // launch in onActivityResult.
        startActivityForResult(Intent.createChooser(sendIntent,
                getString(R.string.share)),
                0);
    }


}

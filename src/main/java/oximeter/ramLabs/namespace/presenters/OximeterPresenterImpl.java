/*
 * Presenter for the oxygen meter screen. When ready, it starts a Handler loop that moves an
 * animation fraction toward 1 every 75 ms, redrawing a gauge bitmap and pushing altitude, O2
 * percentage, boiling point and colour to the view until it reaches the main presenter's altitude.
 * Pausing stops the loop, and destroying recycles the cached bitmaps. Sharing first checks
 * write-storage permission, asking through Dexter if needed. It then renders the gauge and text
 * onto a larger background, writes it as a JPEG and gives the path to the view. Navigation clicks
 * are forwarded to the main presenter.
 */
package oximeter.ramLabs.namespace.presenters;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import common.ramlabs.namespace.base.BasePresenterImpl;
import common.ramlabs.namespace.permissions.CheckPermissionsInteractor;
import common.ramlabs.namespace.permissions.CheckPermissionsInteractorImpl;
import common.ramlabs.namespace.utils.AndroidUtils;
import common.ramlabs.namespace.utils.AppRater;
import common.ramlabs.namespace.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import oximeter.ramLabs.namespace.R;
import oximeter.ramLabs.namespace.interfaces.presenters.MainPresenter;
import oximeter.ramLabs.namespace.interfaces.presenters.OximeterPresenter;
import oximeter.ramLabs.namespace.interfaces.views.OximeterView;

public class OximeterPresenterImpl extends BasePresenterImpl implements OximeterPresenter {

    private OximeterView view;
    private MainPresenter mainPresenter;

    /**
     * Stops a second permission request from being issued while one still waits for its Dexter
     * callback.
     */
    private boolean checkPermissionsWorkInProgress = false;

    private Handler mHandler;
    /**
     * A null task means no animation loop is running. StartTimer and DisableTimer use it as the
     * running flag.
     */
    private Runnable mTimerTask;

    /**
     * Integer division 1000 / 75 gives 13, which is the divisor for every animation step.
     */
    private final int refreshMilis = 75;
    private final int animationMilis = 1000;

    private Bitmap meterBck;
    private Bitmap meterBmp;

    /**
     * Fraction of the final altitude currently shown, from 0 to 1. It is not reset between timer
     * runs. After a finished animation it stays at 1, so a restart computes a zero step and
     * redraws the final frame at once.
     */
    private float currentAltitudePercent;
    private int width;

    /**
     * Set while Redraw runs so a non-final tick skips drawing. The final frame draws regardless of
     * this flag.
     */
    private boolean IsDrawing = false;

    public OximeterPresenterImpl(OximeterView view, MainPresenter mainPresenter) {
        super(view);

        this.view = view;
        this.mainPresenter = mainPresenter;
    }

    @Override
    public void onReady() {
        super.onReady();

        StartTimer();

    }

    @Override
    public void onPause() {
        super.onPause();

        DisableTimer();
    }

    @Override
    public void onDestroy() {
        // Exceptions raised during teardown are swallowed.
        try {
            super.onDestroy();

            if (meterBck != null) {
                meterBck.recycle();
                meterBck = null;
            }

            if (meterBmp != null) {
                meterBmp.recycle();
                meterBmp = null;
            }

            System.gc();
        } catch (Exception e) {
        }
    }


    @Override
    public void onSetAltitudeClick() {
        mainPresenter.onSetAltitudeClicked();
    }

    /**
     * Piecewise linear interpolation over 1000 m bands. For example, 2500 m falls in the 2000–3000
     * band and gives 79 + (−9 / 1000) × 500 = 74.5. Altitudes of 0 or below return 100. Above 8000
     * m the last band is extrapolated, so 16000 m gives −1, which is then clamped to 0.
     */
    private float GetO2Percent(int altitude) {
        float o2 = 100f;

        // Altitude tranform to linear function.

        if (altitude > 0 && altitude < 1000) {
            o2 = GetO2Percent(altitude, 0, 1000, 100, 89);
        } else if (altitude >= 1000 && altitude < 2000) {
            o2 = GetO2Percent(altitude, 1000, 2000, 89, 79);
        } else if (altitude >= 2000 && altitude < 3000) {
            o2 = GetO2Percent(altitude, 2000, 3000, 79, 70);
        } else if (altitude >= 3000 && altitude < 4000) {
            o2 = GetO2Percent(altitude, 3000, 4000, 70, 62);
        } else if (altitude >= 4000 && altitude < 5000) {
            o2 = GetO2Percent(altitude, 4000, 5000, 62, 55);
        } else if (altitude >= 5000 && altitude < 6000) {
            o2 = GetO2Percent(altitude, 5000, 6000, 55, 49);
        } else if (altitude >= 6000 && altitude < 7000) {
            o2 = GetO2Percent(altitude, 6000, 7000, 49, 44);
        } else if (altitude >= 7000 && altitude < 8000) {
            o2 = GetO2Percent(altitude, 7000, 8000, 44, 39);
        } else if (altitude >= 8000) {
            o2 = GetO2Percent(altitude, 8000, 9000, 39, 34);
        }

        if (o2 < 0)
            o2 = 0;

        return o2;
    }

    private float GetO2Percent(int altitude, int x1, int x2, int y1, int y2) {
        // The cast applies to the numerator, so the slope is computed in float and not truncated
        // by integer division.
        return (float) (y2 - y1) / (x2 - x1) * (altitude - x1) + y1;
    }

    /**
     * Converts metres to feet, gets pressure from the barometric formula, then applies a
     * logarithmic fit. At 0 m the pressure is 29.921 and the result is about 212, the sea-level
     * boiling point of water in degrees Fahrenheit.
     */
    private float GetBoilPoint(int altitude) {
        float h = altitude * 3.28084f;  // To Feet
        // barometric pressure at the given height
        float pressure = 29.921f * (float) Math.pow(1 - 6.8752997e-06f * h, 5.25589990615844726563);
        return 49.161f * (float) Math.log(pressure) + 44.932f;
    }

    /**
     * Shows the location as degrees:minutes:seconds. Accuracy, truncated to whole metres, is added
     * only when it is positive. With no location the text is cleared, and nothing happens while
     * the view is disabled.
     */
    private void setLocationText() {
        if (isViewEnabled) {
            if (mainPresenter.getOximeterLocation() != null) {
                String latitude, longitude;

                latitude = Location.convert(mainPresenter.getOximeterLocation().getLatitude(), Location.FORMAT_SECONDS);
                longitude = Location.convert(mainPresenter.getOximeterLocation().getLongitude(), Location.FORMAT_SECONDS);

                String text = latitude + " , " + longitude;

                if (mainPresenter.getOximeterLocation().getAccuracy() > 0)
                    text = text + " ( " + (int) mainPresenter.getOximeterLocation().getAccuracy() + "m )";

                view.setLocationText(text);
            } else {
                view.setLocationText("");
            }
        }
    }

    /**
     * Does nothing if a loop already exists. The Handler is bound to the calling thread's looper.
     */
    private void StartTimer() {
        if (mTimerTask == null) {
            mHandler = new Handler();
            mTimerTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        width = (int) view.getOximeterBitmapWidth();
                        int finalAltitude = mainPresenter.getOximeterAltitude();
                        // Each frame covers one thirteenth of the remaining altitude, which makes
                        // the animation ease out. For example, a target of 2000 m from a fraction
                        // of 0 gives a step of about 153.8 m. The next step is about 142 m, and
                        // the loop stops once a step drops below 0.1 m.
                        float nextStep = (finalAltitude - (finalAltitude * currentAltitudePercent)) / (animationMilis / refreshMilis);
                        // With finalAltitude of 0 or less, nextStep is never at least 0.1, so the
                        // animation finishes at once and the divide by finalAltitude below is never
                        // reached.
                        if (nextStep >= 0.1f) {

                            if (!IsDrawing) {
                                Redraw(width, finalAltitude);
                            }

                            // Converts the altitude step into a fraction step, e.g. 153.8 / 2000 ≈
                            // 0.077.
                            currentAltitudePercent += nextStep / finalAltitude;

                            mHandler.postAtTime(this, SystemClock.uptimeMillis() + refreshMilis);
                        } else {
                            // Snapping to exactly 1 makes Redraw's equality check true, so the
                            // final comment is shown.
                            currentAltitudePercent = 1;

                            Redraw(width, finalAltitude);

                            setLocationText();

                            // The loop is cleared before the rater runs, so a later onReady can
                            // create a new loop.
                            DisableTimer();

                            AppRater.app_launched(getContext(),
                                    R.string.app_name,
                                    "oximeter.ramLabs.namespace",
                                    R.string.rate_this_app_title,
                                    R.string.rate_this_app_text,
                                    R.string.rate_this_app_later,
                                    R.string.rate_this_app_no);
                        }
                    } catch (Exception e) {
                    }
                }
            };
            // The first tick runs synchronously; later ticks are posted through the Handler.
            mTimerTask.run();        //start the runnable - running the loop
        }
    }

    /**
     * Removes any pending tick. Nulling the task lets StartTimer build a fresh loop.
     */
    private void DisableTimer() {
        if (mTimerTask != null) {
            mHandler.removeCallbacks(mTimerTask);
            mTimerTask = null;
        }
    }

    private void Redraw(int width, int finalAltitude) {
        IsDrawing = true;
        int altitude = (int) (finalAltitude * currentAltitudePercent);
        // Percentage and boiling point are scaled by the fraction so they sweep up from zero along
        // with the altitude. For example, a target of 3000 m at fraction 0.5 gives 1500 m, 84% O2
        // and a shown value of 42.
        float percent = GetO2Percent(altitude) * currentAltitudePercent;
        float boilPointTemp = GetBoilPoint(altitude) * currentAltitudePercent;

        int b = 0;
        // Green follows the percentage and red is its complement: 100% gives pure green, and 50%
        // gives g 127, r 128.
        int g = (int) (255 * (percent / 100));
        int r = 255 - g;
        int color = Color.argb(255, r, g, b);    // axix meter color - changes between green = 100% and red = 0%

        try {
            Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            myPaint.setStrokeWidth(5 * getContext().getResources().getDisplayMetrics().density);
            myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            myPaint.setTextSize(10 * getContext().getResources().getDisplayMetrics().density);

            // A new square bitmap, sized to the view's width, is created for every frame.
            meterBmp = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_4444);            //defaultCanvas
            Canvas meterCanvas = new Canvas(meterBmp);                                        //defaultCanvas

            // The angle is in radians: −5π/4 plus 3π/2 times the fraction, a 270° sweep. In screen
            // coordinates 0% points down-left, 50% points straight up and 100% points down-right.
            float angle = -3.926991f + 4.712389f * (percent / 100);        // angle of the line on the o2 percent meter

            // keep the background bitmap cached between redraws
            if (meterBck == null) {
                meterBck = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.meter);
            }

            meterCanvas.drawBitmap(meterBck, 0, 0, null);                                    //defaultcanvas
            myPaint.setColor(color);
            // The needle runs from the bitmap centre with length width / 3.3.
            meterCanvas.drawLine(width / 2, width / 2, (width / 2) + (float) Math.cos(angle) * width / 3.3f, (width / 2) + (float) Math.sin(angle) * width / 3.3f, myPaint);

            if (isViewEnabled) {

                view.setAltitude(altitude);
                view.setPercent(percent, color);
                view.setBoilPoint(boilPointTemp);
                view.setOximeterBitmap(meterBmp);

                // The comment is shown only on the final frame, where the fraction was snapped to
                // 1.
                if (currentAltitudePercent == 1) {
                    view.showComment(altitude, color);
                }


            }
        } catch (Exception e) {
        }
        // Cleared even after a swallowed drawing exception, so later ticks can draw again.
        IsDrawing = false;
    }

    @Override
    public void onShareClick() {

        CheckPermissionsInteractor checkPermissionsInteractor = new CheckPermissionsInteractorImpl();

        // Where runtime checks apply and storage write is not granted, the image is produced only
        // after the grant callback. Otherwise it is rendered right away.
        if (AndroidUtils.mustCheckPermissions() && !checkPermissionsInteractor.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, getContext())) {
            checkAppPermissions();
        } else {
            oximeterToJpeg();
        }

    }

    @Override
    public void onSearchClick() {
        mainPresenter.onSearchClick();
    }

    @Override
    public void onRamLabsClick() {
        mainPresenter.onRamLabsClick();
    }

    private void checkAppPermissions() {

        CheckPermissionsInteractor checkPermissionsInteractor = new CheckPermissionsInteractorImpl();

        // Skipped while this presenter's own request or any other pending request is outstanding.
        if (!checkPermissionsWorkInProgress && !checkPermissionsInteractor.hasPendingPermissionRequests()) {
            checkPermissionsWorkInProgress = true;
            checkPermissionsInteractor.checkAppPermissions(new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    checkPermissionsWorkInProgress = false;

                    if (isViewEnabled) {

                        // Short delay before creating the image
                        Handler handler = new Handler();
                        // Renders 300 ms after the grant, and only if the view was enabled when
                        // the grant arrived.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                oximeterToJpeg();
                            }
                        }, 300);
                    }
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {
                    checkPermissionsWorkInProgress = false;
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    // Continues the request without showing a rationale and clears the in-progress
                    // flag.
                    token.continuePermissionRequest();
                    checkPermissionsWorkInProgress = false;
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }


    // Renders the oximeter onto the share background and saves it as a JPEG.
    private void oximeterToJpeg() {

        // Uses the final altitude, not the animated fraction, so the shared image always shows the
        // end state.
        int finalAltitude = mainPresenter.getOximeterAltitude();
        String SCREENSHOTS_LOCATIONS = new File(Environment.getExternalStorageDirectory(), getContext().getString(R.string.app_main_photo_folder)).getAbsolutePath();

        Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        myPaint.setStrokeWidth(5 * getContext().getResources().getDisplayMetrics().density);
        myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        myPaint.setTextSize(20 * getContext().getResources().getDisplayMetrics().density);
        myPaint.setColor(Color.WHITE);

        Bitmap bck = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.main480x800_share);

        // Half the background width serves as the gauge size for the needle geometry and text
        // positions.
        int width = bck.getWidth() / 2;

        // Replaces the shared meterBmp field, so onDestroy recycles this image instead of the last
        // on-screen frame.
        meterBmp = Bitmap.createBitmap(bck.getWidth(), bck.getHeight(), Bitmap.Config.ARGB_4444);     // creator - where we produce a canvas in the system !
        Canvas meterCanvas = new Canvas(meterBmp);                                        // container for canvas and canvasdevice (memory it lives within)

        float percent = GetO2Percent(finalAltitude);                            // transform altitude to o2percent

        float angle = -3.926991f + 4.712389f * (percent / 100f);                // set the angle for the meter stick
        int g = (int) (255 * (percent / 100f));
        int r = 255 - g;
        int color = Color.argb(255, r, g, 0);

        if (meterBck == null) {
            meterBck = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.meter);
        }

        meterCanvas.drawBitmap(bck, 0, 0, null);                                        // show the bck ok!

        // Top-left corner that centres the meter drawable horizontally and vertically in the
        // background.
        float centerX = width - meterBck.getWidth() / 2;
        float centerY = bck.getHeight() / 2 - meterBck.getWidth() / 2;

        meterCanvas.drawBitmap(meterBck, centerX, centerY, null);                        // show the bck ok inside the bck!
        myPaint.setColor(color);
        // The needle pivot is offset width / 2 from the meter's top-left corner, and its length is
        // width / 3.3, as in Redraw.
        meterCanvas.drawLine(width / 2 + centerX, width / 2 + centerY, (width / 2 + centerX) + (float) Math.cos(angle) * width / 3.3f, (width / 2 + centerY) + (float) Math.sin(angle) * width / 3.3f, myPaint);        // draw the stick within!!

        myPaint.setColor(Color.WHITE);
        myPaint.setStrokeWidth(1);
        myPaint.setTextSize(25 * getContext().getResources().getDisplayMetrics().density);
        // Feet are truncated, so 2000 m is printed as 6561 f.
        meterCanvas.drawText(getContext().getString(R.string.altitude) + " " + finalAltitude + "m / " + (int) (finalAltitude * 3.28084f) + "f", (float) width / 4, width, myPaint);
        myPaint.setTextSize(30 * getContext().getResources().getDisplayMetrics().density);
        meterCanvas.drawText(getContext().getString(R.string.percent_desc), (float) width / 4, bck.getHeight() - width * 0.9f, myPaint);
        myPaint.setTextSize(40 * getContext().getResources().getDisplayMetrics().density);
        myPaint.setColor(color);
        // One decimal place, using the device locale's decimal separator.
        meterCanvas.drawText(String.format(Locale.getDefault(), "%.1f", percent) + "%", width / 1.4f, bck.getHeight() - width * 0.6f, myPaint);


        try {
            File sddir = new File(SCREENSHOTS_LOCATIONS);
            if (!sddir.exists()) {
                sddir.mkdirs();
            }
            // The file name is the current time in milliseconds since the epoch.
            String tmpUri = SCREENSHOTS_LOCATIONS + "/" + System.currentTimeMillis() + ".jpg";
            FileOutputStream fos = new FileOutputStream(tmpUri);
            try {
                meterBmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            } finally {
                // The stream is closed even if compression or flushing fails.
                fos.close();
            }

            if (isViewEnabled) {
                view.showShare(tmpUri);
            }
        } catch (OutOfMemoryError e) {
            Log.e("oximeterToJpeg Error OutOfMemoryError: ", e);
        } catch (IOException e) {
            Log.e("oximeterToJpeg Error IOException: ", e);
        } catch (Exception e) {
            Log.e("oximeterToJpeg Error Exception: ", e);
        }
    }


}

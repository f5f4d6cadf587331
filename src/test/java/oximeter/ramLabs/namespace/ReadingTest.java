/*
 * Robolectric tests of the reading screen and the features around it: typing an altitude, the
 * oxygen percentage, boiling point and meter drawn for that altitude, the comment chosen by
 * altitude band, the rate prompt from AppRater, and sharing a snapshot. Each test launches through
 * helpers inherited from AppTest, then drives views by id and checks their text, visibility or
 * pixels. The rate-prompt tests seed the "apprater" shared preferences (launch_count,
 * date_firstlaunch) before AppRater runs. The share tests inspect the photo folder, the broadcasts
 * and the started activities that Robolectric records.
 */
package oximeter.ramLabs.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import common.ramlabs.namespace.utils.AppRater;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import oximeter.ramLabs.namespace.views.fragments.OximeterFragment;

public class ReadingTest extends AppTest {

    /**
     * Sharing needs this permission: one share test grants it directly, and the other answers it
     * through the permission prompt.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void manualAltitudeIsClampedAndShown() {
        startAtAltitude("1500");
        assertTrue(screen() instanceof OximeterFragment);
        // Feet are metres times about 3.2808: 1500 m gives 4921.3, shown as 4921.
        assertEquals("1500m / 4921f", text(R.id.textAltitudeValue));

        click(R.id.buttonSetAltitude2);
        // Out-of-range entries are clamped: -20 becomes 5 m (16.4 f, shown as 16) and 12000
        // becomes 9000 m (29527.6 f, shown as 29527), so the fraction is dropped, not rounded.
        typeAltitude("-20");
        assertEquals("5m / 16f", text(R.id.textAltitudeValue));
        click(R.id.buttonSetAltitude2);
        typeAltitude("12000");
        assertEquals("9000m / 29527f", text(R.id.textAltitudeValue));

        // An empty entry keeps the same fragment instance and the last altitude, so it is ignored
        // rather than reloading or resetting the reading.
        Object shown = screen();
        click(R.id.buttonSetAltitude2);
        typeAltitude("");
        assertSame(shown, screen());
        assertEquals("9000m / 29527f", text(R.id.textAltitudeValue));
    }

    @Test
    public void readingShowsOxygenBoilingPointAndNeedle() {
        startAtAltitude("1500");
        // At 1500 m the oxygen value is shown with one decimal, and the boiling point is given in
        // both scales.
        assertEquals("84.0%", text(R.id.textPercentValue));
        assertEquals("Water boils at 95.1ºC / 203.1ºF", text(R.id.textBoilPoint));
        // At 1500 m no band comment shows, and a typed altitude brings no coordinates, so the
        // location line stays hidden.
        assertFalse(visible(R.id.textComment));
        assertFalse(visible(R.id.textLocation));

        // At 84% the needle, mostly green, points right of the dial's centre.
        Bitmap meter = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.meterImageView)).getDrawable()).getBitmap();
        // Samples a point 60 px right of centre and 2 px below it, where the needle lies at this
        // reading: red under 60 and green over 180.
        int needle = meter.getPixel(meter.getWidth() / 2 + 60, meter.getHeight() / 2 + 2);
        assertTrue(Color.red(needle) < 60 && Color.green(needle) > 180);
        // The mirrored point left of centre has equal red and green, a neutral dial colour, which
        // shows the needle is not drawn there.
        int dial = meter.getPixel(meter.getWidth() / 2 - 60, meter.getHeight() / 2 + 2);
        assertEquals(Color.red(dial), Color.green(dial));
    }

    @Test
    public void commentFollowsAltitudeBands() {
        startAtAltitude("4500");
        TextView comment = main.findViewById(R.id.textComment);
        assertEquals(main.getString(R.string.altitude_4000), comment.getText().toString());
        // The comment for this band is drawn in rgb(106, 149, 0).
        assertEquals(Color.rgb(106, 149, 0), comment.getCurrentTextColor());

        // Each pair holds a typed altitude and the name of the expected string; 5999 still giving
        // altitude_5000 and 6000 giving altitude_6000 fix the edge between those two bands.
        String[][] bands = {{"3000", "altitude_3000"}, {"5999", "altitude_5000"}, {"6000", "altitude_6000"}, {"7800", "altitude_7800"}};
        for (String[] band : bands) {
            click(R.id.buttonSetAltitude2);
            typeAltitude(band[0]);
            // The string is looked up by name at run time; a misspelt name yields 0, and getString
            // then throws instead of comparing.
            int res = main.getResources().getIdentifier(band[1], "string", main.getPackageName());
            // The altitude is the assertion message, so a failure names the band.
            assertEquals(band[0], main.getString(res), text(R.id.textComment));
        }
    }

    @Test
    public void ratePromptShowsAfterSevenUsesOverThreeDays() {
        SharedPreferences prefs = app.getSharedPreferences("apprater", 0);
        // Six launches are recorded and the first launch is set 4 days back (4 × 86,400,000 ms),
        // so one more counted launch at startup meets both conditions in the test name.
        prefs.edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 86400000L).commit();
        startAtAltitude("1500");

        AlertDialog rate = dialog();
        assertEquals(main.getString(R.string.rate_this_app_title), shadowOf(rate).getTitle().toString());
        // The message carries the app name passed as R.string.app_name.
        assertTrue(shadowOf(rate).getMessage().toString().contains("Oximeter"));
        press(rate, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=oximeter.ramLabs.namespace"), store.getData());

        // ShadowAlertDialog.reset clears Robolectric's record of the latest dialog, so the check
        // below sees only a new one. After the positive answer, a further launch shows nothing
        // even though the count is past seven.
        ShadowAlertDialog.reset();
        AppRater.app_launched(main, R.string.app_name, "p", R.string.rate_this_app_title, R.string.rate_this_app_text,
                R.string.rate_this_app_later, R.string.rate_this_app_no);
        assertNull(dialog());
    }

    @Test
    public void ratePromptThresholdsAndRefusal() {
        // Starts without an altitude; every AppRater call in this test is made directly through
        // launched().
        startMain();
        SharedPreferences prefs = app.getSharedPreferences("apprater", 0);
        // Calls 1 to 6 show nothing, even after the first launch is moved four days back at call
        // 6. Call 7 shows the prompt.
        for (int i = 1; i <= 7; i++) {
            launched();
            if (i == 6)
                prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 86400000L).commit();
            assertEquals("call " + i, i == 7, dialog() != null);
        }
        ShadowAlertDialog.reset();
        // With the count past seven but the first launch only two days back, no dialog shows, so
        // both conditions are needed.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 2 * 86400000L).commit();
        launched();
        assertNull(dialog());

        // A first launch 1 ms after the epoch is far enough back. After the neutral answer the
        // next launch prompts again, and after the negative answer the following launch does not.
        prefs.edit().putLong("date_firstlaunch", 1).commit();
        launched();
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        ShadowAlertDialog.reset();
        launched();
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        ShadowAlertDialog.reset();
        launched();
        assertNull(dialog());
    }

    /**
     * Makes the same call as the start-up path checked above, with the real package id.
     */
    private void launched() {
        AppRater.app_launched(main, R.string.app_name, "oximeter.ramLabs.namespace", R.string.rate_this_app_title,
                R.string.rate_this_app_text, R.string.rate_this_app_later, R.string.rate_this_app_no);
    }

    @Test
    public void shareWritesJpegAndOpensChooser() throws Exception {
        startAtAltitude("1500");
        // Granted before the tap, so the share completes without a prompt.
        shadowOf(app).grantPermissions(WRITE);
        click(R.id.shareButton);
        assertShared();
    }

    @Test
    public void shareAsksForStoragePermission() throws Exception {
        startAtAltitude("1500");
        click(R.id.shareButton);
        // After a refusal, photos() is null, meaning the photo folder does not exist at all.
        answerDexter(false, WRITE);
        assertNull(photos());

        click(R.id.shareButton);
        answerDexter(true, WRITE);
        // Unlike the pre-granted case, the share that follows a grant is checked only after 300 ms
        // have been idled.
        idleFor(300);
        assertShared();
    }

    private File[] photos() {
        // listFiles gives null when the folder is missing; the refusal case relies on that.
        return new File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_main_photo_folder)).listFiles();
    }

    private void assertShared() throws Exception {
        File[] photos = photos();
        // Expects exactly one snapshot, named by digits only and decoding as a 480 × 800 JPEG.
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().matches("\\d+\\.jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        byte[] jpeg = Files.readAllBytes(photos[0].toPath());
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(480, image.getWidth());
        assertEquals(800, image.getHeight());

        // The newest broadcast asks the media scanner to index the file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(photos[0].getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNotNull(send.getType());
    }
}

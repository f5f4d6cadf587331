/*
 * Checks the ad banner and the file logger, which an Oximeter/Logs folder holding a level file
 * switches on. startLoggingAt writes the level and reruns the application's onCreate so the logger
 * reads it again. The tests cover no logging without the folder, filtering by level, moving a full
 * log aside, and the banner's ad unit.
 */
package oximeter.ramLabs.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Environment;

import com.google.android.gms.ads.AdView;

import common.ramlabs.namespace.utils.FileTools;
import common.ramlabs.namespace.utils.Log;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import oximeter.ramLabs.namespace.views.fragments.PermissionsDisclaimerFragment;

public class AppServicesTest extends AppTest {

    private final File logs = new File(Environment.getExternalStorageDirectory(), "Oximeter/Logs");

    /** Starts the app again with the Logs folder holding the given level. */
    private String startLoggingAt(String level) throws Exception {
        logs.mkdirs();
        FileTools.writeTextFile(level, logs + "/LogFileLevel.cfg");
        app.onCreate();
        return logs + "/debug.log";
    }

    @Test
    public void fileLogWritesToTheAppsLogsFolder() throws Exception {
        // The trailing newline checks that the level is still read.
        String debugLog = startLoggingAt("1\n");
        Log.e("Something failed");
        String text = FileTools.readTextFile(debugLog);
        // Each entry is a prefix, then " - LEVEL: ", the message and CRLF, with the start line
        // first.
        assertTrue(text, text.matches("(?s).* - INFO: Oximeter Starting!!\r\n.* - ERROR: Something failed\r\n"));
    }

    @Test
    public void fileLogFiltersByLevelAndIsOffWithoutFolder() throws Exception {
        Log.e("Nowhere");
        assertFalse(logs.exists());

        String debugLog = startLoggingAt("2");
        Log.i("Info line");
        Log.w("Warn line");
        Log.e("Error line");
        String text = FileTools.readTextFile(debugLog);
        // At level 2 the INFO start line and INFO messages are dropped; WARN and ERROR stay in
        // call order.
        assertFalse(text.contains("Info line") || text.contains("Starting"));
        assertTrue(text.indexOf("WARN: Warn line") < text.indexOf("ERROR: Error line"));
    }

    @Test
    public void fileLogMovesABigLogAside() throws Exception {
        String debugLog = startLoggingAt("3");
        // MaxFileBytes + 1 = 1,048,577 ASCII characters, one UTF-8 byte each, so the file is one
        // byte over the limit.
        char[] big = new char[(int) FileTools.MaxFileBytes + 1];
        Arrays.fill(big, 'x');
        FileTools.writeTextFile(new String(big), debugLog);
        Log.e("After rotation");

        assertTrue(FileTools.readTextFile(debugLog).matches(".* - ERROR: After rotation\r\n"));
        // The moved file is renamed with date and time digits; exactly one exists and it keeps
        // every byte.
        File[] older = logs.listFiles((dir, name) -> name.matches("debug\\d{2}_\\d{2}_\\d{4}_\\d{2}_\\d{2}_\\d{2}\\.log"));
        assertEquals(1, older.length);
        assertEquals(big.length, older[0].length());
    }

    @Test
    public void adBannerLoadsTheTestUnit() {
        startMain(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        AdView banner = main.findViewById(R.id.adView);
        assertEquals(main.getString(R.string.banner_ad_unit_id), banner.getAdUnitId());
        // Loading right after start shows that showAds ran during startup.
        assertTrue(banner.isLoading());
        idleFor(1000);
        assertTrue(screen() instanceof PermissionsDisclaimerFragment);
    }
}

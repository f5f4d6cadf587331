/*
 * Starts the app with network permissions and checks the tracker's screen name, then continues
 * past the disclaimer. It polls the analytics library's local hit store until an event is saved
 * and checks the screen view and the Permissions/Start event in it.
 */
package oximeter.ramLabs.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

import java.io.File;

/**
 * Alone in its class: the analytics SDK keeps the first application it meets for the whole JVM,
 * and surefire gives each class a JVM of its own.
 */
public class AnalyticsTest extends AppTest {

    @Test
    public void analyticsRecordsScreenViewsAndEvents() throws Exception {
        startMain(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        assertEquals(main.getClass().getCanonicalName(), ((OximeterApp) app).getDefaultTracker().get("&cd"));
        click(R.id.btnContinue);

        File db = app.getDatabasePath("google_analytics_v4.db");
        StringBuilder hits = new StringBuilder();
        // The store is written from a background thread, so each poll rereads every hit from
        // scratch.
        waitFor(() -> {
            hits.setLength(0);
            if (db.exists()) {
                try (SQLiteDatabase store = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                     Cursor cursor = store.rawQuery("SELECT hit_string FROM hits2", null)) {
                    while (cursor.moveToNext())
                        hits.append(cursor.getString(0)).append('\n');
                } catch (RuntimeException notYetCreated) {
                }
            }
            return hits.indexOf("t=event") >= 0;
        });
        assertTrue(hits.toString(), hits.indexOf("cd=" + main.getClass().getCanonicalName()) >= 0);
        assertTrue(hits.indexOf("t=screenview") >= 0);
        // Accepts the category and action in either order; (?s) lets .* cross the newlines between
        // hits.
        assertTrue(hits.toString(), hits.toString().matches("(?s).*ec=Permissions.*ea=Start.*|.*ea=Start.*ec=Permissions.*"));
    }
}

/*
 * Robolectric tests of the summit search screen, run against the service object from AppTest,
 * whose calls counter tells how many requests arrived. A search types text, taps btnSearch, waits
 * for the progress bar to hide and reads the list adapter. Tapping a row returns to the reading
 * screen with that summit's altitude and coordinates. Other tests cover an empty query, an
 * unreachable server, a double tap and the store links in the footers.
 */
package oximeter.ramLabs.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.net.ServerSocket;

import oximeter.ramLabs.namespace.views.fragments.OximeterFragment;
import oximeter.ramLabs.namespace.views.fragments.SearchPoiFragment;

public class SearchTest extends AppTest {

    private void openSearch() {
        startAtAltitude("1500");
        click(R.id.buttonShowSearch);
        assertTrue(screen() instanceof SearchPoiFragment);
    }

    private void type(String query) {
        ((EditText) main.findViewById(R.id.search_text)).setText(query);
    }

    /**
     * Waits until the bar hides, then idles 100 ms more before any rows are read.
     */
    private void searchAndWait(String query) throws InterruptedException {
        type(query);
        click(R.id.btnSearch);
        waitFor(() -> !visible(R.id.progressBar));
        idleFor(100);
    }

    private RecyclerView list() {
        return main.findViewById(R.id.list);
    }

    @Test
    public void searchedSummitBecomesTheReading() throws Exception {
        openSearch();
        type("ever");
        main.findViewById(R.id.btnSearch).performClick();
        // The bar is up right after the tap, before any result, so the answer arrives later and
        // the test must wait.
        assertTrue(visible(R.id.progressBar));
        waitFor(() -> !visible(R.id.progressBar));
        idleFor(100);
        assertEquals(1, list().getAdapter().getItemCount());
        // Only Everest matches "ever"; its row shows the name with the height in brackets.
        assertEquals("Mount Everest ( 8848m )", ((TextView) list().getChildAt(0).findViewById(R.id.toptext)).getText().toString());

        list().getChildAt(0).performClick();
        // Ten seconds of idle time let the work started by the tap finish before the reading
        // screen is checked.
        idleFor(10000);
        assertTrue(screen() instanceof OximeterFragment);
        // 8848 m is 29028.9 f, shown as 29028 because the fraction is dropped.
        assertEquals("8848m / 29028f", text(R.id.textAltitudeValue));
        // The location line gives latitude and longitude in degrees, minutes and seconds, joined
        // by " , ".
        assertEquals(Location.convert(27.9881, Location.FORMAT_SECONDS) + " , "
                + Location.convert(86.9250, Location.FORMAT_SECONDS), text(R.id.textLocation));
    }

    @Test
    public void noMatchEmptyQueryAndServiceDown() throws Exception {
        openSearch();
        searchAndWait("MOUNT");
        // "MOUNT" in capitals still finds four rows, so matching ignores case.
        assertEquals(4, list().getAdapter().getItemCount());

        // An empty query shows no progress and sends no request.
        int calls = service.calls.get();
        type("");
        click(R.id.btnSearch);
        assertFalse(visible(R.id.progressBar));
        assertEquals(calls, service.calls.get());

        // ServerSocket(0) takes a free port, and closing it leaves nothing listening there, so the
        // proxy connection is refused. The old port is restored in finally so that later searches
        // work.
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            searchAndWait("ever");
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // After the failed search the list is still visible and keeps the four earlier rows.
        assertTrue(visible(R.id.list));
        assertEquals(4, list().getAdapter().getItemCount());

        // A query with no match empties the list.
        searchAndWait("zzz");
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void secondTapWhileSearchingSendsNothing() throws Exception {
        openSearch();
        // Two taps are made while one search is running.
        int calls = service.calls.get();
        type("k2");
        main.findViewById(R.id.btnSearch).performClick();
        main.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> !visible(R.id.progressBar));
        // Sleeping 200 ms and idling give a possible second request time to arrive before the
        // count is read; only one was sent.
        Thread.sleep(200);
        idle();
        assertEquals(calls + 1, service.calls.get());

        // Once the first search has finished, a new tap sends a request again.
        searchAndWait("k2");
        assertEquals(calls + 2, service.calls.get());
    }

    @Test
    public void footersOpenTheStore() {
        openSearch();
        click(R.id.powereByWSRel);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://search?q=WorldSummits"), store.getData());

        // The RamLabs footer is tapped on the reading screen of a fresh start.
        closeApp();
        startAtAltitude("1500");
        click(R.id.powereByRamlabs);
        assertEquals(Uri.parse("market://search?q=RamLabs"), shadowOf(main).getNextStartedActivity().getData());
    }
}

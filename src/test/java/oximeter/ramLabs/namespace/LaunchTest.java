/*
 * Runs the launch path without AppTest's setup. The splash activity must start MainActivity after
 * 600 ms but within 660 ms, with just the new-task and clear-task flags. MainActivity built from
 * that intent, with no permission granted, must then show the permissions disclaimer.
 */
package oximeter.ramLabs.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import oximeter.ramLabs.namespace.views.activities.MainActivity;
import oximeter.ramLabs.namespace.views.activities.SplashActivity;
import oximeter.ramLabs.namespace.views.fragments.PermissionsDisclaimerFragment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashStartsMainInFreshTaskWhichShowsDisclaimerWithoutPermission() {
        // Makes sure the manifest's application class is the one in use.
        assertTrue(RuntimeEnvironment.getApplication() instanceof OximeterApp);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Exact equality, so any further flag fails.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());

        // Built from the started intent, so the activity gets the same flags.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // Runs the fragment change committed during startup.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof PermissionsDisclaimerFragment);
    }
}

/*
 * Host stand-in: there is no Android device here, so this starts the app in Robolectric as a
 * launcher would. It launches the manifest's launcher activity (the application being OximeterApp),
 * waits out the splash, follows the activity it starts and prints which activity and screen show.
 */
package oximeter.ramLabs.namespace.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Device.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Device {

        @Test
        public void launch() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());

            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = show(launcher);
            // Unlike a device, where a splash delay passes in real time, this stub moves the main
            // looper's clock ahead by one second; a splash that waits longer would not yet have
            // started its next activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null)
                activity = show(next);

            shadowOf(Looper.getMainLooper()).idle();
            Fragment screen = ((FragmentActivity) activity).getSupportFragmentManager()
                    .findFragmentById(oximeter.ramLabs.namespace.R.id.fragment_container);
            System.out.println("Showing: " + activity.getClass().getName()
                    + " with screen " + (screen == null ? "none" : screen.getClass().getName()));
        }

        private static Activity show(Intent intent) throws ClassNotFoundException {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("Started: " + type.getName());
            return activity;
        }
    }
}

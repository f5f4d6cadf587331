/*
 * Keeps its state in a private preferences file: a launch counter, the first-launch time and a
 * flag that ends all prompting. app_launched updates the first two on each call and decides
 * whether to prompt. The dialog's rate and no buttons set the flag, while later leaves it unset,
 * so the prompt comes back on the next qualifying call.
 */
package common.ramlabs.namespace.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Calendar;

/**
 * Asks the user to rate the app once it has been used often enough for long enough.
 */
public class AppRater {

    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCHES_UNTIL_PROMPT = 7;

    private final static String PREFS_NAME = "apprater";
    private final static String DONT_SHOW_AGAIN = "dontshowagain";
    private final static String LAUNCH_COUNT = "launch_count";
    private final static String DATE_FIRST_LAUNCH = "date_firstlaunch";

    /**
     * Counts the call; from the 7th call on, once 3 days have passed since the first, shows the
     * rate dialog.
     */
    public static void app_launched(Context context, int appNameRes, String packageName, int titleRes,
                                    int textRes, int laterRes, int noRes) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Once the flag is set, the counter stops growing and nothing more is written.
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false))
            return;

        long now = Calendar.getInstance().getTimeInMillis();
        long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        long firstLaunch = prefs.getLong(DATE_FIRST_LAUNCH, 0);
        // A stored 0 means no launch was recorded yet, so the first call records the current time.
        if (firstLaunch == 0)
            firstLaunch = now;

        prefs.edit().putLong(LAUNCH_COUNT, launchCount).putLong(DATE_FIRST_LAUNCH, firstLaunch).apply();

        // 24L keeps the product in long: 3 × 86,400,000 = 259,200,000 ms. A 7th call 4 days after
        // the first prompts, and so does every later call until a button sets the flag.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT && now - firstLaunch >= DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)
            showRateDialog(context, prefs, appNameRes, packageName, titleRes, textRes, laterRes, noRes);
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs, int appNameRes,
                                       final String packageName, int titleRes, int textRes, int laterRes, int noRes) {
        // The title text also labels the rate button; the message formats textRes with the app
        // name as its argument.
        new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(context.getString(textRes, context.getString(appNameRes)))
                .setPositiveButton(titleRes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                        // The flag is saved before the store page opens, so rating ends the
                        // prompts.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    }
                })
                .setNeutralButton(laterRes, null)
                .setNegativeButton(noRes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .show();
    }
}

/*
 * Static platform helpers: whether the SDK level needs runtime permission checks, and hiding the
 * soft keyboard from the window a view is attached to.
 */
package common.ramlabs.namespace.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AndroidUtils {

    /**
     * Runtime permissions apply from Android 6.0 (SDK 23) on.
     */
    public static boolean mustCheckPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 requests a plain hide.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}

/*
 * Small UI helpers for hiding the keyboard, showing a short toast and closing the one shared
 * progress dialog.
 */
package app.velnera.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class Util {

    private static ProgressDialog progressDialog;

    public static void hideSoftKeyboard(Activity activity) {
        // Nothing happens with a null activity or when no view has focus, since the window token
        // comes from the focused view.
        View view = activity == null ? null : activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showToastMsg(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the progress dialog, if one is showing.
     */
    public static void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when not showing, so a stale dialog is not dismissed later.
        progressDialog = null;
    }
}

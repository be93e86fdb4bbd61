package com.garmelia.rapidlove.Utils.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * The app's wait dialog (one at a time) and its short messages.
 */
public class AppHelper {
    /**
     * Static, so showing a dialog dismisses the previous one, even one from another screen.
     */
    private static ProgressDialog mDialog;

    public static void showDialog(Context context, String message) {
        hideDialog();
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(message);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public static void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when not showing, so the old dialog and its context are not kept.
        mDialog = null;
    }

    /**
     * Shows the message from any thread (the save tasks call it from their worker thread).
     */
    public static void CustomToast(Activity activity, String message) {
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }
}

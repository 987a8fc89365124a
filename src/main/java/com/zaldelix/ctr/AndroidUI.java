/*
 * Builds the game's alert and progress dialogs without showing them, so the caller decides when
 * they appear; the alert has only a positive button, and its listener gets that click.
 */
package com.zaldelix.ctr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class AndroidUI {
    public static AlertDialog buildAlert(Activity activity, String title, String message, String okText,
            DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(okText, listener).create();
    }

    public static ProgressDialog buildProgressDialog(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        return dialog;
    }
}

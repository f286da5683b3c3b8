/*
 * Shows a dialog with the sunlight display title and explanation; its one OK button just dismisses
 * it.
 */
package com.ralsalia.irit;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Explains sunlight display in a dialog.
 */
class SunlightHelper {
    void show(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.sunlight_display)
                .setMessage(R.string.sunlight_display_explained)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

/*
 * Click listener that dismisses the Snackbar given to its constructor whenever onClick runs.
 */
package net.cyteria.mydailyhadith.view.activity;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

final class SnackbarDismissListener implements View.OnClickListener {
    final Snackbar snackbar;

    @Override
    public final void onClick(View it) {
        // The clicked view is ignored, so any view using this listener dismisses the same
        // Snackbar.
        this.snackbar.dismiss();
    }

    SnackbarDismissListener(Snackbar snackbar) {
        this.snackbar = snackbar;
    }
}

/*
 * Asks the user to rate the app once the app has been opened threshold times. start counts one
 * opening and, at the threshold, shows a dialog: Rate opens the store page (or the listener), Later
 * starts the count again and Never stops asking, as Rate does.
 */
package rating;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import app.hadith.ui.AppStore;
import app.hadith.ui.StoreType;

import net.cyteria.mydailyhadith.R;

import ratingconfig.DisplayType;

/**
 * The prompt is driven only by start. The launch count and the done flag live in the "RatePrompt"
 * preferences, so they last across starts of the app.
 */
public final class RatePrompt {
    /**
     * When set, the Rate choice calls onRate instead of opening the store; Later and Never call
     * their methods after their preference change.
     */
    public interface Listener {
        void onLater();

        void onRate();

        void onNever();
    }

    private final Activity activity;
    /**
     * The store page opens only when this equals the store that AppStore reports.
     */
    private StoreType storeType = StoreType.GooglePlay;
    /**
     * Stays 0 unless set, and then the first start already shows the dialog, since a count of 1 is
     * never below 0.
     */
    private int threshold;
    private DisplayType displayType = DisplayType.DIALOG;
    private Listener listener;

    public RatePrompt(Activity activity) {
        this.activity = activity;
    }

    public RatePrompt setStoreType(StoreType storeType) {
        this.storeType = storeType;
        return this;
    }

    public RatePrompt setThreshold(int threshold) {
        this.threshold = threshold;
        return this;
    }

    public RatePrompt setDisplayType(DisplayType displayType) {
        this.displayType = displayType;
        return this;
    }

    public RatePrompt setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // The count is kept for every activity the same way, because the preferences are looked up
        // by a fixed name.
        SharedPreferences prefs = activity.getSharedPreferences("RatePrompt", Activity.MODE_PRIVATE);
        // Once Rate or Never has been chosen, nothing is counted or shown again.
        if (prefs.getBoolean("done", false)) {
            return;
        }
        int launches = prefs.getInt("launches", 0) + 1;
        prefs.edit().putInt("launches", launches).apply();
        // Each start is counted even when no dialog follows; with a threshold of 3, the third
        // start shows it.
        if (launches < threshold || displayType != DisplayType.DIALOG) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    prefs.edit().putBoolean("done", true).apply();
                    if (listener != null) {
                        listener.onRate();
                    } else if (storeType == AppStore.INSTANCE.getStore()) {
                        AppStore.StoreRouter.INSTANCE.rateApp(activity);
                    }
                })
                .setNeutralButton(R.string.rate_later, (dialog, which) -> {
                    // Later sets the count back to 0, so the dialog comes again after threshold
                    // more starts.
                    prefs.edit().putInt("launches", 0).apply();
                    if (listener != null) {
                        listener.onLater();
                    }
                })
                .setNegativeButton(R.string.rate_never, (dialog, which) -> {
                    prefs.edit().putBoolean("done", true).apply();
                    if (listener != null) {
                        listener.onNever();
                    }
                })
                .show();
    }
}

/*
 * Implements the RatePrompt callbacks for the fallback review. Only onRate acts, using the held
 * activity, while onLater and onNever do nothing.
 */
package net.cyteria.mydailyhadith.store;

import android.app.Activity;

import app.hadith.ui.AppStore;

import rating.RatePrompt;

public final class ReviewCallbacks implements RatePrompt.Listener {

    final Activity activity;

    ReviewCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLater() {

    }

    // Opens the store's rating page.
    @Override
    public void onRate() {
        AppStore.StoreRouter.INSTANCE.rateApp(activity);
    }

    @Override
    public void onNever() {

    }
}

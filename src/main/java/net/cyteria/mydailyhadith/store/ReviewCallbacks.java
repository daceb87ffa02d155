/*
 * Implements the c7.b_2.f_2 callbacks for the fallback review. Only b() acts, using the held
 * activity, while a() and c() do nothing.
 */
package net.cyteria.mydailyhadith.store;

import android.app.Activity;

import app.hadith.ui.AppStore;

public final class ReviewCallbacks implements c7.b_2.f_2 {

    final Activity activity;

    ReviewCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {

    }

    // Opens the store's rating page.
    @Override
    public void b() {
        AppStore.StoreRouter.INSTANCE.rateApp(activity);
    }

    @Override
    public void c() {

    }
}

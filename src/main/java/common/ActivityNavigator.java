package common;

import android.app.Activity;

import net.cyteria.mydailyhadith.R;

/** Screen transitions that are shared by the activities. */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    /** Plays the way back of a pushed screen: it leaves to the right and the previous one returns. */
    public static void navigateUp(Activity activity) {
        activity.overridePendingTransition(R.anim.from_left_in, R.anim.from_right_out);
    }
}

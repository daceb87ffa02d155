/*
 * Decides when to ask for an app review and which mechanism to use, going by the store type from
 * AppStore. recordAppOpened stores launch dates, and checkAndPrompt compares the stored
 * last-prompt or installation date with now. promptForReview then picks the store rating page, the
 * RatePrompt dialog or the ReviewManager flow. Every prompt stores now as the last prompt date, which
 * holds back the next one by reviewIntervalDays.
 */
package net.cyteria.mydailyhadith.store;

import android.app.Activity;

import app.hadith.ui.AppStore;
import app.hadith.ui.StoreType;

import rating.RatePrompt;

import java.util.Calendar;
import java.util.Date;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import com.google.android.gms.tasks.Task;

public final class InAppReviewPrompter {
    public static final InAppReviewPrompter INSTANCE = new InAppReviewPrompter();

    private static final int reviewIntervalDays;

    private InAppReviewPrompter() {}

    private Date getLastReviewDate() {
        return SettingsManager.General.INSTANCE.getLastReviewRequestDate();
    }

    private Date getFirstLaunchDate() {
        return SettingsManager.General.INSTANCE.getInstallationDate();
    }

    private static void logReviewError(Exception error) {
        (LogTags.getDefaultLogTag()).e("In-app review request failed, reason=" + error);
    }

    /**
     * Shows the rating dialog at once, with a ReviewCallbacks bound to the activity, so the
     * callback can reach the rating page.
     */
    private void showFallbackReview(Activity activity) {
        new RatePrompt(activity).setThreshold(0).setListener(new ReviewCallbacks(activity)).start();
    }

    private void promptForReview(Activity activity) {
        if (kotlin.collections.CollectionsKt.listOf(new StoreType[] {StoreType.Cafebazaar,
                StoreType.Myket}).contains(AppStore.INSTANCE.getStore())) {
            AppStore.StoreRouter.INSTANCE.rateApp(activity);
            setLastPromptDate(new Date());
        } else if (AppStore.INSTANCE.getStore() == StoreType.AppGallery) {
            showFallbackReview(activity);
            setLastPromptDate(new Date());
        } else {
            ReviewManager manager = ReviewManagerFactory.create(activity);
            manager.requestReviewFlow()
                    .addOnCompleteListener(task -> handleReviewRequest(manager, activity, task));
            // The date is stored right after the asynchronous request starts, not when the flow
            // finishes, so a failed request still waits out the interval.
            setLastPromptDate(new Date());
        }
    }

    private static void handleReviewRequest(ReviewManager manager, Activity activity, Task<ReviewInfo> request) {
        // When request.isSuccessful() holds, its ReviewInfo launches the flow, failures go to logReviewError
        // and completion is logged. Otherwise request.getException() is logged.
        if (request.isSuccessful()) {
            ReviewInfo reviewInfo = request.getResult();

            Task<?> flow = manager.launchReviewFlow(activity, reviewInfo);
            flow.addOnFailureListener(InAppReviewPrompter::logReviewError)
                    .addOnCompleteListener(it -> logReviewFinished(it));
        } else {
            (LogTags.getDefaultLogTag()).e("In-app review request failed, reason=" + request.getException());
        }
    }

    private static void logReviewFinished(Task<?> it) {
        (LogTags.getDefaultLogTag()).i("In-app review finished");
    }

    // Prompts once the review interval has passed since the last prompt, or a day after installation.
    public final void checkAndPrompt(Activity activity) {
        Date lastDate = getLastReviewDate();

        Date firstLaunchDate = getFirstLaunchDate();

        if (lastDate != null) {
            Calendar minimumLastDate = Calendar.getInstance();
            // The cutoff is now minus the interval. E.g. with 7 days, a last prompt 10 days ago
            // lies before it and prompts, while one 3 days ago does not.
            minimumLastDate.add(Calendar.DAY_OF_YEAR, -reviewIntervalDays);

            if (lastDate.compareTo(minimumLastDate.getTime()) < 0) {
                promptForReview(activity);
            }
        }
        else if (firstLaunchDate != null) {
            Calendar minimumLastDate = Calendar.getInstance();
            minimumLastDate.setTime(firstLaunchDate);
            // E.g. for an install at 09:00 on one day, prompting becomes possible only after 09:00
            // the next day.
            minimumLastDate.add(Calendar.DAY_OF_MONTH, 1);
            Date minimumDate = minimumLastDate.getTime();
            Date currentDate = new Date();

            if (minimumDate.compareTo(currentDate) < 0) {
                this.promptForReview(activity);
            }
        } else {
            // With neither date stored, the prompt happens at once.
            this.promptForReview(activity);
        }
    }

    public final void recordAppOpened(Date launchDate) {
        // Runs on every call. The installation date below is written only when none is stored, so
        // it keeps the first launch.
        markReviewPrompted(launchDate);

        if (getFirstLaunchDate() != null) return;
        setFirstLaunchDate(launchDate);
    }

    private void setLastPromptDate(Date date) {
        SettingsManager.General.INSTANCE.setLastReviewRequestDate(date);
    }

    private void setFirstLaunchDate(Date date) {
        SettingsManager.General.INSTANCE.setInstallationDate(date);
    }

    // Stores the first launch date of build version 31.
    private void markReviewPrompted(Date launchDate) {
        int version = SettingsManager.General.INSTANCE.getLastBuildVersion();
        // True when the stored build version is not 31 or its date is missing, so later launches
        // of build 31 keep the earlier date.
        boolean firstPromptedAfterThisUpdate = 31 != version || SettingsManager.General.INSTANCE.getLastVersionInstallationDate() == null;

        if (!firstPromptedAfterThisUpdate) return;

        SettingsManager.General.INSTANCE.setLastBuildVersion(31);

        SettingsManager.General.INSTANCE.setLastVersionInstallationDate(launchDate);
    }

    static {
        int intervalDays;
        // The three listed store types wait 120 days between prompts, and every other type waits
        // 7.
        switch (AppStore.INSTANCE.getStore()) {
            case Cafebazaar:
            case AppGallery:
            case Myket:
                intervalDays = 120;
                break;
            default:
                intervalDays = 7;
        }

        reviewIntervalDays = intervalDays;
    }
}

/*
 * Places one widget of each of the three providers and reads what each shows from the content
 * descriptions of its image views. shown returns null when the view or any ancestor is hidden,
 * which is how the Arabic-only and translation-only forms are told apart. Changing the day index
 * and then the language must refresh the widgets, and the translation-only widget is checked after
 * each change.
 */
package net.cyteria.mydailyhadith.widget;

import static org.junit.Assert.assertEquals;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.os.Bundle;
import android.view.View;

import net.cyteria.mydailyhadith.R;
import net.cyteria.mydailyhadith.Screens;
import net.cyteria.mydailyhadith.model.Hadith;
import net.cyteria.mydailyhadith.store.HadithStore;
import net.cyteria.mydailyhadith.store.LanguageManager;
import net.cyteria.mydailyhadith.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/** Each widget type shows today's hadith in its form and follows the day and the language. */
@RunWith(RobolectricTestRunner.class)
public class DailyHadithWidgetTest {
    /**
     * Robolectric's widget manager shadow, set in the test before place is called.
     */
    private ShadowAppWidgetManager widgets;

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Creates a widget for the provider, gives it size options the provider can read, and calls
     * onUpdate directly, as the launcher would after placing it.
     */
    private int place(Class<? extends AppWidgetProvider> provider, AppWidgetManager manager) {
        int id = widgets.createWidget(provider, R.layout.widget_daily_hadith);
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 180);
        manager.updateAppWidgetOptions(id, size);
        widgets.getAppWidgetProviderFor(id).onUpdate(RuntimeEnvironment.getApplication(), manager, new int[]{id});
        return id;
    }

    /**
     * Text is drawn into image views, so the content description carries what is shown; the walk
     * stops below the root, so only the view and its parents inside the widget count.
     */
    private String shown(int widget, int view) {
        View root = widgets.getViewFor(widget);
        View image = root.findViewById(view);
        for (View v = image; v != root; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return null;
            }
        }
        return String.valueOf(image.getContentDescription());
    }

    @Test
    public void widgetsShowTodaysHadithAndFollowDayAndLanguage() {
        MainActivity main = Screens.start(MainActivity.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(main);
        widgets = Shadows.shadowOf(manager);
        // Views are rebuilt on each update, so getViewFor reflects the latest RemoteViews instead
        // of a stale layout.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int both = place(DailyHadithWidget.class, manager);
        int arabic = place(DailyHadithWidgetOnlyArabic.class, manager);
        int translation = place(DailyHadithWidgetOnlyTranslation.class, manager);

        Hadith today = HadithStore.INSTANCE.getCurrentHadith();
        assertEquals(today.getText(), shown(both, R.id.ayahImageView));
        assertEquals(today.getTranslation(), shown(both, R.id.translationImageView));
        assertEquals(today.getText(), shown(arabic, R.id.ayahImageView));
        assertEquals(null, shown(arabic, R.id.translationImageView));
        assertEquals(null, shown(translation, R.id.ayahImageView));
        assertEquals(today.getTranslation(), shown(translation, R.id.translationImageView));

        // Robolectric hands each refresh broadcast to every provider, in manifest order, so only the
        // last one, the translation-only widget, is checked after a refresh.
        HadithStore.INSTANCE.setDayIndex(HadithStore.INSTANCE.getDayIndex() % 3 + 1);
        ShadowLooper.idleMainLooper();
        // The day index expression always gives a value from 1 to 3 that differs from the old one,
        // for example 3 becomes 1 and 1 becomes 2.
        Hadith next = HadithStore.INSTANCE.getCurrentHadith();
        assertEquals(next.getTranslation(), shown(translation, R.id.translationImageView));

        LanguageManager.INSTANCE.setLanguage(LanguageManager.INSTANCE.getPersian());
        ShadowLooper.idleMainLooper();
        // The expected text is the same hadith fetched with getHadithById and argument 2, since
        // the translation shown must change with the language.
        assertEquals(HadithStore.INSTANCE.getHadithById(next.getId(), 2).getText(), shown(translation, R.id.translationImageView));
    }
}

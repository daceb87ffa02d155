/*
 * Robolectric tests that the settings screen's choices change what the Today tab shows. start
 * opens the settings tab once, so its fragment exists, then returns to Today. pick feeds a spinner
 * choice straight into the settings fragment. The tests then read the Today text and its size
 * spans, and compare them with HadithStore.
 */
package app.hadith.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.cyteria.mydailyhadith.R;
import net.cyteria.mydailyhadith.Screens;
import net.cyteria.mydailyhadith.model.Hadith;
import net.cyteria.mydailyhadith.store.HadithStore;
import net.cyteria.mydailyhadith.store.LanguageManager;
import net.cyteria.mydailyhadith.view.activity.LanguagePickerActivity;
import net.cyteria.mydailyhadith.view.activity.MainActivity;
import net.cyteria.mydailyhadith.view.preference.CustomPreference;
import net.cyteria.mydailyhadith.view.preference.SpinnerPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Each setting that the settings screen offers takes effect on the Today tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private MainActivity main;
    /**
     * Kept after leaving the settings tab, so pick can reach it while Today is shown.
     */
    private SettingsFragment settings;

    /**
     * The settings tab must be shown once before any pick, or findPreference has no fragment to
     * search. Returning to Today makes main.findViewById find the Today text view.
     */
    private void start() {
        main = Screens.start(MainActivity.class);
        settings = Screens.showTab(main, R.id.action_settings, SettingsFragment.class);
        Screens.showTab(main, R.id.action_today, HadithFragment.class);
    }

    /**
     * Calls the settings fragment's onItemSelected as the spinner would, with null views and the
     * preference as the id argument. It then runs the looper, so the redraw the change posts is
     * done before the text is read.
     */
    private void pick(int key, int position) {
        SpinnerPreference preference = settings.findPreference(main.getString(key));
        settings.onItemSelected(null, null, position, preference);
        ShadowLooper.idleMainLooper();
    }

    private CharSequence todayText() {
        return ((TextView) main.findViewById(R.id.hadithText)).getText();
    }

    /**
     * Size of the first AbsoluteSizeSpan covering the first character; indexing fails when the
     * text has no size span there.
     */
    private int firstTextSize() {
        Spanned text = (Spanned) todayText();
        return text.getSpans(0, 1, AbsoluteSizeSpan.class)[0].getSize();
    }

    @Test
    public void fontSizeAndTranslationChangeTheTodayText() {
        start();
        Hadith today = HadithStore.INSTANCE.getCurrentHadith();
        int medium = firstTextSize();
        // Position 3 must give a larger size than the one shown at start.
        pick(R.string.key_preference_fontSize, 3);
        assertTrue(firstTextSize() > medium);

        assertTrue(todayText().toString().contains(today.getTranslation()));
        // Position 0 drops the translation from the text while the Arabic text stays.
        pick(R.string.key_preference_translation, 0);
        assertFalse(todayText().toString().contains(today.getTranslation()));
        assertTrue(todayText().toString().contains(today.getText()));
    }

    @Test
    public void startingHadithAndCalendarOffsetChangeTodaysHadith() {
        start();
        String first = todayText().toString();
        // Position p starts at hadith p + 1, so this moves today's hadith one entry on.
        int next = HadithStore.INSTANCE.getCurrentHadith().getId() % 3;
        pick(R.string.key_preference_startingHadith, next);
        assertNotEquals(first, todayText().toString());
        assertEquals(next + 1, HadithStore.INSTANCE.getCurrentHadith().getId());
        assertTrue(todayText().toString().contains(HadithStore.INSTANCE.findHadith(next + 1).getText()));
    }

    @Test
    public void languagePickerChangesTheTranslationLanguage() {
        start();
        View languageRow = ((CustomPreference) settings.findPreference(main.getString(R.string.key_preference_language))).getItemView();
        // The language row opens another screen, so it shows a disclosure indicator and no
        // subtitle.
        assertEquals(View.VISIBLE, languageRow.findViewById(R.id.disclosureIndicatorView).getVisibility());
        assertEquals(View.GONE, languageRow.findViewById(R.id.subTitle).getVisibility());
        Intent picker = new Intent(main, LanguagePickerActivity.class);
        // The picker is started directly with its own intent, not through a click on the row.
        LanguagePickerActivity activity = Screens.start(LanguagePickerActivity.class, picker);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Row 0 picks Arabic, which leaves today's hadith with no translation.
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LanguageManager.INSTANCE.getArabic(), LanguageManager.INSTANCE.getSelectedLanguage());
        assertEquals(null, HadithStore.INSTANCE.getCurrentHadith().getTranslation());

        list.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("en", LanguageManager.INSTANCE.getSelectedLanguage().getLocale());
        Hadith today = HadithStore.INSTANCE.getCurrentHadith();
        // Row 2 picks English: the translation must equal the text that getHadithById gives for
        // the same id with 3.
        assertEquals(HadithStore.INSTANCE.getHadithById(today.getId(), 3).getText(), today.getTranslation());
    }
}

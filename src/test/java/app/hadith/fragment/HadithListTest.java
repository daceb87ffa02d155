/*
 * Robolectric tests of the previous days and favourites tabs of MainActivity. Each test starts the
 * main screen through Screens and selects a tab with showTab. It then lays out the tab's
 * RecyclerView with rows to count the rows it shows. Between layouts it drives the SearchView and
 * the edit and delete buttons, and checks the rows, the highlight spans, BookmarkStore and the
 * empty view.
 */
package app.hadith.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;

import net.cyteria.mydailyhadith.R;
import net.cyteria.mydailyhadith.Screens;
import net.cyteria.mydailyhadith.ViewIds;
import net.cyteria.mydailyhadith.store.BookmarkStore;
import net.cyteria.mydailyhadith.store.HadithStore;
import net.cyteria.mydailyhadith.store.SettingsManager;
import net.cyteria.mydailyhadith.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import util.KeywordHighlighter;

/** The previous days and favourites tabs list, search, highlight and delete. */
@RunWith(RobolectricTestRunner.class)
public class HadithListTest {
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Set by each test before showTab, which reads it.
     */
    private MainActivity main;

    /**
     * Returns the root view of the visible HadithListFragment; Screens throws an AssertionError
     * when that tab's fragment is not shown.
     */
    private View showTab(int item) {
        return Screens.showTab(main, item, HadithListFragment.class).requireView();
    }

    /**
     * Without a measure and layout pass the RecyclerView binds no children and getChildCount stays
     * 0. The 4000 pixel height lays out every row of these short lists, so the child count equals
     * the number of rows. It is called again after each change, because new data only appears
     * after a new layout.
     */
    private static RecyclerView rows(View tab) {
        RecyclerView list = tab.findViewById(R.id.hadithListRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void previousDaysAreDatedAndSearchHighlightsTheWord() {
        // An installation two days back gives three days to list: today and the two before it.
        SettingsManager.General.INSTANCE.setInstallationDate(new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
        main = Screens.start(MainActivity.class);
        View tab = showTab(R.id.action_previous);
        RecyclerView list = rows(tab);
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            String date = ((TextView) list.getChildAt(i).findViewById(R.id.dateTextView)).getText().toString();
            // The date text must hold at least one digit.
            assertTrue(date, date.matches(".*\\d.*"));
        }

        SearchView search = tab.findViewById(R.id.searchView);
        // The query is capitalized while the highlighted text is lower case, so the search ignores
        // case and the span covers the raw text. Passing false sets the text without submitting
        // it, so the list filters as the text changes.
        search.setQuery("Brother", false);
        list = rows(tab);
        assertEquals(1, list.getChildCount());
        TextView text = list.getChildAt(0).findViewById(R.id.hadithTextView);
        Spanned spanned = (Spanned) text.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("brother", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());

        // A cleared box lists every day again with no highlight left over.
        search.setQuery("", false);
        list = rows(tab);
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            Spanned row = (Spanned) ((TextView) list.getChildAt(i).findViewById(R.id.hadithTextView)).getText();
            assertEquals(0, row.getSpans(0, row.length(), ForegroundColorSpan.class).length);
        }

        // No hadith contains this word, so the list is empty.
        search.setQuery("camel", false);
        assertEquals(0, rows(tab).getChildCount());
    }

    @Test
    public void arabicSearchMatchesTextWithDiacriticsAndHighlightsItsMarks() {
        // The text carries diacritic marks and the keyword passed below carries none.
        String raw = "\u0625\u0650\u0646\u0651\u064e\u0645\u064e\u0627 \u0627\u0644\u0652\u0623\u064e\u0639\u0652\u0645\u064e\u0627\u0644\u064f \u0628\u0650\u0627\u0644\u0646\u0651\u0650\u064a\u0651\u064e\u0627\u062a\u0650";
        SpannableString text = KeywordHighlighter.highlightKeyword(new SpannableString(raw), "\u0627\u0644\u0627\u0639\u0645\u0627\u0644", 1);
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The span must cover the whole second word with all its marks: from just after the first
        // space up to the last space.
        assertEquals(raw.indexOf(' ') + 1, text.getSpanStart(spans[0]));
        assertEquals(raw.lastIndexOf(' '), text.getSpanEnd(spans[0]));
    }

    @Test
    public void favouritesListBookmarksAndDeleteOneThenAll() {
        main = Screens.start(MainActivity.class);
        // Bookmarks today's hadith; with hadith 3 added below, the favourites tab holds two rows.
        main.findViewById(ViewIds.bookmarkButton).performClick();
        BookmarkStore.INSTANCE.addBookmark(HadithStore.INSTANCE.findHadith(3));

        View tab = showTab(R.id.action_favorites);
        assertEquals(2, rows(tab).getChildCount());
        // An earlier search, once cleared, does not hold back the empty view after Delete all.
        SearchView search = tab.findViewById(R.id.searchView);
        search.setQuery("Allah", false);
        assertEquals(1, rows(tab).getChildCount());
        search.setQuery("", false);
        assertEquals(2, rows(tab).getChildCount());

        // Edit mode gives each row a delete button.
        tab.findViewById(ViewIds.editButton).performClick();
        rows(tab).getChildAt(0).findViewById(R.id.deleteButton).performClick();
        // Deleting a row changes both the list and the store.
        assertEquals(1, rows(tab).getChildCount());
        assertEquals(1, BookmarkStore.INSTANCE.getBookmarks().size());

        tab.findViewById(ViewIds.deleteAllButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation's work is posted, so the looper must run before the rows are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(0, rows(tab).getChildCount());
        assertTrue(BookmarkStore.INSTANCE.getBookmarks().isEmpty());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.emptyView).getVisibility());
        assertFalse(BookmarkStore.INSTANCE.isBookmarked(HadithStore.INSTANCE.findHadith(3)));

        // Removing the only bookmark in edit mode shows the empty view at once.
        BookmarkStore.INSTANCE.addBookmark(HadithStore.INSTANCE.findHadith(2));
        // Leaving the tab and coming back rebuilds the favourites tab, so the bookmark added above
        // shows as its only row.
        Screens.showTab(main, R.id.action_today, HadithFragment.class);
        tab = showTab(R.id.action_favorites);
        tab.findViewById(ViewIds.editButton).performClick();
        rows(tab).getChildAt(0).findViewById(R.id.deleteButton).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.emptyView).getVisibility());
        // With nothing left to edit, the edit button is hidden but still takes its space.
        assertEquals(View.INVISIBLE, tab.findViewById(ViewIds.editButton).getVisibility());
    }
}

/*
 * Robolectric tests of the previous days list, the detail pager and re-created screens. The first
 * test dates the installation two days back, opens a row, starts the detail screen from the intent
 * that the click produced, and pages forward and back. It then checks that the page survives a
 * font size broadcast and a re-creation. The second test re-creates the main screen and counts the
 * fragments in the fragment holder.
 */
package app.hadith.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.cyteria.mydailyhadith.R;
import net.cyteria.mydailyhadith.Screens;
import net.cyteria.mydailyhadith.StartApp;
import net.cyteria.mydailyhadith.ViewIds;
import net.cyteria.mydailyhadith.store.HadithStore;
import net.cyteria.mydailyhadith.store.SettingsManager;
import net.cyteria.mydailyhadith.view.activity.DetailActivity;
import net.cyteria.mydailyhadith.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** A row of the previous days opens the detail pager, which pages to the next hadith and back. */
@RunWith(RobolectricTestRunner.class)
public class TodayAndDetailTest {
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    static String currentPageText(ViewPager pager) {
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        // instantiateItem hands back the fragment for the current position, so the pager's page
        // text can be read.
        Fragment page = (Fragment) adapter.instantiateItem(pager, pager.getCurrentItem());
        return StartApp.viewText(page.requireView());
    }

    @Test
    public void previousDayOpensDetailThatPagesNextAndBack() {
        // Two days back gives three rows: today and the two days before it.
        SettingsManager.General.INSTANCE.setInstallationDate(new Date(System.currentTimeMillis() - 2 * DAY));
        MainActivity main = Screens.start(MainActivity.class);
        String today = HadithStore.INSTANCE.getCurrentHadith().getTranslation();
        assertTrue(StartApp.screenText(main).contains(today));

        BottomNavigationView navigation = main.findViewById(ViewIds.bottomNavigation);
        navigation.setSelectedItemId(R.id.action_previous);
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.findViewById(R.id.hadithListRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        assertEquals(3, list.getAdapter().getItemCount());
        // Robolectric records the detail intent but does not launch it, so the test starts
        // DetailActivity from it below.
        list.getChildAt(1).findViewById(R.id.hadithCard).performClick();

        Intent detail = Shadows.shadowOf(main).getNextStartedActivity();
        DetailActivity activity = Screens.start(DetailActivity.class, detail);
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.hadithPager);
        String first = currentPageText(pager);
        // The pager opens on the clicked row's position.
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(ViewIds.nextButton).performClick();
        // Runs the looper up to one second so the page change is done before the page is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, pager.getCurrentItem());
        assertNotEquals(first, currentPageText(pager));

        activity.findViewById(ViewIds.previousButton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(first, currentPageText(pager));

        // A new font size rebuilds the pages but keeps the list and the page shown.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(SettingsManager.NotificationKeys.INSTANCE.getFontSizeChangedAction()));
        ShadowLooper.idleMainLooper();
        assertEquals(3, pager.getAdapter().getCount());
        // The rebuilt pager must still show page 1 after the font size broadcast.
        assertEquals(1, pager.getCurrentItem());

        // Re-created by the system, the detail screen shows the same list and page again.
        activity = Screens.recreate(activity);
        pager = activity.findViewById(R.id.hadithPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(first, currentPageText(pager));
    }

    @Test
    public void recreatedMainScreenKeepsOneFragmentForEachTab() {
        MainActivity main = Screens.start(MainActivity.class);
        Screens.showTab(main, R.id.action_favorites, HadithListFragment.class);
        main = Screens.recreate(main);
        int tabs = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            tabs += fragment.getId() == R.id.fragmentHolder ? 1 : 0;
        }
        // Only today and favourites were shown before re-creation; a fragment restored and also
        // added again would raise this count.
        assertEquals(2, tabs);
        HadithListFragment favourites = Screens.showTab(main, R.id.action_favorites, HadithListFragment.class);
        // The restored favourites fragment must still show the favourites title.
        assertEquals(main.getString(R.string.HadithListViewController_Favourite_Title),
                ((TextView) favourites.requireView().findViewById(ViewIds.titleTextView)).getText().toString());
        HadithFragment today = Screens.showTab(main, R.id.action_today, HadithFragment.class);
        // The Today pager holds a single page.
        assertEquals(1, ((ViewPager) today.requireView().findViewById(R.id.hadithPager)).getAdapter().getCount());
    }
}

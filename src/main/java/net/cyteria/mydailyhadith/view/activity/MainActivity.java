/*
 * Hosts the main screen, where a bottom navigation bar switches between today's hadith, previous
 * days, favorites and settings. Each tab is a fragment created on first use and then hidden or
 * shown rather than replaced. onCreate runs startup work (alarm reset, language tip, review and
 * rating prompts, widget refresh), registers a local broadcast receiver, and selects the initial
 * tab. Intents carrying a hadith id select the tab that holds that hadith, both after the first
 * layout and in onNewIntent, and a localization-changed broadcast recreates the activity.
 */
package net.cyteria.mydailyhadith.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.snackbar.Snackbar;

import common.BaseActivity;

import app.hadith.fragment.HadithFragment;
import app.hadith.fragment.HadithListFragment;
import app.hadith.fragment.HadithListType;
import app.hadith.fragment.ListFilter;
import app.hadith.fragment.SettingsFragment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.cyteria.mydailyhadith.model.Hadith;

import net.cyteria.mydailyhadith.App;
import net.cyteria.mydailyhadith.store.AppGroupStore;
import net.cyteria.mydailyhadith.store.HadithStore;
import net.cyteria.mydailyhadith.store.InAppReviewPrompter;
import net.cyteria.mydailyhadith.store.LanguageManager;
import net.cyteria.mydailyhadith.store.NotificationHelper;
import net.cyteria.mydailyhadith.store.SettingsManager;

import rating.RatePrompt;

import ratingconfig.DisplayType;
import app.hadith.ui.StoreType;

import app.hadith.ui.AppStore;
import app.hadith.ui.BookmarkEvents;
import app.hadith.ui.ContextUtilsKt;
import app.hadith.ui.LocalizationEvents;

import net.cyteria.mydailyhadith.ViewIds;

import util.NavigationFonts;

public final class MainActivity extends BaseActivity implements NavigationBarView.OnItemSelectedListener {
   /**
    * A single receiver instance is registered in onCreate for two actions and unregistered once in
    * onDestroy, which removes it from both.
    */
   private final LanguageChangeReceiver languageChangeReceiver = new LanguageChangeReceiver();
   /**
    * Each tab fragment stays null until its tab is first selected. onNavigationItemSelected then
    * creates and adds it under its menu item id as tag, and later selections reuse the same
    * instance. A re-created activity takes back the fragments restored under those tags.
    */
   private HadithFragment todayFragment;
   private HadithListFragment previousDaysFragment;
   private HadithListFragment favoritesFragment;
   private SettingsFragment settingsFragment;
   /**
    * Id-to-view cache for findCachedView; lookups that return null are not stored.
    */
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   private boolean isFirstSelection = true;

   /**
    * Reads the "idHadith" extra and selects the tab that contains that hadith, the same way a tap
    * would. The menu item is checked, read back through the selected id, and passed to
    * onNavigationItemSelected. Today's hadith picks item 0 and a recent hadith picks item 1. An
    * unknown id, or a hadith in neither set, leaves the screen unchanged.
    */
   private final void handleHadithIntent() {
      if (getIntent().hasExtra("idHadith")) {
         Bundle extras = getIntent().getExtras();
         if (extras != null) {
            int i = extras.getInt("idHadith");
            HadithStore instance = HadithStore.INSTANCE;
            Hadith hadith = instance.findHadith(i);
            if (hadith == null) {
               return;
            }

            // Objects.equals compares by Hadith equality, not by identity.
            if (Objects.equals(hadith, instance.getCurrentHadith())) {
               ((BottomNavigationView) findCachedView(ViewIds.bottomNavigation)).getMenu().getItem(0).setChecked(true);
               MenuItem item = ((BottomNavigationView) findCachedView(ViewIds.bottomNavigation)).getMenu().findItem(((BottomNavigationView) findCachedView(ViewIds.bottomNavigation)).getSelectedItemId());
               onNavigationItemSelected(item);
               // With action "share" the today fragment refreshes its current item; a missing
               // action or any other value does nothing more.
               if (getIntent().hasExtra("action")) {
                  Bundle extras2 = getIntent().getExtras();
                  if (Objects.equals(extras2 != null ? extras2.getString("action") : null, "share")) {
                     HadithFragment hadithFragment = this.todayFragment;
                     if (hadithFragment != null) {
                        hadithFragment.refreshCurrentItem();
                        return;
                     }
                     return;
                  }
                  return;
               }
               return;
            } else if (instance.getPreviousDaysHadiths().contains(hadith)) {
               ((BottomNavigationView) findCachedView(ViewIds.bottomNavigation)).getMenu().getItem(1).setChecked(true);
               MenuItem item2 = ((BottomNavigationView) findCachedView(ViewIds.bottomNavigation)).getMenu().findItem(((BottomNavigationView) findCachedView(ViewIds.bottomNavigation)).getSelectedItemId());
               onNavigationItemSelected(item2);
               return;
            } else {
               return;
            }
         }
         return;
      }
   }

   /**
    * Hides every tab fragment that already exists, inside the given transaction, so the fragment
    * shown afterward is the only visible tab. Fragments never created are skipped, and hidden ones
    * stay added, so they keep their state between tab switches.
    */
   private final void hideAllFragments(FragmentTransaction fragmentTransaction) {
      HadithFragment hadithFragment = this.todayFragment;
      if (hadithFragment != null) {
         Objects.requireNonNull(hadithFragment);
         fragmentTransaction.hide(hadithFragment);
      }
      HadithListFragment hadithListFragment = this.previousDaysFragment;
      if (hadithListFragment != null) {
         Objects.requireNonNull(hadithListFragment);
         fragmentTransaction.hide(hadithListFragment);
      }
      HadithListFragment hadithListFragment2 = this.favoritesFragment;
      if (hadithListFragment2 != null) {
         Objects.requireNonNull(hadithListFragment2);
         fragmentTransaction.hide(hadithListFragment2);
      }
      SettingsFragment settingsFragment2 = this.settingsFragment;
      if (settingsFragment2 != null) {
         Objects.requireNonNull(settingsFragment2);
         fragmentTransaction.hide(settingsFragment2);
      }
   }

   private final void showLanguageSnackbar() {
      // The flag is set right after the snackbar is shown, so later calls skip it for as long as
      // the flag stays set.
      if (!(SettingsManager.INSTANCE.getSelectLanguageTipShown())) {
         Snackbar make = Snackbar.make(findViewById(android.R.id.content), "✖  Change app language?", 10000);
         View view = make.getView();
         // Layout direction 0 is left-to-right and text color -1 is opaque white (0xFFFFFFFF), so
         // the bar stays left-to-right whatever the app's language.
         view.setLayoutDirection(0);
         ((TextView) make.getView().findViewById(net.cyteria.mydailyhadith.R.id.snackbar_text)).setTextColor(-1);
         // A tap anywhere on the bar dismisses it, while the Settings action opens
         // LanguagePickerActivity instead.
         view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               MainActivity.dismissSnackbar(make, view);
            }
         });
         make.setAction("Settings", new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               MainActivity.openLanguagePicker(MainActivity.this, view);
            }
         });
         make.setActionTextColor(ContextUtilsKt.getThemeColor(this, net.cyteria.mydailyhadith.R.color.lightBlue));
         make.show();
         SettingsManager.INSTANCE.setSelectLanguageTipShown(true);
      }
   }

   private static final void dismissSnackbar(Snackbar snackbar, View view) {
      snackbar.dismiss();
   }

   private static final void openLanguagePicker(MainActivity mainActivity, View view) {
      mainActivity.startActivity(new Intent(mainActivity, LanguagePickerActivity.class));
   }

   /**
    * Takes a string that Color.parseColor accepts, such as "#FFFFFF" or "#AARRGGBB". It applies
    * the color to the status bar only on API 23 and above; older versions keep their default.
    */
   private final void setStatusBarColor(String str) {
      if (Build.VERSION.SDK_INT >= 23) {
         Window window = getWindow();
         // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, needed for the status bar color to apply
         window.addFlags(Integer.MIN_VALUE);
         window.setStatusBarColor(Color.parseColor(str));
      }
   }

   /**
    * Shows the fragment for the selected tab in one transaction: it hides all existing tab
    * fragments, adds the chosen one if it was just created, then shows it. Before that, if the
    * language of the first configured locale differs from the selected language code, the language
    * is applied again. Every path returns true, so the bottom bar marks the item as selected.
    */
   @Override
   public boolean onNavigationItemSelected(MenuItem item) {
      boolean addFragment;
      Fragment fragment;
      // Fallback used only when the item id matches none of the cases below.
      Fragment defaultFragment = new Fragment();
      Locale locale = ConfigurationCompat.getLocales(App.Companion.getAppContext().getResources().getConfiguration()).get(0);
      String language = locale != null ? locale.getLanguage() : null;
      if (!Objects.equals(language, LanguageManager.INSTANCE.getSelectedLanguage().getLocale())) {
         LanguageManager.INSTANCE.applyLanguage(this);
      }
      switch (item.getItemId()) {
         case net.cyteria.mydailyhadith.R.id.action_favorites:
            if (this.favoritesFragment == null) {
               this.favoritesFragment = HadithListFragment.Factory.newInstance(ListFilter.Favourite);
               addFragment = true;
            } else {
               addFragment = false;
            }
            fragment = this.favoritesFragment;
            Objects.requireNonNull(fragment);
            break;
         case net.cyteria.mydailyhadith.R.id.action_previous:
            if (this.previousDaysFragment == null) {
               this.previousDaysFragment = HadithListFragment.Factory.newInstance(ListFilter.PreviousDays);
               addFragment = true;
            } else {
               addFragment = false;
            }
            fragment = this.previousDaysFragment;
            Objects.requireNonNull(fragment);
            break;
         case net.cyteria.mydailyhadith.R.id.action_settings:
            if (this.settingsFragment == null) {
               this.settingsFragment = new SettingsFragment();
               addFragment = true;
            } else {
               addFragment = false;
            }
            fragment = this.settingsFragment;
            Objects.requireNonNull(fragment);
            break;
         case net.cyteria.mydailyhadith.R.id.action_today:
            if (this.todayFragment == null) {
               // Today's tab is built from a one-element list holding today's hadith.
               this.todayFragment = HadithFragment.Companion.newInstance(HadithListType.Today, Collections.singletonList(HadithStore.INSTANCE.getCurrentHadith()), null);
               addFragment = true;
            } else {
               addFragment = false;
            }
            fragment = this.todayFragment;
            Objects.requireNonNull(fragment);
            break;
         default:
            addFragment = false;
            fragment = defaultFragment;
            break;
      }
      FragmentManager supportFragmentManager = getSupportFragmentManager();
      FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
      hideAllFragments(beginTransaction);
      // Only a fragment created in this call is added to fragmentHolder; reused ones are already
      // attached and only need to be shown.
      if (addFragment) {
         beginTransaction.add(net.cyteria.mydailyhadith.R.id.fragmentHolder, fragment, String.valueOf(item.getItemId()));
      }
      beginTransaction.show(fragment);
      beginTransaction.commit();
      isFirstSelection = false;
      // List tabs get the settingViewBackground color on the status bar and all other tabs get
      // white. The ARGB int is written as hex text, so 0xFFF2F2F7 becomes "#fff2f2f7", which
      // parseColor reads as alpha plus RGB.
      if (fragment instanceof HadithListFragment) {
         StringBuilder sb = new StringBuilder();
         sb.append('#');
         sb.append(Integer.toHexString(ContextCompat.getColor(this, net.cyteria.mydailyhadith.R.color.settingViewBackground)));
         setStatusBarColor(sb.toString());
      } else {
         setStatusBarColor("#FFFFFF");
      }
      return true;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      FragmentManager fragments = getSupportFragmentManager();
      this.todayFragment = (HadithFragment) fragments.findFragmentByTag(String.valueOf(net.cyteria.mydailyhadith.R.id.action_today));
      this.previousDaysFragment = (HadithListFragment) fragments.findFragmentByTag(String.valueOf(net.cyteria.mydailyhadith.R.id.action_previous));
      this.favoritesFragment = (HadithListFragment) fragments.findFragmentByTag(String.valueOf(net.cyteria.mydailyhadith.R.id.action_favorites));
      this.settingsFragment = (SettingsFragment) fragments.findFragmentByTag(String.valueOf(net.cyteria.mydailyhadith.R.id.action_settings));
      NotificationHelper.INSTANCE.resetAlarm();
      showLanguageSnackbar();
      // savedInstanceState is null only on a fresh start, so the review prompt and widget update
      // are skipped when the activity is recreated, for example after a language change.
      if (savedInstanceState == null) {
         InAppReviewPrompter.INSTANCE.checkAndPrompt(this);
         AppGroupStore.INSTANCE.updateWidgets();
      }
      // Unlike the two calls above, the rating prompt is set up and started on every creation,
      // including recreations.
      RatePrompt ratePrompt = new RatePrompt(this);
      ratePrompt.setStoreType(StoreType.GooglePlay).setThreshold(5).setDisplayType(DisplayType.DIALOG);
      ratePrompt.start();
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
         actionBar.hide();
      }
      // Registered before the content view is set. The bookmark-added and localization-changed
      // actions both go to the same receiver, which only acts on the latter.
      LocalBroadcastManager.getInstance(App.Companion.getAppContext()).registerReceiver(this.languageChangeReceiver, new IntentFilter(BookmarkEvents.INSTANCE.getBookmarkAddedAction()));
      LocalBroadcastManager.getInstance(App.Companion.getAppContext()).registerReceiver(this.languageChangeReceiver, new IntentFilter(LocalizationEvents.INSTANCE.getLocalizationChangedAction()));
      setContentView(net.cyteria.mydailyhadith.R.layout.activity_main);
      BottomNavigationView bottomNavigationView = (BottomNavigationView) findCachedView(ViewIds.bottomNavigation);
      NavigationFonts.setBottomNavigationTypeface(bottomNavigationView);
      ((BottomNavigationView) findCachedView(ViewIds.bottomNavigation)).setOnItemSelectedListener(this);
      MenuItem item = ((BottomNavigationView) findCachedView(ViewIds.bottomNavigation)).getMenu().findItem(((BottomNavigationView) findCachedView(ViewIds.bottomNavigation)).getSelectedItemId());
      // Shows the tab the bar starts with, because attaching the listener does not fire it.
      onNavigationItemSelected(item);
      ((FrameLayout) findCachedView(net.cyteria.mydailyhadith.R.id.contentFrame)).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
         private void openRating(MainActivity mainActivity) {
            AppStore.StoreRouter.INSTANCE.rateApp(mainActivity);
         }

         @Override
         public void onGlobalLayout() {
            handleHadithIntent();
            Bundle extras = MainActivity.this.getIntent().getExtras();
            if (extras != null) {
               MainActivity mainActivity = MainActivity.this;
               if (extras.getInt("Review", 0) == 1) {
                  new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                     @Override
                     public final void run() {
                        openRating(mainActivity);
                     }
                  }, 1000);
               }
            }
            NotificationHelper.INSTANCE.requestNotificationPermission(MainActivity.this);
            ((FrameLayout) MainActivity.this.findCachedView(net.cyteria.mydailyhadith.R.id.contentFrame)).getViewTreeObserver().removeOnGlobalLayoutListener(this);
         }
      });
      Intent intent = getIntent();
      // When the launch intent carries data, the last bottom menu item is checked and its tab is
      // shown.
      if ((intent != null ? intent.getData() : null) != null) {
         ((BottomNavigationView) findCachedView(ViewIds.bottomNavigation)).getMenu().getItem(((BottomNavigationView) findCachedView(ViewIds.bottomNavigation)).getMenu().size() - 1).setChecked(true);
         MenuItem item2 = ((BottomNavigationView) findCachedView(ViewIds.bottomNavigation)).getMenu().findItem(((BottomNavigationView) findCachedView(ViewIds.bottomNavigation)).getSelectedItemId());
         onNavigationItemSelected(item2);
      }
   }

   /**
    * Recreates the activity only for the localization-changed action, so the layout is rebuilt
    * under the new language. Every received intent, bookmark ones included, is logged with its
    * "message" extra.
    */
   private final class LanguageChangeReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         if (Objects.equals(intent.getAction(), LocalizationEvents.INSTANCE.getLocalizationChangedAction())) {
            MainActivity.this.recreate();
         }
         Log.d("receiver", "Got message: " + intent.getStringExtra("message"));
      }
   }

   @Override
   protected void onDestroy() {
      LocalBroadcastManager.getInstance(App.Companion.getAppContext()).unregisterReceiver(this.languageChangeReceiver);
      super.onDestroy();
   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // setIntent replaces the stored intent, so handleHadithIntent, which reads getIntent(), sees
      // the new extras rather than the launch ones.
      MainActivity.this.setIntent(intent);
      handleHadithIntent();
   }

   @Override
   protected void onRestoreInstanceState(Bundle bundle) {
      // After state is restored, the bar's selected item is shown again through the normal
      // selection path.
      super.onRestoreInstanceState(bundle);
      MenuItem item = ((BottomNavigationView) findCachedView(ViewIds.bottomNavigation)).getMenu().findItem(((BottomNavigationView) findCachedView(ViewIds.bottomNavigation)).getSelectedItemId());
      onNavigationItemSelected(item);
   }

   // Looks up a view by id and caches it once found.
   public View findCachedView(int id) {
      Map<Integer, View> cache = viewCache;
      View view = cache.get(id);
      if (view == null) {
         view = findViewById(id);
         if (view != null) {
            cache.put(id, view);
         }
      }
      return view;
   }
}

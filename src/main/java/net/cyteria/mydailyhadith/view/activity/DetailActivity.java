/*
 * Shows a single hadith full-screen. On a first creation onCreate reads the data store, hadith list
 * and current hadith held on App.Companion and builds a HadithFragment from them. It then clears
 * those shared fields and places the fragment in the holder; a re-created activity keeps the
 * fragment that the system restores. The close button finishes the activity with a closing
 * animation, and views are looked up through an id-keyed cache.
 */
package net.cyteria.mydailyhadith.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import common.BaseActivity;

import app.hadith.fragment.HadithFragment;
import app.hadith.fragment.HadithListType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.cyteria.mydailyhadith.model.Hadith;

import net.cyteria.mydailyhadith.App;
import net.cyteria.mydailyhadith.R;

import net.cyteria.mydailyhadith.ViewIds;

public final class DetailActivity extends BaseActivity {
   /**
    * Id-to-view cache filled by findCachedView. Only non-null lookups are stored, so an id not yet
    * in the layout is searched again on the next call.
    */
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_detail);
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
         actionBar.hide();
      }

      if (savedInstanceState == null) {
         HadithListType dataStore = App.Companion.getDataStore();
         // The caller must set the data store and hadith list on App.Companion before starting this
         // activity. Either being null throws NullPointerException here, while the current hadith is
         // passed on without this check.
         Objects.requireNonNull(dataStore);
         List<Hadith> hadiths = App.Companion.getHadiths();
         Objects.requireNonNull(hadiths);
         HadithFragment newInstance = HadithFragment.Companion.newInstance(dataStore, hadiths, App.Companion.getCurrentHadith());

         App.Companion companion = App.Companion;
         // Cleared once the fragment is built, so the shared fields hold the list only for this one
         // handoff.
         companion.setHadiths(null);
         companion.setCurrentHadith(null);
         companion.setDataStore(null);

         FragmentManager fragmentManager = getSupportFragmentManager();
         FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
         fragmentTransaction.replace(R.id.detailFragmentHolder, newInstance);
         fragmentTransaction.commit();
      }
      ((ImageButton) findCachedView(ViewIds.closeButton)).setOnClickListener(
         new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               // The close animations are applied right after finish so they replace the default
               // exit transition.
               DetailActivity.this.finish();
               DetailActivity.this.overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
            }
         }
      );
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

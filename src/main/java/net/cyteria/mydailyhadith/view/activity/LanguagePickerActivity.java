/*
 * Lists the app's languages in a RecyclerView backed by LanguageAdapter, with an action bar
 * showing a localized title and an up arrow. Both the up arrow and the back button go through
 * onBackPressed. That finishes the screen and, when it was opened with the "push" extra set to
 * true, also navigates up to the parent.
 */
package net.cyteria.mydailyhadith.view.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ActivityNavigator;
import common.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.cyteria.mydailyhadith.R;
import net.cyteria.mydailyhadith.store.LanguageManager;

import net.cyteria.mydailyhadith.ViewIds;

public final class LanguagePickerActivity extends BaseActivity {
   private LanguageAdapter viewAdapter;
   private RecyclerView.LayoutManager viewManager;
   /**
    * Id-to-view cache used by findCachedView; a view that is not found is not stored, so it is
    * looked up again later.
    */
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      // The extra defaults to false, so a plain launch only finishes through the superclass call
      // above.
      if (!getIntent().getBooleanExtra("push", false)) {
         return;
      }
      ActivityNavigator.navigateUp(this);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_language_picker);
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
         actionBar.setTitle(getResources().getString(R.string.LocalizationPickerViewController_Title));
      }
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }
      this.viewManager = new LinearLayoutManager(this);
      this.viewAdapter = new LanguageAdapter(LanguageManager.INSTANCE.getLanguages(), this);
      ((RecyclerView) findCachedView(R.id.recyclerView)).setHasFixedSize(true);
      ((RecyclerView) findCachedView(R.id.recyclerView)).setLayoutManager(this.viewManager);
      ((RecyclerView) findCachedView(R.id.recyclerView)).setAdapter(this.viewAdapter);
      ((RecyclerView) findCachedView(R.id.recyclerView)).addItemDecoration(new DividerItemDecoration(this, 1));
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         // Routes the up arrow through the same path as the back button, so the "push" check
         // applies to both.
         onBackPressed();
         return true;
      }
      return super.onOptionsItemSelected(item);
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

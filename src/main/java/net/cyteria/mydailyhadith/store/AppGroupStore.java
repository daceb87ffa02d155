/*
 * Singleton that makes the home screen widgets refresh. Every public update path ends in one
 * APPWIDGET_UPDATE broadcast to each of three widget provider classes, carrying the ids of that
 * provider's placed widgets. Settings and setting-id changes trigger this at once, while
 * scheduleUpdate does so 500 ms later on the main thread. A nested KotprefModel tied to
 * GROUP_ID binds a "LastUpdateDate" key.
 */
package net.cyteria.mydailyhadith.store;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import com.chibatching.kotpref.KotprefModel;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.cyteria.mydailyhadith.App;
import net.cyteria.mydailyhadith.widget.DailyHadithWidget;
import net.cyteria.mydailyhadith.widget.DailyHadithWidgetOnlyArabic;
import net.cyteria.mydailyhadith.widget.DailyHadithWidgetOnlyTranslation;

import net.cyteria.mydailyhadith.model.Language;

/**
 * Shares data with the home screen widgets and asks them to refresh.
 */
public final class AppGroupStore {
  public static final AppGroupStore INSTANCE = new AppGroupStore();

    /**
     * Its getKotprefName() returns GROUP_ID. The static block binds the "LastUpdateDate" key by passing
     * INSTANCE, which is already assigned when the block runs because static fields initialise in
     * textual order first.
     */
    private static final class sharedUserDefaults extends KotprefModel {
      static final KProperty<?>[] delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(sharedUserDefaults.class, "lastUpdateDateUserData",
              "getLastUpdateDateUserData()Ljava/lang/String;", 0))};

      public static final sharedUserDefaults INSTANCE = new sharedUserDefaults();

      private static final ReadWriteProperty<KotprefModel, String> lastUpdateDate;

      private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MMM dd, yyyy 'at' HH:mm:ss a", Locale.US);
      private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

      private sharedUserDefaults() {
        super();
      }

      @Override
      public String getKotprefName()
      {
        return AppGroupStore.getGroupId();
      }

      static {
        lastUpdateDate = INSTANCE.nullableStringPref(null, "LastUpdateDate", false).provideDelegate(INSTANCE, delegatedProperties[0]);
      }
  }
  private static final String GROUP_ID =
            "group.net.cyteria.mydailyhadith";

    private static final void runDelayedUpdate() {
        INSTANCE.updateWidgets();
  }

  /**
   * Updates the widgets shortly after the language has changed.
   * @param newValue the new language
   */
  public final void scheduleUpdate(Language newValue) {
    Intrinsics.checkNotNullParameter(newValue, "newValue");
    // Posting to the main looper defers the update by 500 ms and runs it on the main thread,
    // whichever thread calls this method; newValue is not otherwise used.
    Handler handler = new Handler( Looper.getMainLooper() );
      handler.postDelayed(() -> runDelayedUpdate(), 500L);
  }

    public static final String getGroupId() {
        return GROUP_ID;
    }

  /**
   * Sends an update broadcast to every widget provider.
   */
  public final void updateWidgets() {
        this.updateAllWidgets();
  }

  /**
   * Called when the settings change.
   */
  public final void onSettingsChanged(Language newValue) {
        this.updateWidgets();

  }

  /**
   * Called when the setting id changes.
   */
  public final void onSettingIdChanged(int newValue) {
    this.updateWidgets();
  }

  private AppGroupStore() {
  }

  private final void updateAllWidgets() {
        this.sendWidgetUpdate(DailyHadithWidget.class);
        this.sendWidgetUpdate(DailyHadithWidgetOnlyArabic.class);
        this.sendWidgetUpdate(DailyHadithWidgetOnlyTranslation.class);
  }

    /**
     * Each provider gets its own intent aimed at its class, with the ids registered for its
     * ComponentName under "appWidgetIds". When no widget of that provider is placed, the array is
     * empty and the broadcast is still sent.
     */
    private final void sendWidgetUpdate(Class<?> clazz) {
      Context context = App.Companion.getAppContext();
      Intent intent = new Intent(context, clazz);
      intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
      int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, clazz));
      intent.putExtra("appWidgetIds", ids);
      context.sendBroadcast(intent);
  }
}

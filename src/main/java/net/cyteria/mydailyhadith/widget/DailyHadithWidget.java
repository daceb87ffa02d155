/*
 * Home screen widget showing today's hadith in Arabic with its translation. Each update redraws
 * every placed widget of this provider through WidgetUpdater, in the layout that
 * WidgetType.Lookup picks for the provider class.
 */
package net.cyteria.mydailyhadith.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import widget.WidgetType;
import widget.WidgetUpdater;

public class DailyHadithWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetType type = WidgetType.Lookup.fromProvider(this);
        for (int appWidgetId : appWidgetIds) {
            WidgetUpdater.updateWidget(context, appWidgetManager, appWidgetId, type);
        }
    }
}

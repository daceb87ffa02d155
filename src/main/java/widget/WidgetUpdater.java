/*
 * Redraws one daily-hadith widget instance from today's hadith in HadithStore. It picks the
 * translation text, then renders the Arabic, translation and reference strings to bitmaps through
 * WidgetTextRenderer, at sizes derived from the widget's pixel size. It pushes those bitmaps into
 * a RemoteViews for both the light and dark image views. The WidgetType decides which views change
 * visibility.
 */
package widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Size;
import android.view.Gravity;
import android.widget.RemoteViews;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import net.cyteria.mydailyhadith.R;
import net.cyteria.mydailyhadith.store.HadithStore;
import net.cyteria.mydailyhadith.store.LanguageManager;

import net.cyteria.mydailyhadith.model.Hadith;
import net.cyteria.mydailyhadith.model.Language;
import net.cyteria.mydailyhadith.model.WritingDirection;

import app.hadith.ui.AppStore;
import app.hadith.ui.ContextUtilsKt;

public final class WidgetUpdater {
    public static final void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, WidgetType widgetType) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(widgetType, "type");
        HadithStore hadithStore = HadithStore.INSTANCE;
        Hadith today = hadithStore.getCurrentHadith();
        int h;
        String arabicText = today.getText();
        String storedTranslation = today.getTranslation();
        String translationText;
        // With no usable translation the text defaults to a single space. The fallback applies
        // only when the selected language equals getArabic: the same hadith is then fetched
        // in English (language 3), and its text is used if present.
        if (storedTranslation == null || StringsKt.isBlank(storedTranslation)) {
            LanguageManager languageManager = LanguageManager.INSTANCE;
            boolean isArabicLanguage = Intrinsics.areEqual(languageManager.getSelectedLanguage(), languageManager.getArabic());
            translationText = " ";
            if (isArabicLanguage) {
                Hadith englishHadith = hadithStore.getHadithById(today.getId(), 3);
                if (englishHadith != null) {
                    String englishText = englishHadith.getText();
                    if (englishText != null) {
                        translationText = englishText;
                    }
                }
            }
        } else {
            translationText = today.getTranslation();
        }
        String reference = today.getReference() + ":";
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_daily_hadith);
        // Both are pixel sizes converted from dp, 16 for margin and 24 for halfMargin; halfMargin
        // also serves as the reference row height.
        int margin = ContextUtilsKt.dpToPx(context, 16);
        int halfMargin = ContextUtilsKt.dpToPx(context, 24);
        // Arabic-only widgets change the visibility of both translation views, and
        // translation-only widgets that of both Arabic views; ArabicAndTranslation leaves all of
        // them as laid out.
        if (widgetType == WidgetType.Arabic) {
            remoteViews.setViewVisibility(R.id.translationImageView, 8);
            remoteViews.setViewVisibility(R.id.translationImageView_dark, 8);
        } else if (widgetType == WidgetType.Translation) {
            remoteViews.setViewVisibility(R.id.ayahView, 8);
            remoteViews.setViewVisibility(R.id.ayahView_dark, 8);
        }
        Size widgetSize = new WidgetTextRenderer.WidgetSizeCalculator(context).getSize(appWidgetId);
        // A zero dimension, as when the size options are absent, stops the update before any
        // rendering, since Bitmap.createBitmap rejects zero sizes; the widget keeps its previous
        // content.
        if (widgetSize.getHeight() == 0) {
            return;
        }

        if (widgetSize.getWidth() == 0) {
            return;
        }
        if (widgetType.hasArabic()) {
            h = margin / 2;
        } else {
            h = margin;
        }
        // At density 2 on a 400 x 300 px widget, margin is 32 and halfMargin 48. When hasArabic
        // holds, h is 16 and height is 300 - 48 - 48 = 204; otherwise h is 32 and height is 300 -
        // 64 - 48 = 188, halved to 94. width is 400 - 64 = 336.
        int height = ((widgetSize.getHeight() - (margin + h)) - halfMargin);
        if (!widgetType.hasArabic()) {
            height /= 2;
        }
        int width = widgetSize.getWidth() - (margin * 2);
        WidgetTextRenderer widgetTextRenderer = WidgetTextRenderer.instance;
        Size arabicSize = new Size(width, height);
        AppStore.AppFonts appFonts = AppStore.AppFonts.INSTANCE;
        // The Arabic text is drawn twice, once per typeface, into same-sized bitmaps capped at
        // size 50; the translation is capped at 22.
        Bitmap arabicBitmap = widgetTextRenderer.render(context, arabicText, -1, arabicSize, appFonts.loadUthmanNdTypeface(), Gravity.CENTER, 50);
        Bitmap diacriticBitmap = widgetTextRenderer.render(context, arabicText, -1, new Size(width, height), appFonts.loadUthmanRegularTypeface(), Gravity.CENTER, 50);
        Bitmap translationBitmap = widgetTextRenderer.render(context, translationText, -1, new Size(width, height), appFonts.loadSettingsTypeface(), Gravity.CENTER, 22);
        Size referenceSize = new Size(width, halfMargin);
        Typeface secondaryTypeface = appFonts.loadSecondaryTypeface();
        Language selectedLanguage = LanguageManager.INSTANCE.getSelectedLanguage();
        // The reference alignment depends on whether the selected language is right to left; a
        // null language takes the same value as any other direction.
        Bitmap referenceBitmap = widgetTextRenderer.render(context, reference, -1, referenceSize, secondaryTypeface, (selectedLanguage != null ? selectedLanguage.getWritingDirection() : null) == WritingDirection.RightToLeft ? Gravity.RIGHT : Gravity.LEFT, 112);
        // Each bitmap is shared by a light view and its _dark counterpart; only the ayah,
        // translation and reference dark views get the -1 color filter.
        remoteViews.setImageViewBitmap(R.id.ayahImageView, arabicBitmap);
        remoteViews.setImageViewBitmap(R.id.ayahImageView_dark, arabicBitmap);
        remoteViews.setImageViewBitmap(R.id.ayahDiacriticImageView, diacriticBitmap);
        remoteViews.setImageViewBitmap(R.id.ayahDiacriticImageView_dark, diacriticBitmap);
        remoteViews.setImageViewBitmap(R.id.translationImageView, translationBitmap);
        remoteViews.setImageViewBitmap(R.id.translationImageView_dark, translationBitmap);
        remoteViews.setImageViewBitmap(R.id.referenceImageView, referenceBitmap);
        remoteViews.setImageViewBitmap(R.id.referenceImageView_dark, referenceBitmap);
        remoteViews.setInt(R.id.ayahImageView_dark, "setColorFilter", -1);
        remoteViews.setInt(R.id.translationImageView_dark, "setColorFilter", -1);
        remoteViews.setInt(R.id.referenceImageView_dark, "setColorFilter", -1);
        remoteViews.setContentDescription(R.id.ayahImageView, arabicText);
        remoteViews.setContentDescription(R.id.translationImageView, translationText);
        remoteViews.setContentDescription(R.id.referenceImageView, reference);
        // The background and widget_back both respond to taps with an intent for the same hadith.
        remoteViews.setOnClickPendingIntent(android.R.id.background, widgetTextRenderer.createClickIntent(context, today));
        remoteViews.setOnClickPendingIntent(R.id.widget_back, widgetTextRenderer.createClickIntent(context, today));
        // Any exception from updateAppWidget is discarded, so the method returns normally whether
        // or not the widget changed.
        try {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        } catch (Exception ignored) { }

    }
}

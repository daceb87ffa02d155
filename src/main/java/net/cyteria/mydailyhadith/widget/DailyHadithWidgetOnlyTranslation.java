/*
 * Home screen widget showing only the translation of today's hadith.
 */
package net.cyteria.mydailyhadith.widget;

public final class DailyHadithWidgetOnlyTranslation extends DailyHadithWidget {
}

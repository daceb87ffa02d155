/*
 * Home screen widget showing only the Arabic text of today's hadith.
 */
package net.cyteria.mydailyhadith.widget;

public final class DailyHadithWidgetOnlyArabic extends DailyHadithWidget {
}

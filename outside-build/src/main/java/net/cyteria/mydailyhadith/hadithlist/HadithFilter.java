/*
 * Enum choosing which hadith list to filter by: previous days or favourites.
 */
package net.cyteria.mydailyhadith.hadithlist;

public enum HadithFilter {
    PreviousDays(0), Favourite(1);

    HadithFilter(int value) {}
}

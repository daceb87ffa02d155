/*
 * Enum of the four hadith-list tabs, declared in the order Today, PreviousDays, Favourite,
 * Screenshot, which fixes their ordinal() values.
 */
package net.cyteria.mydailyhadith.hadithlist;

public enum HadithTab {
    Today(0), PreviousDays(1), Favourite(2), Screenshot(3);

    HadithTab(int value) {}
}

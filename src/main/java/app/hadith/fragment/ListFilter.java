/*
 * Defines two list filters, previous days and favourites, with codes 0 and 1. These codes differ
 * from HadithListType, where PreviousDays is 1 and Favourite is 2.
 */
package app.hadith.fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ListFilter {
    PreviousDays(0),
    Favourite(1);

    public static final Companion companion = new Companion(null);

    private final int value;

    ListFilter(int value) {
        this.value = value;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

}

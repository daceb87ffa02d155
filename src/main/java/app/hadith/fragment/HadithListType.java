/*
 * Names four hadith lists: today, previous days, favourites and screenshots. Each carries an
 * integer code from 0 to 3 in a private field.
 */
package app.hadith.fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum HadithListType {
    Today(0),
    PreviousDays(1),
    Favourite(2),
    Screenshot(3);

    public static final Companion companion = new Companion(null);

    private final int value;

    HadithListType(int value) {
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

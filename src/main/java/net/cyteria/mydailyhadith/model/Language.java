/*
 * Immutable description of a selectable language: id, locale string, display name and writing
 * direction.
 */
package net.cyteria.mydailyhadith.model;

import kotlin.jvm.internal.Intrinsics;

public final class Language {
    private final int id;

    /**
     * Read by AppUtils when it initializes, to set its right-to-left flag.
     */
    private final WritingDirection writingDirection;

    /**
     * Held as a plain string; nothing here parses or checks it as a locale.
     */
    private final String locale;

    private final String name;

    public final int getId() {
        return id;
    }

    public final String getLocale() {
        return locale;
    }

    public final String getName() {
        return name;
    }

    public final WritingDirection getWritingDirection() {
        return writingDirection;
    }

    public Language(int id, WritingDirection writingDirection,  String locale, String name, int index) {
        super();
        // Null writingDirection, locale or name fails here, before any field is assigned.
        Intrinsics.checkParameterIsNotNull(writingDirection, "writingDirection");
        Intrinsics.checkParameterIsNotNull(locale, "locale");
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.id = id;
        this.writingDirection = writingDirection;
        this.locale = locale;
        this.name = name;
    }
}

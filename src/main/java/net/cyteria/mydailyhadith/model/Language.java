package net.cyteria.mydailyhadith.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable description of one language option. All fields are set once in the constructor and
 * have no setters.
 */
public final class Language {
    private final int sortOrder;

    private final WritingDirection writingDirection;

    private final String localeName;

    private final String name;

    public final int getId() {
        return sortOrder;
    }

    public final String getLocale() {
        return localeName;
    }

    public final String getName() {
        return name;
    }

    public final WritingDirection getWritingDirection() {
        return writingDirection;
    }

    public Language(int sortOrder, WritingDirection writingDirection,  String localeName, String name, int index) {
        super();
        // Null writingDirection, localeName or name fails here, before any field is assigned.
        Intrinsics.checkParameterIsNotNull(writingDirection, "writingDirection");
        Intrinsics.checkParameterIsNotNull(localeName, "localeName");
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.sortOrder = sortOrder;
        this.writingDirection = writingDirection;
        this.localeName = localeName;
        this.name = name;
    }
}

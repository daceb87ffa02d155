/*
 * Builds a fresh Timber.Tree on each call, a default one and one for "Data".
 */
package net.cyteria.mydailyhadith.store;

import timber.log.Timber;

public final class LogTags {
    public static final Timber.Tree getDefaultLogTag() {
        return Timber.tag("");
    }

    public static final Timber.Tree getDataLogTag() {
        return Timber.tag("Data");
    }
}

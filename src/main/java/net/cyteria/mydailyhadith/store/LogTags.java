/*
 * Builds a fresh l7.f_2.c handle on each call, a default one and one for "Data".
 */
package net.cyteria.mydailyhadith.store;

import timber.log.Timber;

public final class LogTags {
    public static final Timber.Tree getDefaultLogTag() {
        Timber.Tree tree = Timber.tag("");
        return tree;
    }

    public static final Timber.Tree getDataLogTag() {
        Timber.Tree tree = Timber.tag("Data");
        return tree;
    }
}

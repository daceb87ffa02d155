/*
 * Builds a fresh l7.f_2.c handle on each call, a default one and one for "Data".
 */
package net.cyteria.mydailyhadith.store;

import l7.i_2;

public final class LogTags {
    public static final i_2 getDefaultLogTag() {
        i_2 tree = l7.f_2.c("");
        return tree;
    }

    public static final i_2 getDataLogTag() {
        i_2 tree = l7.f_2.c("Data");
        return tree;
    }
}

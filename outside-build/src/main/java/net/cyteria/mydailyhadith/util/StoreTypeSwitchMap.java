/*
 * Maps each StoreType ordinal to a case number 1, 2 or 3, sized by values().length so every
 * constant has a slot; a constant left unset would map to 0.
 */
package net.cyteria.mydailyhadith.util;

public final class StoreTypeSwitchMap {
    public static final int[] $SwitchMap$net$cyteria$mydailyhadith$util$StoreType = new int[StoreType.values().length];

    static {
        $SwitchMap$net$cyteria$mydailyhadith$util$StoreType[StoreType.GooglePlay.ordinal()] = 1;
        $SwitchMap$net$cyteria$mydailyhadith$util$StoreType[StoreType.Cafebazaar.ordinal()] = 2;
        $SwitchMap$net$cyteria$mydailyhadith$util$StoreType[StoreType.Myket.ordinal()] = 3;
    }
}

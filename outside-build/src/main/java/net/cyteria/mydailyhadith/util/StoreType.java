/*
 * Names the three stores whose type SettingsManager reports and StoreUtils branches on.
 */
package net.cyteria.mydailyhadith.util;

public enum StoreType {
    GooglePlay,
    Cafebazaar,
    Myket;
}

/*
 * Five store kinds as enum constants, carrying no extra data.
 */
package app.hadith.ui;

public enum StoreType {
    GooglePlay,
    Cafebazaar,
    Myket,
    AppGallery,
    Amazon
}

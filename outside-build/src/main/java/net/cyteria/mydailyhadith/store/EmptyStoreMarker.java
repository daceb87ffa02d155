/*
 * Declares an empty final class, with no fields or methods.
 */
package net.cyteria.mydailyhadith.store;

public final class EmptyStoreMarker {
}

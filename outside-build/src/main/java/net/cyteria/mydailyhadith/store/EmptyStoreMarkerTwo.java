/*
 * Declares a second empty final class, with no members at all.
 */
package net.cyteria.mydailyhadith.store;

public final class EmptyStoreMarkerTwo {
}

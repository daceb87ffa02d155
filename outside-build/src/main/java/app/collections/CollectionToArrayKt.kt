/*
 * Copies a collection's elements into an array without relying on the reported size being exact.
 * The iterator decides how many elements land: if it yields more than size, the array grows by
 * about half each time it fills, and if it yields fewer, the result is trimmed to the count
 * actually read. The first overload always allocates an Any? array. The second fills the caller's
 * array when size fits, and otherwise allocates one of the caller's component type.
 */
package app.collections

private val EMPTY: Array<Any?> = arrayOfNulls<Any>(0)

private const val MAX_SIZE = Int.MAX_VALUE - 2

fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    // Every empty result is the same shared zero-length array.
    if (size == 0) return EMPTY
    val iterator = collection.iterator()
    if (!iterator.hasNext()) return EMPTY
    var idx = 0
    var result = arrayOfNulls<Any>(size)
    while (true) {
        // Each pass stores one element. A full array either returns, when the iterator is done, or
        // grows. A partly filled array returns a copy trimmed to idx once the iterator runs out.
        result[idx] = iterator.next()
        idx++
        if (idx >= result.size) {
            if (!iterator.hasNext()) return result
            // grow by about half when the collection yields more elements than its reported size
            var newCap = (idx * 3 + 1).ushr(1)
            // For idx = 4 the growth gives (13 ushr 1) = 6. The result is no larger than idx only
            // when idx * 3 + 1 wraps far past Int range; the capacity is then clamped to MAX_SIZE,
            // or the copy fails once idx has reached it.
            if (newCap <= idx) {
                if (idx >= MAX_SIZE) throw OutOfMemoryError()
                newCap = MAX_SIZE
            }
            result = java.util.Arrays.copyOf(result, newCap)
        } else if (!iterator.hasNext()) return java.util.Arrays.copyOf(result, idx)
    }
}

@Suppress("UNCHECKED_CAST")
fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    // A null target array is rejected before the collection is read.
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        // A null at index 0 marks the end of the empty result in the caller's array.
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.size > 0) array[0] = null
        return array
    }
    var idx = 0
    // If the reported size fits, the caller's array is filled in place. Otherwise reflection
    // creates an array of size elements with the same component type, so the returned array keeps
    // the caller's runtime element type.
    var rt: Array<Any?> = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array::class.java.componentType, size) as Array<Any?>
    while (true) {
        rt[idx] = iterator.next()
        idx++
        if (idx >= rt.size) {
            if (!iterator.hasNext()) return rt
            var newCap = (idx * 3 + 1).ushr(1)
            if (newCap <= idx) {
                if (idx >= MAX_SIZE) throw OutOfMemoryError()
                newCap = MAX_SIZE
            }
            rt = java.util.Arrays.copyOf(rt, newCap)
        } else if (!iterator.hasNext()) {
            if (rt === array) {
                // the caller's array was large enough: terminate the filled part with null
                rt[idx] = null
                return rt
            }
            // The array was freshly allocated or grown, so it is cut to exactly idx elements.
            return java.util.Arrays.copyOf(rt, idx)
        }
    }
}

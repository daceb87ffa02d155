/*
 * A key and the value that replaces it, as used by the ordered replacement lists of
 * TextNormalizer and HadithWebView.
 */
package util;

public final class KeyValue<K, V> {
    private final K key;
    private final V value;

    public KeyValue(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}

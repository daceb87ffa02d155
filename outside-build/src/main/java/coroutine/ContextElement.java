/*
 * Keys a subtype of context element under a base key. It keeps the base key and a mapping
 * function, tells whether a given key refers to it, and converts an element to the subtype through
 * that function. When the base key is itself one of these, its stored key is reused, so nesting
 * resolves to the innermost base key.
 */
package coroutine;

import functional.ResultMapper;

import internal.KotlinChecks;

public abstract class ContextElement<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {
    private final ResultMapper<CoroutineContext.Element, E> safeCast;
    private final CoroutineContext.Key<?> key;

    public ContextElement(CoroutineContext.Key<B> baseKey, ResultMapper<? super CoroutineContext.Element, ? extends E> safeCast) {
        KotlinChecks.checkNotNullParameter(baseKey, "baseKey");
        KotlinChecks.checkNotNullParameter(safeCast, "safeCast");
        this.safeCast = (ResultMapper<CoroutineContext.Element, E>) safeCast;
        this.key = baseKey instanceof ContextElement ? ((ContextElement<?, ?>) baseKey).key : baseKey;
    }

    public final boolean matchesKey(CoroutineContext.Key<?> key) {
        KotlinChecks.checkNotNullParameter(key, "key");
        // True for this object itself, or for the base key stored at construction.
        return key == this || this.key == key;
    }

    public final E castElement(CoroutineContext.Element element) {
        KotlinChecks.checkNotNullParameter(element, "element");
        return (E) safeCast.invoke(element);
    }
}

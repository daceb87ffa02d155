/*
 * Gives the context that holds no elements, as one shared instance behind a private constructor.
 * Each operation acts as a neutral value: lookups find nothing, removing a key or folding changes
 * nothing, and adding another context yields that context unchanged.
 */
package coroutine;

import functional.Function2;

import internal.KotlinChecks;

import java.io.Serializable;

public final class EmptyContext implements CoroutineContext, Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        KotlinChecks.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        KotlinChecks.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }

    @Override
    public <R> R fold(R r, Function2<? super R, ? super CoroutineContext.Element, ? extends R> function2) {
        KotlinChecks.checkNotNullParameter(function2, "operation");
        return r;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public CoroutineContext plus(CoroutineContext coroutineContext) {
        KotlinChecks.checkNotNullParameter(coroutineContext, "context");
        // Empty plus X is X itself, so combining never wraps the empty context.
        return coroutineContext;
    }
}

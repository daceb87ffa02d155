/*
 * Declares a continuation: it exposes its coroutine context and is resumed with a single result
 * object.
 */
package coroutine;

public interface Continuation<T> {
    CoroutineContext getContext();
    void resumeWith(Object obj);
}

/*
 * Starts a coroutine at once. It builds an unintercepted coroutine from the two-argument function,
 * its receiver and the completion continuation, and passes it through
 * CoroutineIntrinsics.intercepted. It then resumes it with a successful Unit result so the body
 * begins running.
 */
package coroutine;

import functional.Function2;

import internal.KotlinChecks;

import core.Result;
import core.Unit;

import intrinsics.CoroutineIntrinsics;

public final class CoroutineStarter {
    public static final <R, T> void startCoroutine(Function2<? super R, ? super Continuation<? super T>, ? extends Object> function2, R r, Continuation<? super T> continuation) {
        KotlinChecks.checkNotNullParameter(function2, "<this>");
        KotlinChecks.checkNotNullParameter(continuation, "completion");
        Continuation intercepted = CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(function2, r, continuation));
        Result.Companion companion = Result.Companion;
        intercepted.resumeWith(Result.success(Unit.INSTANCE));
    }
}

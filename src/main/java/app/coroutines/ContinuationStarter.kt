/*
 * Creates a coroutine, or takes one already created, and starts it through its interceptor with
 * cancellable resumption, so the first step is dispatched rather than run inline. Any exception
 * thrown while starting is passed to resumeWithException.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Fails the continuation and then rethrows the same exception, so the starter's caller still sees
 * it after completion has received it.
 */
fun resumeWithException(continuation: Continuation<*>, exception: Throwable) {
    continuation.resumeWithException(exception)
    throw exception
}

internal fun startCoroutineCatching(coroutine: Continuation<Unit>, completion: Continuation<*>) {
    try {
        coroutine.intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (exception: Throwable) {
        resumeWithException(completion, exception)
    }
}

internal fun <T> startCoroutineWithCatch(block: suspend () -> T, completion: Continuation<T>) {
    try {
        block.createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (exception: Throwable) {
        resumeWithException(completion, exception)
    }
}

internal fun <R, T> startCoroutineWithReceiver(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>,
        onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        // onCancellation, when given, goes to resumeCancellableWith for the case where the start
        // is cancelled.
        block.createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (exception: Throwable) {
        resumeWithException(completion, exception)
    }
}

/*
 * Runs a suspend block straight away on the calling thread, with no dispatcher. The first two
 * functions send the outcome to a completion continuation and differ only in whether the block
 * takes a receiver. Both install the completion context's thread-context elements around the
 * block's first step. undispatchedResult runs the block without them and settles the scope
 * coroutine's state itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

internal fun <T> startCoroutineUndispatched(block: suspend () -> T, completion: Continuation<T>) {
    // Only the continuation returned here is started and resumed, so any wrapper the debug probes
    // add sees the outcome.
    val actualCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The finally block needs the returned token to restore the thread's previous context,
        // even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            block.startCoroutineUninterceptedOrReturn(actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWithException(e)
        return
    }
    // On COROUTINE_SUSPENDED the block resumes the completion itself later, so resuming it here
    // too would complete it twice.
    if (result !== COROUTINE_SUSPENDED) {
        actualCompletion.resume(@Suppress("UNCHECKED_CAST") (result as T))
    }
}

internal fun <R, T> startCoroutineUndispatchedWithReceiver(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>
) {
    val actualCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            block.startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWithException(e)
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        actualCompletion.resume(@Suppress("UNCHECKED_CAST") (result as T))
    }
}

internal fun <T, R> undispatchedResult(
        scopeCoroutine: ScopeCoroutine<T>,
        receiver: R,
        block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, scopeCoroutine)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // If children are still running, completion waits for them and the caller suspends. For
    // example, a block that returns 5 with no children gives back 5 after unboxState.
    val state = scopeCoroutine.makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    return if (state is CompletedExceptionally) throw state.cause else state.unboxState()
}

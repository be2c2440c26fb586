/*
 * Receives a result of type T, or a possibly null throwable on error.
 */
package tasks

interface DataCallback<T> {
    fun onSuccess(data: T)

    fun onError(e: Throwable?)
}

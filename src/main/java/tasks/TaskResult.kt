package tasks

/**
 * The outcome of a task: a result, or the exception that stopped it.
 */
class TaskResult<T>(private val result: T?, private val exception: Exception? = null) {

    fun isSuccessful(): Boolean = exception == null

    fun getResult(): T? = result
}

package tasks

/**
 * Told when a task has finished, with the task's outcome.
 */
interface TaskListener<T> {
    fun onComplete(task: T)
}

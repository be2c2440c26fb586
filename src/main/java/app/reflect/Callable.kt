package app.reflect

/**
 * Something that can be called and yields an R; the root of the getter and function types here.
 */
interface Callable<out R : Any?> {
    fun isSuspend(): Boolean
}

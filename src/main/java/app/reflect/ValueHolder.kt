/*
 * Something that holds a value of type V, exposed as a Callable.
 */
package app.reflect

interface ValueHolder<out V : Any?> : Callable<V>

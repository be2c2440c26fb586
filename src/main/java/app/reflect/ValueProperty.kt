/*
 * A property read from a receiver of type T that produces a value of type V.
 */
package app.reflect

interface ValueProperty<in T : Any, out V : Any?> : ParameterizedGetter<T, V>, ValueHolder<V>

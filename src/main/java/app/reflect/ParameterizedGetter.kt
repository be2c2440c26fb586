package app.reflect

/**
 * A getter with one argument.
 */
interface ParameterizedGetter<in T : Any, out V : Any?> : ValueHolder<V>, (T) -> V {
    /**
     * The receiver goes to get, or to invoke when used as a (T) -> V.
     */
    fun accessor(): ParameterizedAccessor<T, V>
    fun get(receiver: T): V

    /**
     * A [Callable] getter, which can be used as a [Function] to invoke the getter.
     */
    interface ParameterizedAccessor<in T : Any, out V : Any?> : FunctionModifiers<V>, (T) -> V
}

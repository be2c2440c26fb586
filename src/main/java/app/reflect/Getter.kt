package app.reflect

/**
 * A getter with no arguments.
 */
interface Getter<out V : Any?> : ValueHolder<V>, () -> V {
    /**
     * Also a () -> V function, so it can be passed where a lambda is expected.
     */
    fun accessor(): Accessor<V>
    fun get(): V

    /**
     * A [Callable] getter, which can be used as a [Function] to invoke the getter.
     */
    interface Accessor<out V : Any?> : FunctionModifiers<V>, () -> V
}

/*
 * Modifier flags of a callable function, with isSuspend redeclared from a supertype.
 */
package app.reflect

interface FunctionModifiers<out R : Any?> : Callable<R>, Function<R> {
    fun isExternal(): Boolean
    fun isInfix(): Boolean
    fun isInline(): Boolean
    fun isOperator(): Boolean
    override fun isSuspend(): Boolean
}

/*
 * Generic interface with one no-argument execute method, and no member uses its type parameters IT
 * and SL.
 */
package app.util.callback

interface Action<IT, SL> {
    fun execute()
}

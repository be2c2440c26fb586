/*
 * A reflected element that is declared somewhere, is annotated, and has a name.
 */
package app.reflect

interface NamedElement<out T : Any> : Declared, Annotated {
    fun name(): String
}

/*
 * Marks elements that carry annotations; it adds nothing beyond Annotated.
 */
package app.reflect

interface Annotatable : Annotated

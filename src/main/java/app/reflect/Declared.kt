package app.reflect

/**
 * Marks an element that is declared somewhere (a class, a function, a property). Adds no members.
 */
interface Declared

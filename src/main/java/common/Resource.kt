package common

/**
 * Data with a flag telling whether it is a successful (or updated) result.
 */
class Resource<out T>(val data: T, val isSuccess: Boolean)

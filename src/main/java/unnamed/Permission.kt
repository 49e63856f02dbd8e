/*
 * Declares one top-level mutable map with untyped keys and values, visible to all code in the
 * package.
 */
package unnamed

public val permissionMap: MutableMap<Any, Any> = mutableMapOf<Any, Any>()

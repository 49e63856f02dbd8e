/*
 * Gives each subclass its own public, mutable map of permission states with untyped keys and
 * values.
 */
package unnamed

abstract class BasePermissionHandler {

    public val permissionStates: MutableMap<Any, Any> = mutableMapOf()


}

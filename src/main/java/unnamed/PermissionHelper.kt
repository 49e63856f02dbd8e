/*
 * Declares PermissionHelper as a singleton object that has no members.
 */
package unnamed

object PermissionHelper {
}

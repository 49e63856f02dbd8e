/*
 * Acts as a no-argument function that returns a new, empty ConcurrentHashMap, typed as Any, on
 * each call.
 */
package cache

import java.util.concurrent.ConcurrentHashMap

object ConcurrentHashMapFactory : () -> Any {
    override fun invoke(): Any = ConcurrentHashMap<Any, Any>()
}

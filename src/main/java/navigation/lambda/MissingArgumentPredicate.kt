/*
 * Reports whether a key is absent from the Bundle; both branches give this result.
 */
package navigation.lambda

import android.os.Bundle

class MissingArgumentPredicate(
    private val kind: Int,
    private val args: Bundle
) : (String) -> Boolean {
    override fun invoke(key: String): Boolean = when (kind) {
        0 -> !args.containsKey(key)
        else -> !args.containsKey(key)
    }
}

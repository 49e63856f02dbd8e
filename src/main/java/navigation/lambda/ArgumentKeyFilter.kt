package navigation.lambda

import androidx.navigation.NavDeepLink

/**
 * True for keys that deepLink.b() does not contain, for any kind.
 */
class ArgumentKeyFilter(private val deepLink: NavDeepLink, private val kind: Int) :
    (String) -> Boolean {
    override fun invoke(key: String): Boolean = when (kind) {
        0 -> deepLink.b().contains(key).not()
        else -> deepLink.b().contains(key).not()
    }
}

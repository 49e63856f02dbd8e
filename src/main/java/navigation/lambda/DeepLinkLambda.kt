package navigation.lambda

import android.net.Uri
import androidx.navigation.NavDeepLink
import java.util.regex.Pattern

/**
 * Returns a different type per kind, so each caller must cast the result to the type its branch
 * produces.
 */
class DeepLinkLambda(private val deepLink: NavDeepLink, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        // An empty list stands in when no value is present, so callers never get null from this
        // branch.
        0 -> deepLink.j.value?.first ?: ArrayList<String>()
        1 -> with(deepLink) {
            a?.let {
                // Only a URI with a fragment yields a pair of argument names and fragment regex. A
                // null a or a URI without a fragment yields null.
                if (Uri.parse(it).fragment != null) {
                    val fragArgs = ArrayList<String>()
                    val fragment = Uri.parse(it).fragment
                    val fragRegex = StringBuilder()
                    // Fills fragArgs and fragRegex in place, which is why both are created empty
                    // just above.
                    NavDeepLink.a(fragment!!, fragArgs, fragRegex)
                    fragArgs to fragRegex.toString()
                } else null
            }
        }
        2 -> deepLink.l.value?.let { Pattern.compile(it, Pattern.CASE_INSENSITIVE) }
        3 -> deepLink.j.value?.second
        // False both when a is null and when the URI has no query.
        4 -> with(deepLink) { a?.let { Uri.parse(it).query != null } ?: false }
        5 -> deepLink.n?.let { Pattern.compile(it) }
        6 -> deepLink.e?.let { Pattern.compile(it, Pattern.CASE_INSENSITIVE) }
        else -> with(deepLink) {
            mutableMapOf<String, ParamQuery>().apply {
                if (g.value) {
                    val uri = Uri.parse(a)
                    for (paramName in uri.queryParameterNames) {
                        val argRegex = StringBuilder()
                        val queryParams = uri.getQueryParameters(paramName)
                        // A repeated name such as ?id=1&id=2 throws IllegalArgumentException here.
                        require(queryParams.size <= 1) {
                            "Query parameter $paramName must only be present once in $a. " +
                                    "To support repeated query parameters, use an array " +
                                    "type for your argument and the pattern provided in your " +
                                    "URI will be used to parse each query parameter instance."
                        }
                        // A parameter without a value is matched by its own name
                        val queryParam = queryParams.firstOrNull() ?: paramName.also { i = true }
                        val args = NavDeepLink.r.matcher(queryParam)
                        val paramQuery = ParamQuery()

                        // Index in queryParam up to which text has already been copied into
                        // argRegex.
                        var appendPos = 0
                        while (args.find()) {
                            val argName = args.group(1)
                            paramQuery.names.add(argName!!)
                            // Use Pattern.quote so the string is interpreted literally
                            queryParam.substring(appendPos, args.start()).let { argRegex.append(Pattern.quote(it)) }
                            appendPos = args.end()
                            // Append an optional non-greedy group for the argument
                            argRegex.append("(.+?)?")
                        }
                        // Don't forget to append the remainder of the queryParam
                        if (appendPos < queryParam.length) queryParam.substring(appendPos).let { argRegex.append(Pattern.quote(it)) }
                        paramQuery.regex = argRegex.toString().replace(NavDeepLink.t, NavDeepLink.u)
                        put(paramName, paramQuery)
                    }
                }
            }
        }
    }
}

/*
 * Gives subclasses three read-only views of the current request in an OkHttp chain: the decoded
 * query pairs, the decoded form pairs and the body as text.
 */
package com.lee.net.interceptors

import java.util.LinkedHashMap
import okhttp3.FormBody
import okhttp3.Interceptor
import okio.Buffer

/**
 * Reads a request's parameters for interceptors that rewrite them: query, form fields or the body text.
 */
abstract class AbstractBaseInterceptor {

    /** The URL's query parameters, decoded, in order. */
    fun getQueryParams(chain: Interceptor.Chain): LinkedHashMap<String, Any?> {
        val url = chain.request().url
        val params = LinkedHashMap<String, Any?>()
        // A repeated name keeps its first position but takes its last value, so a=1&a=2 yields
        // a=2.
        for (i in 0 until url.querySize) params[url.queryParameterName(i)] = url.queryParameterValue(i)
        return params
    }

    /** The form fields, decoded, in order; null when the body is not a form. */
    fun getFormParams(chain: Interceptor.Chain): LinkedHashMap<String, Any?>? {
        // Any other body type, such as multipart, or no body at all, returns null rather than an
        // empty map.
        val body = chain.request().body as? FormBody ?: return null
        val params = LinkedHashMap<String, Any?>()
        for (i in 0 until body.size) params[body.name(i)] = body.value(i)
        return params
    }

    /** The body as UTF-8 text; "" without a body. */
    fun getBodyString(chain: Interceptor.Chain): String {
        val buffer = Buffer()
        chain.request().body?.writeTo(buffer)
        // The body is decoded as UTF-8 whatever charset its content type names.
        return buffer.readUtf8()
    }
}

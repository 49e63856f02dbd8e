/*
 * Sealed set of failures reported by the streaming callback, each building its own message. For
 * example, HttpException(404, "x") reads "HTTP Error 404: x", while ParseException carries no
 * message.
 */
package com.lee.composeease.ui.net

import java.io.IOException

sealed class NetworkException(message: String?, cause: Throwable?) : Exception(message, cause) {
    class ConnectionException(message: String, cause: IOException) : NetworkException("Connection error: $message", cause)
    class HttpException(code: Int, errorBody: String) : NetworkException("HTTP Error $code: $errorBody", null)
    class NoResponseBodyException(message: String?, cause: Throwable?) : NetworkException(message, cause)
    object ParseException : NetworkException(null, null)
}

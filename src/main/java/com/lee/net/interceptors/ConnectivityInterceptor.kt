/*
 * Fails a call before it is sent when the device reports no connected active network.
 */
package com.lee.net.interceptors

import android.content.Context
import android.net.ConnectivityManager
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class ConnectivityInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Offline, the call fails at once instead of waiting for the connect timeout.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (manager.activeNetworkInfo?.isConnected != true) throw NotConnectedException()
        return chain.proceed(chain.request())
    }

    /**
     * Extends IOException, so OkHttp reports it like any other network failure, through onFailure
     * or a thrown exception.
     */
    class NotConnectedException : IOException()
}

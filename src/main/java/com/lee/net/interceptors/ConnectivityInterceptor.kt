package com.lee.net.interceptors

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class ConnectivityInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        throw NullPointerException()
    }

    class NotConnectedException : IOException()
}

package com.lee.composeease.ui.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import com.lee.composeease.ChatApplication

import java.net.InetSocketAddress
import java.net.Proxy

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

/**
 * Sends requests through the JVM http.proxyHost/http.proxyPort proxy unless the active network is
 * a VPN. A proxied request runs on a separate client with only the token authenticator, so later chain interceptors and the
 * outer client's timeouts do not apply to it.
 */
class ProxyInterceptor : Interceptor {
    private var proxyClient: OkHttpClient? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        
        // 获取系统代理设置
        val context = ChatApplication.appContext
        val host = System.getProperty("http.proxyHost")
        // A non-numeric port becomes null, which turns proxying off.
        val port = System.getProperty("http.proxyPort")?.toIntOrNull()
        
        // 检查是否是 VPN 连接
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val isVpn = connectivityManager
            .getNetworkCapabilities(connectivityManager.activeNetwork)
            ?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        
        return if (isVpn || host.isNullOrEmpty() || port == null) {
            // 如果是 VPN 或者没有代理设置，直接使用原连接
            chain.proceed(request)
        } else {
            // 如果有系统代理，添加到请求中
            if (proxyClient == null) {
                // Built once and reused afterwards. Later changes to the proxy properties are not
                // picked up.
                proxyClient = OkHttpClient.Builder()
                    .proxy(Proxy(Proxy.Type.HTTP, InetSocketAddress(host, port)))
                    .authenticator(TokenAuthenticator())
                    .build()
            }
            
            // 使用代理发送请求
            proxyClient!!.newCall(request).execute()
        }
    }
}

/*
 * Holds the shared interceptor list that createRetrofit reads each time it builds a client.
 */
package com.lee.net.config

import okhttp3.Interceptor

object NetConfig {
  val interceptors = ArrayList<Interceptor>()
  val empty = ""
}

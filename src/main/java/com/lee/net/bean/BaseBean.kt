/*
 * Generic response envelope; isOK is true only when code is 200, so the default -1 counts as
 * failure.
 */
package com.lee.net.bean

import androidx.annotation.Keep

@Keep
open class BaseBean<T> {
  open var data: T? = null
  open var code = -1
  open var msg: String = ""
  open var msgForToast: String? = null
  open var msgForDev: String? = null
  open fun isOK() = 200 == code
  val isOK: Boolean @JvmName("isOKProperty") get() = isOK()
}

/*
 * Models a request's outcome as a sealed result: Success carries data, Error carries an optional
 * reason, messages, code and throwable, and Loading marks work in progress. Because the type is
 * sealed, a when over it, as in toString, needs no else branch.
 */
package com.lee.kt.leeutils.result

import androidx.annotation.Keep

/**
 * A generic class that holds a value with its loading status.
 */
@Keep
sealed class NetWorkResult<out R> {
  @Keep
  data class Success<out T>(val data: T) : NetWorkResult<T>()

  /**
   * Built with no arguments, an Error has reason Unknown, a fixed placeholder msg and code -1.
   */
  @Keep
  data class Error(
    val reason: Reason? = Reason.Unknown,
    val msg: String? = "No error message",
    val cause: Throwable? = null,
    val code: Int = -1,
    val exception: Exception? = null,
    val msgForDev: String? = null,
    val msgForToast: String? = null
  ) : NetWorkResult<Nothing>() {
    sealed class Reason {
      object Error : Reason()
      object Unknown : Reason()
      object Cancelled : Reason()
      object NoConnection: Reason()
    }
  }

  @Keep
  object Loading: NetWorkResult<Nothing>()


  override fun toString(): String {
    return when (this) {
      is Success<*> -> "Success[data=$data]"
      is Error -> "Error[msg=$msg]"
      Loading -> "Loading"
    }
  }
}

/*
 * Accessors that take data only from Success and run onError's block only for Error.
 */
package com.lee.kt.leeutils.result

fun <T> NetWorkResult<T>.getDataOrNull(): T? {
  return (this as? NetWorkResult.Success<T>)?.data
}
/**
 * JvmName avoids a clash with getDataOrNull, which would otherwise be the getter's JVM name.
 */
val <T> NetWorkResult<T>.dataOrNull: T? @JvmName("dataOrNull") get() = getDataOrNull()

/**
 * A Success whose data is null reports false here.
 */
fun NetWorkResult<*>.hasData(): Boolean {
  return this is NetWorkResult.Success && data != null
}
val NetWorkResult<*>.hasData: Boolean get() = hasData()

fun NetWorkResult<*>.onError(block: (NetWorkResult<*>) -> Unit) {
  if (this is NetWorkResult.Error) block(this)
}

package com.lee.kt.leeutils.result

fun NetWorkResult<*>.getDataOrNull(): Any? {
  return (this as? NetWorkResult.Success<*>)?.data
}

/**
 * A Success whose data is null reports false here.
 */
fun NetWorkResult<*>.hasData(): Boolean {
  return this is NetWorkResult.Success && data != null
}

fun NetWorkResult<*>.onError(block: (NetWorkResult<*>) -> Unit) {
  if (this is NetWorkResult.Error) block(this)
}

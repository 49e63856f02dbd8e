/*
 * Declares an empty open class with no members, which other classes may extend.
 */
package com.lee.kt.leeutils.utils

open class NetworkUtils

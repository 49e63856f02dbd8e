/*
 * Declares an empty singleton object that has no members.
 */
package com.lee.kt.leeutils.utils

object ColorUtils

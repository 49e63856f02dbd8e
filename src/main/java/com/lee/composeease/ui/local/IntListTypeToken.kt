/*
 * Wraps the generic type List<Int> so Gson can read integer lists.
 */
package com.lee.composeease.ui.local

import com.google.gson.reflect.TypeToken

internal class IntListTypeToken : TypeToken<List<Int>>()

/*
 * Declares a CoroutineScope subtype whose companion keeps Dispatchers.IO in a private field.
 */
package com.lee.composeease.ui.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

interface ViewModelScope : CoroutineScope {
    companion object {
        private val ioDispatcher = Dispatchers.IO
    }
}

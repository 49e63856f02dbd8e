/*
 * Base ViewModel that builds its ApiService and TestHelper lazily on first access, then reuses
 * them, and exposes two MutableLiveData<Any> holders.
 */
package com.lee.linguadance.base


import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lee.composeease.ui.net.ApiService
import com.lee.composeease.ui.net.request

open class BaseViewModel : ViewModel() {


    private val apiServiceLazy: Lazy<ApiService> = lazy {
        request
    }
    val apiService: ApiService
        get() = apiServiceLazy.value
    /**
     * JvmName is needed because this function and the apiService getter would otherwise both
     * compile to getApiService() and clash.
     */
    @JvmName("apiServiceOf") fun getApiService(): ApiService = apiService

    private val helperLazy: Lazy<TestHelper> = lazy {
        TestHelper()
    }

    val helper: TestHelper
        get() = helperLazy.value

    val stateLiveData: MutableLiveData<Any> = MutableLiveData()
    val eventLiveData: MutableLiveData<Any> = MutableLiveData()
}

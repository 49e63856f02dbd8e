package com.lee.linguadance.base

import app.camera2.SingletonFactory

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lee.composeease.ui.net.ApiService

open class BaseViewModel : ViewModel() {


    /**
     * Resolved on first access, then reused for this ViewModel's lifetime.
     */
    private val apiServiceLazy: Lazy<ApiService> = lazy {
        SingletonFactory(ApiService::class.java).value
    }
    val apiService: ApiService
        get() = apiServiceLazy.value

    /**
     * Same one-time resolution as apiService, on first use of helper.
     */
    private val helperLazy: Lazy<TestHelper> = lazy {
        SingletonFactory(TestHelper::class.java).value
    }

    val helper: TestHelper
        get() = helperLazy.value

    val stateLiveData: MutableLiveData<Any> = MutableLiveData()
    val eventLiveData: MutableLiveData<Any> = MutableLiveData()
}

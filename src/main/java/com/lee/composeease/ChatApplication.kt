/*
 * Application class that stores itself in a companion field when created, so the app context can
 * be read statically. It then starts OpenCV, the Retrofit client, the user and token managers, and
 * Bugly crash reporting, in that order.
 */
package com.lee.composeease

import android.content.Context

import androidx.multidex.MultiDexApplication

import com.lee.composeease.ui.local.TokenManager
import com.lee.composeease.ui.local.UserManager
import com.lee.composeease.ui.net.RetrofitClient
import com.lee.composeease.ui.utils.OpenCVLoader
import com.tencent.bugly.crashreport.CrashReport

/**
 * 整个应用的 Application
 * */
class ChatApplication : MultiDexApplication() {

    companion object {

        /**
         * Assigned only in onCreate. Calling getAppContext or appContext before then throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: ChatApplication
        fun getAppContext(): Context {
            return instance.applicationContext
        }
        val appContext: Context @JvmName("appContext") get() = getAppContext()
    }

    // 拆分初始化组件
    private fun initializeComponents() {
        // 初始化用户管理器
        UserManager.init(applicationContext)

        // 初始化令牌管理器
        TokenManager.init()
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        OpenCVLoader.initializeOpenCV()
        RetrofitClient.getInstance().init()
        initializeComponents()
        CrashReport.initCrashReport(applicationContext,"YOUR_BUGLY_APP_ID",false);
    }

}

package com.lee.kt.leeutils.globalcallback

import java.util.concurrent.ConcurrentHashMap

/**
 * 全局回调
 */
object GlobalCallbackManager {

    /**
     * 全局回调表：
     * 线程安全的哈希表，以类型名拼接的键存储回调栈
     */
    val callbackMap by lazy { ConcurrentHashMap<String, Any>() }
}

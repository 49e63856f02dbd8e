package com.lee.kt.leeutils.globalcallback

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import kotlin.collections.ArrayDeque

/**
 * 回调观察者：
 * 在组件销毁时自动清理注册的回调
 * 实现 DefaultLifecycleObserver 接口，监听组件生命周期
 */
class CallbackObserver1(private val key: String, private val callback: Any?) : DefaultLifecycleObserver {

    /**
     * 组件销毁时调用：
     * 从回调栈中移除回调
     * 如果栈为空，则从主表中移除该键值
     *
     * @param owner 生命周期拥有者
     */
    override fun onDestroy(owner: LifecycleOwner) {
        // 获取类型名拼接的键对应的回调栈
        val callbackStack =
            GlobalCallbackManager.callbackMap[key] as? ArrayDeque<Any?>
        // 移除回调
        callbackStack?.remove(callback)
        // 如果栈为空，从主表中移除
        if (callbackStack?.size == 0) {
            // A non-ArrayDeque value leaves the map unchanged.
            GlobalCallbackManager.callbackMap.remove(key)
        }
    }
}

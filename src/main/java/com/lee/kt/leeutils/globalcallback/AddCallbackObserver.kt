package com.lee.kt.leeutils.globalcallback

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import kotlin.collections.ArrayDeque

/**
 * 添加回调观察者
 * 在组件销毁时自动清理注册的回调
 * 实现 DefaultLifecycleObserver 接口，监听组件生命周期
 */
class AddCallbackObserver(private val key: String, private val callback: Any?) : DefaultLifecycleObserver {

    /**
     * 组件销毁时调用
     * 从回调栈中移除回调
     * 如果栈为空，则从主表中移除该键值
     *
     * @param owner 生命周期拥有者
     */
    override fun onDestroy(owner: LifecycleOwner) {
        // A value that is not an ArrayDeque casts to null.
        val callbackStack =
            GlobalCallbackManager.callbackMap[key] as? ArrayDeque<Any?>
        // Only the first occurrence of the callback is removed.
        callbackStack?.remove(callback)
        // A null stack fails this check, so the entry stays.
        if (callbackStack?.size == 0) {
            GlobalCallbackManager.callbackMap.remove(key)
        }
    }
}

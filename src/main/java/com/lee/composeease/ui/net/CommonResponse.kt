/*
 * Treats a response as successful only when its code is 0.
 */
package com.lee.composeease.ui.net

import com.lee.net.bean.BaseBean

import java.io.Serializable

class CommonResponse<T> : BaseBean<T>(),Serializable {
    //code为0表示请求成功
    override fun isOK(): Boolean {
        return code == 0
    }
}

/*
 * Pairs each visual media kind with an integer id and display text.
 */
package com.lee.composeease.ui.chat.entity

import androidx.annotation.Keep

/**
 * 视觉类型
1	图片
2	视频
 */
@Keep
enum class VisionType (val type: Int, val text: String){
    /**
     * Image wins when a request carries both image and video.
     */
    IMAGE(1, "图片"),
    VIDEO(2, "视频");
}

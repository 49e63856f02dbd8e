/*
 * Declares the capture kinds, whose ordinals follow declaration order: NONE 0, IMAGE 1, VIDEO 2.
 */
package com.lee.composeease.ui.camera

/**
 * What the in-app camera took: a photo, a video, or nothing yet.
 */
enum class MediaShotType {
    NONE,
    IMAGE,
    VIDEO
}

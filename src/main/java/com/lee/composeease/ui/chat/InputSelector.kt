/*
 * Declares the enums that drive the input bar: the open selector panel, the emoji panel tab, the
 * kind of attached media and the compression progress.
 */
package com.lee.composeease.ui.chat

/**
 * The panel or picker chosen in the input bar; NONE shows the keyboard.
 */
enum class InputSelector {
    NONE,
    EMOJI,
    PICTURE,
    VIDEO,
    CAMERA
}

/**
 * The tabs of the emoji panel.
 */
enum class EmojiStickerSelector {
    EMOJI,
    STICKER
}

/**
 * The kind of media attached to the message being written.
 */
enum class MediaInputType {
    NONE,
    IMAGE,
    VIDEO
}

/**
 * The state of the compression of the attached images or video.
 */
enum class ProcessingState {
    IDLE,
    PROCESSING,
    COMPLETED,
    ERROR
}

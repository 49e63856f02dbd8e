package com.lee.composeease.ui.chat.entity

/**
 * Stages of a streamed reply; StreamingState routes each chunk by its stage.
 */
enum class ProcessStage {
    INITIAL,            // 初始状态
    VISION_PROCESSING,  // 视觉理解
    REASONING,          // 深度思考
    FINAL_CONTENT,      // 最终内容
    TITLE,              // 标题
}

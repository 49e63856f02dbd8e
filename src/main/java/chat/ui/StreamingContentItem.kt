/*
 * Renders one bot reply both while it streams and after it finishes, by combining the live
 * StreamingState with the stored ChatMessage. Each section prefers non-blank streaming text and
 * falls back to the message's saved fields, so one layout serves both an in-progress and a
 * completed reply. A status row appears only while streaming and an error line only when hasError
 * is set. These are followed by toggle buttons and collapsible panels for vision and reasoning
 * text, then the final answer as markdown. Expansion flags live in StreamingState and are flipped
 * through viewModel.toggleDisplayContent, with code 1 for vision and 2 for reasoning.
 */
package chat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.entity.ChatMessage
import com.lee.composeease.ui.chat.entity.ProcessStage
import com.lee.composeease.ui.chat.entity.StreamingState
import com.lee.composeease.ui.chat.entity.VisionType
import com.lee.composeease.ui.chat.fragment.ProcessStageButton
import com.lee.composeease.ui.chat.fragment.ProcessStageContent
import com.lee.composeease.ui.markdown.BotMessageItem
import com.lee.ease.advanced.LoadingGradientSpinner

/**
 * The viewModel is used only to toggle panel visibility; all displayed text comes from
 * streamingState and chatMessage.
 */
@Composable
fun StreamingContentItem(
    streamingState: StreamingState,
    chatMessage: ChatMessage,
    viewModel: MainViewModel
) {
    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.Top) {
        // Status indicator
        if (streamingState.isStreaming) {
            // Label for the vision step in the live status line; any visionType other than the
            // video code, including an unknown one, falls back to the image label.
            val visionStageText = when (streamingState.visionType) {
                VisionType.IMAGE.type -> "图片深度分析"
                VisionType.VIDEO.type -> "视频深度分析"
                else -> "图片深度分析"
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                LoadingGradientSpinner(
                    modifier = Modifier.size(16.dp)
                )

                Spacer(modifier = Modifier.width(8.dp))

                // The status text follows currentStage, and a null stage gets a generic processing
                // label.
                Text(
                    text = when (streamingState.currentStage) {
                        ProcessStage.VISION_PROCESSING -> "${visionStageText}中..."
                        ProcessStage.REASONING -> "深度思考中..."
                        ProcessStage.FINAL_CONTENT -> "生成回复中..."
                        ProcessStage.INITIAL -> "生成空消息"
                        null -> "处理中..."
                        else -> ""
                    },
                    fontSize = 14.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
        }

        // Error handling
        if (streamingState.hasError) {
            // errorMessage is shown above whatever partial content exists below rather than
            // replacing it.
            Text(
                text = streamingState.errorMessage,
                fontSize = 14.sp,
                color = MaterialTheme.colorScheme.error
            )
            Spacer(modifier = Modifier.height(8.dp))
        }

        // When textMessage exists, its visionType wins even if streamingState reports another
        // type, so a saved reply keeps its own label; unknown values fall back to the image label
        // in both branches.
        val stageText = if (chatMessage.textMessage != null) {
            // 优先使用消息的视觉类型
            when (chatMessage.textMessage?.visionType) {
                VisionType.IMAGE.type -> "图片分析"
                VisionType.VIDEO.type -> "视频分析"
                // 默认显示
                else -> "图片分析"
            }
        } else {
            // 没有消息时使用流式状态的视觉类型
            when (streamingState.visionType) {
                VisionType.IMAGE.type -> "图片分析"
                VisionType.VIDEO.type -> "视频分析"
                // 默认显示
                else -> "图片分析"
            }
        }

        // The button row appears if either stream buffer has non-blank text or the saved message
        // has a non-empty visionMsg or reasoning; for example, with only reasoning saved, the row
        // holds just the reasoning button. Stream text is tested with isNotBlank but stored text
        // with isNullOrEmpty, so a whitespace-only stored string still counts as content.
        if ((streamingState.visionContent.isNotBlank() || streamingState.reasoningContent.isNotBlank())
            || !(chatMessage.textMessage?.visionMsg.isNullOrEmpty() && chatMessage.textMessage?.reasoning.isNullOrEmpty())
        ) {

            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // 图片分析阶段 - 只有在有视觉内容时才显示
                if (streamingState.visionContent.isNotBlank() ||
                    (chatMessage.textMessage?.visionMsg?.isNotEmpty() == true)
                ) {
                    // Each button takes weight 1f, so a single visible button fills the row and
                    // two split it evenly; isActive highlights this one only while a stream is in
                    // the vision stage.
                    ProcessStageButton(
                        icon = Icons.Default.Image,
                        text = stageText,
                        isShowing = streamingState.showVisionContent,
                        onClick = {
                            viewModel.toggleDisplayContent(chatMessage, 1)
                        },
                        isActive = (streamingState.isStreaming && streamingState.currentStage == ProcessStage.VISION_PROCESSING),
                        modifier = Modifier.weight(1f)
                    )
                }

                // 深度思考阶段（推理阶段）- 只有在有推理内容时才显示
                if (streamingState.reasoningContent.isNotBlank() ||
                    (chatMessage.textMessage?.reasoning?.isNotEmpty() == true)
                ) {
                    // Code 2 selects the reasoning panel in toggleDisplayContent; the button is
                    // highlighted only during the REASONING stage of an active stream.
                    ProcessStageButton(
                        icon = Icons.Default.Psychology,
                        text = "深度思考",
                        isShowing = streamingState.showReasoningContent,
                        onClick = {
                            viewModel.toggleDisplayContent(chatMessage, 2)
                        },
                        isActive = (streamingState.isStreaming && streamingState.currentStage == ProcessStage.REASONING),
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
        // 视觉分析内容 - 只有在有视觉内容时才显示
        if (streamingState.visionContent.isNotBlank() ||
            (chatMessage.textMessage?.visionMsg?.isNotEmpty() == true)
        ) {
            // This condition matches the one on the vision button, so the panel never appears
            // without its toggle.
            Column(modifier = Modifier.fillMaxWidth()) {
                ProcessStageContent(
                    stageName = stageText,
                    content = if (streamingState.visionContent.isNotBlank()) {
                        // Live text takes priority; the saved visionMsg is shown only when the
                        // stream buffer is blank, and the empty-string fallback covers a null
                        // message.
                        streamingState.visionContent
                    } else chatMessage.textMessage?.visionMsg ?: "",
                    isExpanded = streamingState.showVisionContent
                ) {
                    // The trailing lambda lets the panel header collapse itself through the same
                    // toggle call as the button above.
                    viewModel.toggleDisplayContent(chatMessage, 1)
                }
                Divider(
                    modifier = Modifier.padding(vertical = 8.dp)
                )
            }
        }

        // 推理内容 - 只有在有推理内容时才显示
        if (streamingState.reasoningContent.isNotBlank() ||
            (chatMessage.textMessage?.reasoning?.isNotEmpty() == true)
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                // 推理内容
                ProcessStageContent(
                    stageName = "深度思考",
                    content = if (streamingState.reasoningContent.isNotBlank()) {
                        // Same priority as the vision panel: the stream buffer first, then the
                        // saved reasoning.
                        streamingState.reasoningContent
                    } else chatMessage.textMessage?.reasoning ?: "",
                    isExpanded = streamingState.showReasoningContent
                ) {
                    viewModel.toggleDisplayContent(chatMessage, 2)
                }
                Divider(
                    modifier = Modifier.padding(vertical = 8.dp)
                )
            }
        }

        // 最终回答
        if (streamingState.finalContent.isNotBlank()) {
            // The final answer prefers streamed text; if that is blank the stored content is used,
            // and if both are blank nothing renders here.
            BotMessageItem(text = streamingState.finalContent)
        } else if (!chatMessage.textMessage?.content.isNullOrBlank()) {
            // The !! relies on the check just above, which found content non-null and non-blank
            // when it was read.
            BotMessageItem(text = chatMessage.textMessage?.content!!)
        }
    }
}

/*
 * Row slot content that shows only the fixed text "CLOSE".
 */
package app.chat2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// 关闭按钮内容
@Composable
internal fun RowScope.CloseButtonContent() {
    Text(text = "CLOSE") // 显示关闭文本
}

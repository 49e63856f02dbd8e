package app.chat2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.ModelLabelContent(brush: Brush) {
    Text(
        text = "DeepSeek(R1)",
        maxLines = 1,
        style = TextStyle(brush = brush, fontSize = 10.sp),
    )
}

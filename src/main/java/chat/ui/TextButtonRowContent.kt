/*
 * Draws the inside of a small labelled dropdown button: a leading icon, a label and a trailing
 * arrow laid out in a row. Alpha and arrow rotation are read from State objects, so animated
 * values update the drawing while they change.
 */
package chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class TextButtonRowContent(
    private val icon: ImageVector,
    private val primary: Boolean,
    private val label: String,
    private val arrowRotation: State<Float>,
    private val alpha: State<Float>
) {
    /**
     * Declared as a RowScope extension, so it can only be called inside a Row's content lambda.
     */
    @Composable
    fun RowScope.Content() {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier
                .size(16.dp)
                .alpha(alpha.value),
            tint = if (primary) {
                // Primary buttons take the theme's primary color; others inherit the surrounding
                // content color.
                MaterialTheme.colorScheme.primary
            } else {
                LocalContentColor.current
            }
        )

        Spacer(modifier = Modifier.width(4.dp))

        Text(
            text = label,
            fontSize = 12.sp
        )

        Spacer(modifier = Modifier.width(2.dp))

        // The arrow's rotation comes from the state; for example, 180 degrees flips it to point
        // up.
        Icon(
            imageVector = Icons.Default.ArrowDropDown,
            contentDescription = null,
            modifier = Modifier
                .size(16.dp)
                .rotate(arrowRotation.value)
        )
    }
}

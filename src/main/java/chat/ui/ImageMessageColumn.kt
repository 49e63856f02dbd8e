/*
 * Renders one chat message as a padded, top-start column whose body depends on how many images the
 * message carries. With no images, only non-blank text appears. One, two, or three or more images
 * go to dedicated helpers that also receive the text.
 */
package chat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lee.composeease.ui.chat.entity.ImageSource

private class ImageMessageColumn(
    private val images: List<ImageSource>,
    private val text: String
) {
    @Composable
    fun ColumnScope.invoke() {
        Column(
            modifier = Modifier.padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            when {
                // An empty image list with blank text leaves the column empty apart from its 8 dp
                // padding.
                images.isEmpty() -> {
                    if (text.isNotBlank()) {
                        Text(
                            text = text,
                            color = MaterialTheme.colorScheme.onPrimaryContainer
                        )
                    }
                }

                images.size == 1 -> com.lee.composeease.ui.chat.fragment.showSingleImage(
                    images.first(),
                    text
                )

                images.size == 2 -> com.lee.composeease.ui.chat.fragment.showTwoImages(
                    images,
                    text
                )

                // Any count above three is cut to the first three, so a five-image message shows
                // images 0 to 2 and drops the rest.
                images.size >= 3 -> com.lee.composeease.ui.chat.fragment.showThreeImages(
                    images.take(3),
                    text
                )
            }
        }
    }
}

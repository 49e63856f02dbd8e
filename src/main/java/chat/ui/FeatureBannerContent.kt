/*
 * Draws a welcome banner: a bold title centred across the full width, then two rows of three
 * feature tiles. Each tile is a FeatureItem given an icon, a title, a subtitle and a gradient, and
 * all six use Modifier.weight(1f), so the width each row has left after spacing is split into
 * three equal parts. Only the outer Column takes the caller's modifier, with 16 dp padding added;
 * the inner layouts start from a fresh Modifier.
 */
package chat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Analytics
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material.icons.outlined.Psychology
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lee.composeease.ui.chat.fragment.FeatureItem
import com.lee.composeease.ui.chat.fragment.greenGradient
import com.lee.composeease.ui.chat.fragment.pinkGradient
import com.lee.composeease.ui.chat.fragment.purplePinkGradient
import com.lee.composeease.ui.chat.fragment.skyGradient
import com.lee.composeease.ui.chat.fragment.sunsetGradient
import com.lee.composeease.ui.chat.fragment.tealGradient

/**
 * Takes no state and passes no click handlers to the tiles.
 */
@Composable
fun FeatureBannerContent(modifier: Modifier) {
    Column(
        modifier = modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // fillMaxWidth followed by wrapContentWidth(CenterHorizontally) lets the text measure at
        // its own width and centre itself within the full width, even though the enclosing column
        // aligns children to Start; the 24 dp bottom padding separates it from the tile grid.
        Text(
            text = "Deep-Vision，让DeepSeek-R1陪你看世界",
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 24.dp)
                .wrapContentWidth(Alignment.CenterHorizontally),
            color = MaterialTheme.colorScheme.onSurface, // 自适应颜色
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall
        )

        // The 16 dp gap between the two rows matches the 16 dp gap between tiles, so the grid is
        // evenly spaced both ways.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // 第一排
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) is available because these calls sit in a RowScope; in a row 360 dp
                // wide, the two 16 dp gaps leave 328 dp, giving each tile about 109.3 dp.
                FeatureItem(
                    icon = Icons.Outlined.Psychology,
                    title = "满血R1",
                    subtitle = "永远在线",
                    gradient = purplePinkGradient,
                    modifier = Modifier.weight(1f)
                )
                FeatureItem(
                    icon = Icons.Outlined.PhotoCamera,
                    title = "快捷拍摄",
                    subtitle = "图片/视频",
                    gradient = sunsetGradient,
                    modifier = Modifier.weight(1f)
                )
                FeatureItem(
                    icon = Icons.Outlined.Image,
                    title = "更多选择",
                    subtitle = "不仅是文本",
                    gradient = tealGradient,
                    modifier = Modifier.weight(1f)
                )
            }

            // 第二排
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The second row uses the same spacing and equal weights, so its tiles line up
                // under the first row's tiles column by column, and Top alignment keeps tiles of
                // different heights aligned at their tops.
                FeatureItem(
                    icon = Icons.Outlined.Visibility,
                    title = "多模态",
                    subtitle = "先进、快",
                    gradient = greenGradient,
                    modifier = Modifier.weight(1f)
                )
                FeatureItem(
                    icon = Icons.Outlined.Analytics,
                    title = "数据分析",
                    subtitle = "可视化",
                    gradient = pinkGradient,
                    modifier = Modifier.weight(1f)
                )
                FeatureItem(
                    icon = Icons.Outlined.AutoAwesome,
                    title = "前沿AI",
                    subtitle = "敬请期待",
                    gradient = skyGradient,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

/*
 * Picks up to four representative bitmaps from a list by comparing colour histograms with the
 * Bhattacharyya distance. select converts each bitmap to an OpenCV Mat and routes the list by
 * size. Lists of 5 to 15 frames go to a greedy farthest-point pick over hue-saturation histograms,
 * and longer lists go to a k-medoid clustering over hue-saturation-value histograms. Both helpers
 * return the caller's own Mats in input order, so select copies them into new bitmaps before it
 * releases every Mat it created.
 */
package app.media

import android.graphics.Bitmap

import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfFloat
import org.opencv.core.MatOfInt
import org.opencv.imgproc.Imgproc

/**
 * 关键帧选择器
 * 实现两种算法: K-Medoid聚类和直方图多样性
 */
class KeyFrameSelector(private val bitmaps: List<Bitmap>) {
    
    /**
     * 主入口函数: 选择关键帧
     * 根据帧数选择所用的算法
     */
    fun select(): List<Bitmap> {
        // 如果图片总数不超过4张，直接返回所有图片
        if (bitmaps.size <= 4) {
            // With four or fewer bitmaps, the input list itself is returned with no conversion or
            // copying.
            return bitmaps
        }
        
        // 将Bitmap转换为OpenCV Mat
        val mats = bitmaps.map { bitmap ->
            Mat(bitmap.height, bitmap.width, CvType.CV_8UC3).also { mat ->
                Utils.bitmapToMat(bitmap, mat)
            }
        }
        
        // Lists of 5 to 15 frames take the diversity path and lists of 16 or more take the
        // clustering path.
        val selectedMats = when {
            // 15帧或更少: 使用颜色直方图多样性算法
            mats.size <= 15 -> selectKeyFramesByColorDiversity(mats)
            // 超过15帧: 使用K-Medoid聚类
            mats.size > 4 -> selectKeyFramesByKMedoidClustering(mats)
            else -> mats
        }
        
        // 将选中的Mat转回Bitmap
        val result = selectedMats.map { mat ->
            Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888).also { bitmap ->
                Utils.matToBitmap(mat, bitmap)
            }
        }
        
        // 释放Mat资源
        mats.forEach { it.release() }
        
        // The result holds new ARGB_8888 bitmaps filled before the release above, so they do not
        // depend on the freed Mats.
        return result
    }
    
    /**
     * 算法一: 基于颜色直方图多样性的关键帧选择
     * 适用于帧数较少(<=15)的情况
     */
    private fun selectKeyFramesByColorDiversity(mats: List<Mat>): List<Mat> {
        // With four or fewer frames, every frame is already a pick, so the list is returned as is.
        if (mats.size <= 4) return mats
        
        val size = mats.size
        
        // 计算每两帧之间的H-S直方图距离矩阵
        val distances = Array(size) { DoubleArray(size) }
        // Only pairs with j > i are computed, and each is mirrored into both cells. That makes
        // size*(size-1)/2 comparisons, e.g. 105 for 15 frames, and each comparison converts both
        // frames and rebuilds both histograms.
        for (i in 0 until size) {
            for (j in i + 1 until size) {
                val hsv1 = Mat()
                val hsv2 = Mat()
                Imgproc.cvtColor(mats[i], hsv1, Imgproc.COLOR_BGR2HSV)
                Imgproc.cvtColor(mats[j], hsv2, Imgproc.COLOR_BGR2HSV)
                
                // Hue spans 0–180 in 30 bins of 6 units each, and saturation spans 0–256 in 32
                // bins of 8 units each. The value channel is not binned on this path.
                val histSize = MatOfInt(30, 32) // H, S bins
                val ranges = MatOfFloat(0f, 180f, 0f, 256f)
                val channels = MatOfInt(0, 1)
                val hist1 = Mat()
                val hist2 = Mat()
                val mask = Mat()
                
                Imgproc.calcHist(
                    listOf(hsv1),
                    channels,
                    mask,
                    hist1,
                    histSize,
                    ranges
                )
                Imgproc.calcHist(
                    listOf(hsv2),
                    channels,
                    mask,
                    hist2,
                    histSize,
                    ranges
                )
                
                // Core.normalize with its defaults scales each histogram to unit L2 norm in place
                // before the comparison.
                Core.normalize(hist1, hist1)
                Core.normalize(hist2, hist2)
                hsv1.release()
                hsv2.release()
                
                // The Bhattacharyya distance is 0 for identical histograms and grows as they
                // differ, so a larger value means two frames look less alike.
                val distance = Imgproc.compareHist(hist1, hist2, Imgproc.CV_COMP_BHATTACHARYYA)
                // Each pair allocates its own native-backed Mats, so all of them are released here
                // before the next pair.
                listOf(hist1, hist2, mask, histSize, ranges, channels).forEach { it.release() }
                distances[i][j] = distance
                distances[j][i] = distance
            }
        }
        
        // 算法思路：
        // 1. 选择中间帧作为种子图片
        // 2. 每次选择与已选图片集合最不同的图片
        // 3. 重复步骤2直到选出4张
        val selectedIndices = mutableListOf<Int>()
        
        // 第一步：选择中间帧作为初始帧
        selectedIndices.add(size / 2)
        
        // 第二步：迭代选择剩余的帧
        while (selectedIndices.size < 4) {
            // Because the starting maximum is below any real distance, the first unselected
            // candidate always replaces it, and later candidates must beat it strictly.
            var maxMinDistance = Double.NEGATIVE_INFINITY
            var bestNextIndex = -1
            
            // 对每个未选中的候选帧
            for (i in 0 until size) {
                // Frames already picked are skipped, so the same index cannot be added twice.
                if (i in selectedIndices) continue
                
                // 计算它到所有已选帧的最小距离
                var minDistance = Double.MAX_VALUE
                // A candidate's score is its distance to the closest already-picked frame. For
                // example, if frames 5 and 9 are picked and a candidate is 0.2 from frame 5 and
                // 0.6 from frame 9, its score is 0.2.
                for (selectedIndex in selectedIndices) {
                    val distance = distances[i][selectedIndex]
                    if (distance < minDistance) {
                        minDistance = distance
                    }
                }
                
                // 选择最小距离最大的帧（即距离已选帧集合最远的帧）
                if (minDistance > maxMinDistance) {
                    // Only a strictly larger score replaces the best, so on ties the lower index
                    // wins.
                    maxMinDistance = minDistance
                    bestNextIndex = i
                }
            }
            
            // This stops the loop if no unpicked frame is left to add.
            if (bestNextIndex == -1) {
                break
            }
            selectedIndices.add(bestNextIndex)
        }
        
        // 按原始顺序排序
        selectedIndices.sort()
        
        // The picks are returned in ascending order, e.g. picks 5, 0, 12, 8 come back as frames 0,
        // 5, 8, 12.
        return selectedIndices.map { mats[it] }
    }
    
    /**
     * 算法二: 基于K-Medoid聚类的关键帧选择
     * 适用于帧数较多(>15)的情况
     */
    private fun selectKeyFramesByKMedoidClustering(mats: List<Mat>): List<Mat> {
        // With four or fewer frames, there is nothing to cluster, so the list is returned
        // unchanged.
        if (mats.size <= 4) return mats
        
        val size = mats.size
        
        // 为每个图像计算HSV颜色直方图
        val features = mats.map { mat ->
            val hsv = Mat()
            // Each frame's histogram is built once here and reused for every distance in the
            // clustering.
            Imgproc.cvtColor(mat, hsv, Imgproc.COLOR_BGR2HSV)
            val hist = Mat()
            
            // This gives 30 × 32 × 32 = 30720 bins per frame. Unlike the diversity path,
            // brightness also gets its own 32 bins.
            val histSize = MatOfInt(30, 32, 32) // H, S, V bins
            val ranges = MatOfFloat(0f, 180f, 0f, 256f, 0f, 256f)
            val channels = MatOfInt(0, 1, 2)
            val mask = Mat()
            
            Imgproc.calcHist(
                listOf(hsv),
                channels,
                mask,
                hist,
                histSize,
                ranges
            )
            
            // The histogram is kept as the frame's feature, and only the temporary Mats are
            // released.
            Core.normalize(hist, hist)
            hsv.release()
            listOf(mask, histSize, ranges, channels).forEach { it.release() }
            hist
        }
        
        // 初始中心点：在帧序列中均匀分布的4个索引
        val medoids = (0 until 4).map { mats.size * it / 4 }.toMutableList()
        // The medoids above start at size*k/4, e.g. 20 frames start from 0, 5, 10 and 15. Each
        // cluster holds the indices of the frames nearest its medoid.
        val clusters = Array(4) { mutableListOf<Int>() }
        
        var changed = true
        var iteration = 0
        // The loop alternates assignment and medoid update until no medoid moves or 10 rounds have
        // run.
        while (changed && iteration < 10) {
            iteration++
            for (k in 0 until 4) {
                clusters[k].clear()
            }
            
            // 将每一帧分配给距离最近的中心点
            for (i in 0 until size) {
                // Each frame joins the medoid with the smallest distance, and on ties the lower
                // cluster number keeps it.
                var nearestCluster = 0
                var minDistance = Double.MAX_VALUE
                for (k in 0 until 4) {
                    val medoid = medoids[k]
                    // This bounds check skips a medoid index that falls outside the feature list.
                    if (medoid >= 0 && medoid < features.size) {
                        val distance = Imgproc.compareHist(features[i], features[medoid], Imgproc.CV_COMP_BHATTACHARYYA)
                        if (distance < minDistance) {
                            nearestCluster = k
                            minDistance = distance
                        }
                    }
                }
                clusters[nearestCluster].add(i)
            }
            
            // 更新中心点：选取簇内与其他帧距离之和最小的帧
            changed = false
            for (k in 0 until 4) {
                // An empty cluster keeps its previous medoid and is left out of the final picks.
                if (clusters[k].isEmpty()) continue
                var bestIndex = -1
                var minTotalDistance = Double.MAX_VALUE
                // Every member is tried as medoid against every other member, e.g. a 10-frame
                // cluster needs 90 distance calls.
                for (candidate in clusters[k]) {
                    var totalDistance = 0.0
                    for (other in clusters[k]) {
                        if (candidate != other) {
                            totalDistance += Imgproc.compareHist(features[candidate], features[other], Imgproc.CV_COMP_BHATTACHARYYA)
                        }
                    }
                    // Members are listed in ascending index order and only a strictly smaller
                    // total wins, so ties keep the lowest index.
                    if (totalDistance < minTotalDistance) {
                        bestIndex = candidate
                        minTotalDistance = totalDistance
                    }
                }
                if (bestIndex != -1 && bestIndex != medoids[k]) {
                    medoids[k] = bestIndex
                    changed = true
                }
            }
        }
        
        // 取非空簇的中心点
        val selectedIndices = mutableListOf<Int>()
        // Only clusters that received frames in the last assignment contribute their medoid.
        for (k in 0 until 4) {
            if (clusters[k].isNotEmpty()) {
                selectedIndices.add(medoids[k])
            }
        }
        
        // 不足4个时，从剩余帧中按固定间隔补齐
        if (selectedIndices.size < 4) {
            // The list is topped up from the unpicked frames at an even spacing. For example, with
            // 20 frames and 2 medoids, 18 frames remain, the step is 18/2 = 9, and remaining[0]
            // and remaining[9] are added.
            val remainingIndices = (0 until size).toMutableList()
            remainingIndices.removeAll(selectedIndices)
            val step = remainingIndices.size / (4 - selectedIndices.size)
            // The step is 0 only when fewer frames remain than are missing, and then nothing is
            // added.
            if (step > 0) {
                val count = minOf(4 - selectedIndices.size, remainingIndices.size)
                for (i in 0 until count) {
                    selectedIndices.add(remainingIndices[i * step])
                }
            }
        }
        
        // 按原始顺序排序
        selectedIndices.sort()
        
        // The feature histograms are only needed for the clustering above.
        features.forEach { it.release() }
        // The returned Mats belong to the caller's list, so the caller must copy them before
        // releasing them.
        return selectedIndices.map { mats[it] }
    }
}

/*
 * Declares an abstract hook for styling a window's system bars, plus companion helpers: a compact
 * open-hash index, a camera id picker and a component dependency check. The hash helpers share one
 * layout. allocateTable makes the bucket array, readEntry and writeEntry access it at any element
 * width, and findEntry walks chains kept in a parallel next array. validateComponentGraph indexes
 * components, links them by dependencies and peels them off to find cycles.
 */
package app.support

import components.ComponentKey
import components.ComponentNode
import android.hardware.camera2.CameraCharacteristics
import android.view.View
import android.view.Window
import androidx.activity.SystemBarStyle
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat
import androidx.camera.camera2.internal.compat.CameraManagerCompat
import com.google.firebase.components.Component
import com.google.firebase.components.DependencyCycleException

/**
 * 窗口系统栏样式的基类，伴生对象中附带若干通用工具函数。
 */
abstract class WindowStyleBase {
    /**
     * 为窗口应用状态栏与导航栏样式。
     */
    abstract fun applySystemBarStyles(
        statusBarStyle: SystemBarStyle,
        navigationBarStyle: SystemBarStyle,
        window: Window,
        view: View,
        darkStatusBar: Boolean,
        darkNavigationBar: Boolean
    )

    /** 默认无操作。 */
    open fun configureWindow(window: Window) {}

    companion object {
        /** 分配指定大小的压缩哈希表，按大小选用 byte、short 或 int 数组 */
        fun allocateTable(size: Int): Any {
            // takeHighestOneBit equals size only when a single bit is set, so 6 fails and 8
            // passes.
            require(size in 2..(1 shl 30) && size.takeHighestOneBit() == size) {
                "must be power of 2 between 2^1 and 2^30: $size"
            }
            // Element width grows with size: 256 gives a ByteArray, 512 and 65536 a ShortArray,
            // 131072 an IntArray.
            return when {
                size <= 1 shl 8 -> ByteArray(size)
                size <= 1 shl 16 -> ShortArray(size)
                else -> IntArray(size)
            }
        }

        @Throws(CameraAccessExceptionCompat::class)
        fun selectCameraIdByFacing(
            cameraManagerCompat: CameraManagerCompat,
            cameraFacing: Int?,
            cameraIds: List<String>
        ): String? {
            var targetCameraId: String? = null
            // Null comes back when no facing is given, when id "0" or "1" is absent, or when the
            // checked camera lacks the expected facing.
            if (cameraFacing == null) {
                return null
            }
            if (cameraIds.contains("0") && cameraIds.contains("1")) {
                // A back request checks camera "0" and, if it reports back facing, yields "1"; a
                // front request checks "1" and, if it reports front facing, yields "0".
                if (cameraFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    if (cameraManagerCompat.getCameraCharacteristicsCompat("0")
                            .get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
                    ) {
                        targetCameraId = "1"
                    }
                } else if (cameraFacing == CameraCharacteristics.LENS_FACING_FRONT &&
                    cameraManagerCompat.getCameraCharacteristicsCompat("1")
                        .get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT
                ) {
                    targetCameraId = "0"
                }
            }
            return targetCameraId
        }

        /** 验证组件图无循环依赖，存在循环时抛出 [DependencyCycleException] */
        fun validateComponentGraph(components: ArrayList<Component<*>>) {
            // One node is made per component and shared by every key that component provides.
            val indexedComponents: MutableMap<ComponentKey, MutableSet<ComponentNode>> = HashMap(components.size)
            for (component in components) {
                val componentNode = ComponentNode(component)
                for (anInterface in component.b) {
                    // The key pairs an entry of component.b with whether component.e is nonzero,
                    // so components with zero and nonzero e never share a set.
                    val key = ComponentKey(anInterface, component.e != 0)
                    if (!indexedComponents.containsKey(key)) {
                        indexedComponents[key] = HashSet()
                    }
                    val alreadySet = indexedComponents[key]
                    // A key built with false holds one provider only; a second makes require throw
                    // IllegalArgumentException.
                    require(!(alreadySet!!.isNotEmpty() && component.e == 0)) {
                        "Multiple components provide $anInterface."
                    }
                    alreadySet.add(componentNode)
                }
            }
            for (dependencies in indexedComponents.values) {
                for (node in dependencies) {
                    for (dependency in node.component.c) {
                        // Only dependencies whose c is 0 add edges, keyed with true when
                        // dependency.b is 2. Every provider of a matched key is linked both ways;
                        // unmatched keys add nothing.
                        if (dependency.c == 0) {
                            val key = ComponentKey(dependency.a, dependency.b == 2)
                            val dependencyNodes: Set<ComponentNode>? = indexedComponents[key]
                            dependencyNodes?.forEach { otherNode ->
                                node.dependencies.add(otherNode)
                                otherNode.dependents.add(node)
                            }
                        }
                    }
                }
            }
            val allNodes: MutableSet<ComponentNode> = HashSet()
            for (elements in indexedComponents.values) {
                allNodes.addAll(elements)
            }
            val continuingNodes: MutableSet<ComponentNode> = HashSet()
            for (node in allNodes) {
                if (node.dependents.isEmpty()){
                    continuingNodes.add(node)
                }
            }
            var seen = 0
            while (continuingNodes.isNotEmpty()) {
                // Peeling starts from nodes nothing depends on; each removed node releases its
                // dependencies, which become ready once their last dependent is gone.
                val current = continuingNodes.iterator().next()
                continuingNodes.remove(current)
                seen++
                for (child in current.dependencies) {
                    child.dependents.remove(current)
                    if (child.dependents.isEmpty()) {
                        continuingNodes.add(child)
                    }
                }
            }
            // If every component was peeled there is no cycle. Example: A depends on B and B on A;
            // neither starts free, seen stays 0 and both are reported.
            if (seen == components.size) {
                return
            }

            val cyclicDependencies =
                ArrayList<Component<*>>()
            for (node in allNodes) {
                // Nodes left with both dependents and dependencies are reported; a node that a
                // cycle depends on but that has no dependencies is left out.
                if (node.dependents.isNotEmpty() && node.dependencies.isNotEmpty()) {
                    cyclicDependencies.add(node.component)
                }
            }
            throw DependencyCycleException(
                "Dependency cycle detected: " + cyclicDependencies.toTypedArray().contentToString()
            )
        }

        /**
         * Keeps left's bits outside the mask and right's inside it: left 0xA5, right 0x0F, mask
         * 0x0F gives 0xAF.
         */
        fun mergeBits(left: Int, right: Int, shiftAmount: Int): Int {
            return  (left and shiftAmount.inv()) or (right and shiftAmount)
        }

        fun calculateTableSize(
            expectedSize: Int
        ): Int {
            // 4 slots per entry below 32 entries, 2 from then on, plus one entry: 10 gives 44, 100
            // gives 202.
            val entriesPerIndex = if (expectedSize < 32) 4 else 2
            return (expectedSize + 1) * entriesPerIndex
        }

        /**
         * 从哈希链中移除匹配的条目，返回其下标；未找到时返回 -1。
         */
        fun findEntry(
            value: Any?,
            thisRef: Any?,
            mask: Int,
            table: Any,
            next: IntArray,
            keys: Array<Any?>,
            values: Array<Any?>?
        ): Int {
            // Bucket values are entry numbers plus one, so 0 ends a chain; each next word keeps
            // hash bits above mask and the following entry number under it.
            val hash = HashUtils.hash(value)
            var previousIndex = -1
            var valueIndex = readEntry(hash and mask, table)
            while (valueIndex != 0) {
                valueIndex--
                val nextIndex = next[valueIndex]
                val nextHash = nextIndex and mask.inv()
                // A match needs equal high hash bits, an equal key and, when values is given, a
                // value equal to thisRef.
                if(
                    nextHash == (hash and mask.inv())
                    && value == keys[valueIndex]
                    && (values == null || thisRef == values[valueIndex])){
                    // Unlinking rewrites the bucket head when the match was first, else replaces
                    // the predecessor's link bits and keeps its hash bits.
                    val newNext = nextIndex and mask
                    if(previousIndex == -1) {
                        writeEntry(hash and mask, newNext, table)
                    }else{
                        next[previousIndex] = mergeBits(next[previousIndex], newNext, mask)
                    }
                    return valueIndex
                }
                previousIndex = valueIndex
                valueIndex = nextIndex and mask

            }
            return -1
        }

        /**
         * 从哈希表中读取条目的值。
         * @param i 表索引
         * @param table 哈希表
         * @return 条目的值
         */
        fun readEntry(i: Int, table: Any): Int {
            // Masks undo sign extension, so a byte stored from 200 reads back as 200, not -56.
            return when (table) {
                is ByteArray -> table[i].toInt() and 0xFF
                is ShortArray -> table[i].toInt() and 0xFFFF
                else -> (table as IntArray)[i]
            }
        }

        /**
         * 将条目的值写入哈希表的指定索引。
         * @param i 表索引
         * @param value 要写入的值
         * @param table 哈希表
         */
        fun writeEntry(i: Int, value: Int, table: Any) {
            // Values wider than the element are cut to their low 8 or 16 bits.
            when {
                table is ByteArray -> table[i] = value.toByte()
                table is ShortArray -> table[i] = value.toShort()
                else -> (table as IntArray)[i] = value
            }
        }

        /**
         * 返回序号加一对应的值（1 到 6），未匹配时返回 1。
         */
        fun lookupSizeClass(maxSlotsCount: Int): Int {
            // Inputs 0 through 5 give maxSlotsCount + 1, e.g. 3 gives 4; any other input gives 1.
            val sizeClassTable = intArrayOf(1, 2, 3, 4, 5, 6)
            for (i in sizeClassTable.indices) {
                val sizeClass = sizeClassTable[i]
                val limit = sizeClass - 1
                if (sizeClass == 0) {
                    throw NullPointerException()
                }
                if (limit == maxSlotsCount) {
                    return sizeClass
                }
            }
            return 1
        }
    }
}

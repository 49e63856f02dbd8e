package com.lee.bottom.layout.callbacks

/**
 * All three callbacks report positions as tab indexes, with onTabSelected also giving the prior
 * one.
 */
interface OnTabSelectedListener {

    /**
     * 当新选项卡被选定时
     *
     * @param position 选定的项目位置
     * @param previousPosition 之前选择的项目位置
     */
    fun onTabSelected(position: Int,previousPosition: Int)

    /**
     * 在一个选项卡需要重新选择时调用，通常在发生动作之后。
     * 这里可以发生诸如滚动到顶部或打开之类的操作。
     *
     * @param position 重新选择项目的位置
     */
    fun onTabReselected(position: Int)

    /**
     * 当一个选项卡重置为其未选择状态时回调。
     *
     * @param position 未选择项目的位置
     */
    fun onTabUnselected(position: Int)
}

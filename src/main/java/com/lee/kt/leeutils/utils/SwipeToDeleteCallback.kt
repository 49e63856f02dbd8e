/*
 * ItemTouchHelper callback base created with no drag or swipe directions.
 */
package com.lee.kt.leeutils.utils

import androidx.recyclerview.widget.ItemTouchHelper

abstract class SwipeToDeleteCallback : ItemTouchHelper.SimpleCallback(0, 0)

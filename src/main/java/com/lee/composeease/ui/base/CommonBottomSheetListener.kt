/*
 * An open class implementing BottomSheetListener with no members of its own.
 */
package com.lee.composeease.ui.base

open class CommonBottomSheetListener : BottomSheetListener {


}

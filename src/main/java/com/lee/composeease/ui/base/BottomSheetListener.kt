/*
 * Declares an interface with no members, so implementing it requires nothing.
 */
package com.lee.composeease.ui.base

interface BottomSheetListener {
}

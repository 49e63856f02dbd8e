/*
 * Declares an interface with no members, so implementing it adds no obligations.
 */
package com.lee.kt.leeutils.utils

interface OnSnapChangedListener

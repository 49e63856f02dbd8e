/*
 * Declares an empty interface with no members, so implementing it requires no methods.
 */
package com.lee.bottom.layout.exported

interface BottomFragmentListener

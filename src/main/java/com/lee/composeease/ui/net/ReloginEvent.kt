/*
 * Declares ReloginEvent as a plain class with no properties.
 */
package com.lee.composeease.ui.net

class ReloginEvent

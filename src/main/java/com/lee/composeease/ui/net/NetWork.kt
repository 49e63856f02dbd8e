/*
 * Declares NetWork as an empty singleton object with no members.
 */
package com.lee.composeease.ui.net

object NetWork

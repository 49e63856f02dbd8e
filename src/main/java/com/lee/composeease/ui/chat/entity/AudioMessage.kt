/*
 * Holds an audio clip's URL, its text and its duration in seconds.
 */
package com.lee.composeease.ui.chat.entity

class AudioMessage(val audioUrl: String, val text: String, val durationSec: Long)

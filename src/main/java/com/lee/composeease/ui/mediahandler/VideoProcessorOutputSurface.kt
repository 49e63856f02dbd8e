/*
 * Declares an empty class whose companion object also has no members.
 */
package com.lee.composeease.ui.mediahandler

class VideoProcessorOutputSurface {
    companion object
}

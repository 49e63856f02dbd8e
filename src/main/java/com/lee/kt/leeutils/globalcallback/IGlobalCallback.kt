/*
 * Declares one callback method, onSnapShotTaken, which receives a SnapShotMedia.
 */
package com.lee.kt.leeutils.globalcallback

import com.lee.composeease.ui.camera.SnapShotMedia

interface IGlobalCallback<T> {
    fun onSnapShotTaken(media: SnapShotMedia)
}

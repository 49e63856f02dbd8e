/*
 * Pairs an Intent with a camera Uri so both travel as one value.
 */
package com.lee.kt.leeutils.utils

import android.content.Intent
import android.net.Uri

data class ChooserIntent(val cameraUri: Uri, val intent: Intent)

package com.lee.composeease.ui.camera

import androidx.appcompat.app.AppCompatActivity

/**
 * The in-app camera. Only the class is built yet: its screen is in CameraActivity.2.kt, which is
 * still on the not-yet-built list and will be moved in here.
 */
class CameraActivity : AppCompatActivity()

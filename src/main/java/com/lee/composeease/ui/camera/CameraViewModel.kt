package com.lee.composeease.ui.camera

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Both LiveData hold Any, so observers must cast what they receive.
 */
class CameraViewModel : ViewModel() {
    var shotType: MediaShotType = MediaShotType.NONE
    val mediaLiveData = MutableLiveData<Any>()
    val statusLiveData = MutableLiveData<Any>()
}

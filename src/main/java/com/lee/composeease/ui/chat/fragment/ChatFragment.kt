package com.lee.composeease.ui.chat.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lee.composeease.ui.camera.CameraActivity
import com.lee.composeease.ui.camera.SnapShotMedia
import com.lee.composeease.ui.chat.MainActivity
import com.lee.composeease.ui.chat.MainViewModel
import com.lee.kt.leeutils.globalcallback.GlobalCallbackManager
import kotlin.collections.ArrayDeque

class ChatFragment:Fragment() {

    /**
     * Scoped to the host activity, so this fragment and the activity share one MainViewModel and
     * its conversations.
     */
    private val viewModel:MainViewModel by activityViewModels()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
            setContent {
                val state = ChatUiState2(title,viewModel.conversations)
                ChatScreen(state =state, navigateToProfile ={},
                    openCamera = {
                        val intent = Intent(activity,CameraActivity::class.java)
                        startActivity(intent)
                    },
                    openGallery = {
                        val intent = Intent(Intent.ACTION_PICK).apply {
                            // The MIME filter limits the picker to images.
                            type = "image/*"
                        }
                        startActivity(intent)
                    },
                    onSend = {
                        (requireActivity() as MainActivity).onSend(it)
                    },
                    videoClick = {
                        (requireActivity() as MainActivity).playVideo(it)
                    }
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val callback = object : SnapShotMedia {
            override fun onCreated(image: String) {
                // Replaces photos rather than appending, so the new list holds only this image.
                viewModel.conversations.value=viewModel.conversations.value.copy(photos = mutableStateListOf<String>().apply {
                    add(0,image)
                })
            }

            override fun onCreatedList(imageList: MutableList<String>) {
                // Replaces photos with exactly the given list; an empty list clears them.
                viewModel.conversations.value=viewModel.conversations.value.copy(photos = mutableStateListOf<String>().apply {
                    addAll(imageList)
                })
            }

            override fun onRecordVideo(path: String) {
                // Videos become a single-entry list holding only this path; the copy is then
                // assigned back as the new value.
                viewModel.conversations.value.copy(videos = mutableStateListOf<String>(path)).apply {
                    viewModel.conversations.value = this
                }
            }
        }

        // Callbacks are kept in a global queue per camera/callback key and removed again when this fragment is destroyed
        val key = CameraActivity::class.java.name+SnapShotMedia::class.java.name
        // The queue is created only for the first registration under this key, so several
        // callbacks can share it.
        if (GlobalCallbackManager.callbackMap[key]==null) GlobalCallbackManager.callbackMap[key] = ArrayDeque<SnapShotMedia>()
        // If something other than an ArrayDeque is stored under the key, the cast yields null and
        // this callback is not registered.
        val callbackQueue = (GlobalCallbackManager.callbackMap[key] as? ArrayDeque<SnapShotMedia>)
        callbackQueue?.add(callback)

        // Removal runs when the fragment's lifecycle is destroyed.
        lifecycle.addObserver(object : DefaultLifecycleObserver{
            override fun onDestroy(owner: LifecycleOwner) {
                (GlobalCallbackManager.callbackMap[key] as? ArrayDeque<SnapShotMedia>)?.apply {
                    remove(callback)
                    // Drops the empty queue so the next registration starts a new one.
                    if (size==0) GlobalCallbackManager.callbackMap.remove(key)
                }
            }
        })
    }

    /**
     * Computed on first read and then reused for the fragment's lifetime.
     */
    val title:String by lazy {
        getTitle()
    }

    companion object
}

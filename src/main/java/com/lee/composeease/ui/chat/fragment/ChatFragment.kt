/*
 * Hosts the chat UI as a Compose view inside a fragment that shares the activity-scoped
 * MainViewModel with its host. onCreateView builds a ChatDrawer around ChatScreen and wires drawer
 * state, a coroutine scope and view-model state into their callbacks. onViewCreated adds a
 * ShotCallback to a queue in GlobalCallbackManager, keyed by the CameraActivity and SnapShotMedia
 * class names. A lifecycle observer takes the callback out again when the fragment is destroyed.
 */
package com.lee.composeease.ui.chat.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import app.animation.DrawerActionLambda
import app.camera2.SingletonFactory
import app.animation.openDrawerThenClear
import chat.ui.ChatDeferredAction
import app.chat2.ViewModelAction
import chat.ui.ChatInputHandler
import chat.ui.MediaPickCallback
import chat.ui.ShotCallback
import com.lee.composeease.ui.chat.ChatDrawer
import com.lee.kt.leeutils.globalcallback.IGlobalCallback
import kotlinx.coroutines.launch
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lee.composeease.ui.camera.CameraActivity
import com.lee.composeease.ui.camera.SnapShotMedia
import com.lee.composeease.MainActivity
import com.lee.composeease.ui.chat.MainViewModel
import com.lee.kt.leeutils.globalcallback.GlobalCallbackManager
import kotlin.collections.ArrayDeque

class ChatFragment:Fragment() {

    /**
     * Scoped to the host activity, so the activity and any fragment using activityViewModels get
     * the same instance; it can only be read while the fragment is attached.
     */
    val viewModel:MainViewModel by activityViewModels()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
            setContent {
                // This cast throws ClassCastException if any activity other than MainActivity
                // hosts the fragment.
                val activity = requireActivity() as MainActivity
                // Remembered, so the state survives recomposition; the drawer starts closed.
                val drawerState = rememberDrawerState(DrawerValue.Closed)
                val scope = rememberCoroutineScope()
                // Recomposes whenever currentSessionState emits; a null session passes an empty
                // id, so no session is marked as selected.
                val session by viewModel.currentSessionState.collectAsState()
                // Inside setContent, `this` is still the ComposeView from apply, and it is kept
                // here for the camera action.
                val composeView = this
                // The drawer lists the sessions; its settings button signs out.
                ChatDrawer(
                    state = drawerState,
                    selectedSessionId = session?.sessionId ?: "",
                    sessionListState = viewModel.sessionsState,
                    isLoading = viewModel.isLoadingSessionsState,
                    selectedSessionTitle = viewModel.sessionTitleState,
                    onSettingsClicked = DrawerActionLambda(scope, drawerState, activity),
                    onChatClicked = app.animation.ChatInputHandler(activity, scope, drawerState, 5),
                    onNewChatClicked = DrawerActionLambda(activity, scope, drawerState),
                ) {
                    // Image and video picks share MediaPickCallback and differ only in the second
                    // argument; send and camera build a new ChatDeferredAction on each click and
                    // invoke it at once.
                    ChatScreen(
                        viewModel = viewModel,
                        onTextChangeEvent = { textChange(it) },
                        onImageSelected = MediaPickCallback(this@ChatFragment, 0),
                        onVideoSelected = MediaPickCallback(this@ChatFragment, 1),
                        onMediaRemove = { mediaRemove(it) },
                        onSendClick = { ChatDeferredAction(this@ChatFragment, 0)() },
                        onCameraClick = { ChatDeferredAction(composeView, 1)() },
                        isDrawerOpen = drawerState.isOpen,
                        onDrawerClicked = { scope.launch { openDrawerThenClear(drawerState, activity) } },
                        onNewChatClicked = ViewModelAction(viewModel, 2),
                    )
                }
            }
        }
    }

    /**
     * Lazy, so the handler is built on the first text change, when viewModel can be read; it
     * targets onTextChange, which takes a TextFieldValue.
     */
    private val textChange by lazy {
        ChatInputHandler(1, viewModel, MainViewModel::class.java, "onTextChange", "onTextChange(Landroidx/compose/ui/text/input/TextFieldValue;)V", 0, 0)
    }

    /**
     * Same pattern as textChange, aimed at removeMedia, which takes a Uri.
     */
    private val mediaRemove by lazy {
        ChatInputHandler(1, viewModel, MainViewModel::class.java, "removeMedia", "removeMedia(Landroid/net/Uri;)V", 0, 1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val callback = ShotCallback(this)

        // Callbacks are kept in a global queue per camera/callback key and removed again when this fragment is destroyed
        val key = CameraActivity::class.java.name+SnapShotMedia::class.java.name
        // The queue is created only when the key has none, so callbacks already queued under the
        // key stay in it.
        if (GlobalCallbackManager.callbackMap[key]==null) GlobalCallbackManager.callbackMap[key] = ArrayDeque<IGlobalCallback<SnapShotMedia>>()
        // as? checks only that the value is an ArrayDeque; for any other type the result is null
        // and the callback is not added.
        val callbackQueue = (GlobalCallbackManager.callbackMap[key] as? ArrayDeque<IGlobalCallback<SnapShotMedia>>)
        callbackQueue?.add(callback)

        // Watches the fragment's own lifecycle, not the view's, so the callback stays queued until
        // the fragment is destroyed.
        lifecycle.addObserver(object : DefaultLifecycleObserver{
            override fun onDestroy(owner: LifecycleOwner) {
                (GlobalCallbackManager.callbackMap[key] as? ArrayDeque<IGlobalCallback<SnapShotMedia>>)?.apply {
                    remove(callback)
                    // Removing the empty queue means the next registration creates a new one at
                    // the check above.
                    if (size==0) GlobalCallbackManager.callbackMap.remove(key)
                }
            }
        })
    }

    val outputDir:String by lazy {
        // Computed once, on first access; the cast throws if the call does not return a String.
        SingletonFactory(6)() as String
    }

    companion object
}

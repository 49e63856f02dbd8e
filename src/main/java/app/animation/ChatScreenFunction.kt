/*
 * Runs one of several chat-screen actions on a single untyped argument, chosen by the kind fixed
 * at construction. The actions are: putting a ChatFragment into a container view, copying a float
 * state into a graphics layer's scale, storing an input selector into a mutable state, or turning
 * a type projection into a string. Each branch casts both arg and target itself, so the caller
 * must pair each kind with matching objects or a ClassCastException follows.
 */
package app.animation

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.fragment.app.FragmentContainerView
import com.lee.composeease.ComposeEaseResourceIds
import com.lee.composeease.ui.chat.InputSelector
import com.lee.composeease.ui.chat.fragment.ChatFragment
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection

/**
 * Needed because target is cast to State and MutableState with type arguments that cannot be
 * checked at runtime.
 */
@Suppress("UNCHECKED_CAST")
internal class ChatScreenFunction(private val target: Any, private val kind: Int) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            val container = arg as FragmentContainerView
            val context = container.context as AppCompatActivity
            val fragmentManager = context.supportFragmentManager
            // The lookup uses the same container id that the add below targets, so repeated calls
            // leave a single ChatFragment.
            val existing = fragmentManager.findFragmentById(ComposeEaseResourceIds.id.fragment_container)
            // The chat fragment is only put into the container while it is still empty
            if (existing == null) {
                val transaction = fragmentManager.beginTransaction()
                transaction.add(ComposeEaseResourceIds.id.fragment_container, ChatFragment(), null)
                transaction.commit()
            }
            Unit
        }
        1 -> {
            val graphicsLayer = arg as GraphicsLayerScope
            // Both axes read the same state, so scaling stays uniform; a value of 0.5 halves width
            // and height together.
            graphicsLayer.scaleX = (target as State<Float>).value
            graphicsLayer.scaleY = (target as State<Float>).value
            Unit
        }
        2 -> {
            val selector = arg as InputSelector
            (target as MutableState<InputSelector?>).value = selector
            Unit
        }
        else -> (arg as KTypeProjection).toString()
    }
}

/*
 * Dispatches view clicks by index. Index 0 resumes the camera screen's video, index 1 launches
 * Google sign-in from SignInActivity, and any other index hands the click to MaterialDatePicker.j
 * with the receiver as a date picker. The receiver is untyped, so each index must be paired with
 * the matching object when the handler is built.
 */
package app.camera2

import android.content.Intent
import android.view.View
import com.google.android.gms.auth.api.signin.internal.zbm
import com.google.android.material.datepicker.MaterialDatePicker
import com.lee.composeease.databinding.ActivityCameraBinding
import com.lee.composeease.ui.signin.SignInActivity

class ClickHandler(
    private val index: Int,
    private val receiver: Any,
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
         0 -> run { (receiver as ActivityCameraBinding).videoView.resume() }
         1 -> run {
             val activity = receiver as SignInActivity
             val client = activity.googleSignInClient
             val applicationContext = client.applicationContext

             // Builds the sign-in intent according to the client's sign-in implementation
             val intent: Intent = when (client.c() - 1) {
                 2 -> {
                     val apiOptions = client.apiOptions
                     zbm.a.a("getFallbackSignInIntent()")
                     // The intent built by zbm.a is reused here, with only its action replaced.
                     zbm.a(applicationContext, apiOptions).apply {
                         action = "com.google.android.gms.auth.APPAUTH_SIGN_IN"
                     }
                 }
                 3 -> zbm.a(applicationContext, client.apiOptions)
                 else -> {
                     val apiOptions = client.apiOptions
                     zbm.a.a("getNoImplementationSignInIntent()")
                     zbm.a(applicationContext, apiOptions).apply {
                         action = "com.google.android.gms.auth.NO_IMPL"
                     }
                 }
             }

            activity.googleSignInLauncher.launch(intent)
        } else -> MaterialDatePicker.j(receiver as MaterialDatePicker<*>, v)
   } }

    }

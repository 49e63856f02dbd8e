/*
 * Inflates the email verification dialog layout without a parent and wraps it in
 * DialogEmailVertifyBinding.
 */
package app.verify.dialog

import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.lee.composeease.ComposeEaseResourceIds
import com.lee.composeease.databinding.DialogEmailVertifyBinding
import com.lee.composeease.ui.customview.VerificationCodeView

object EmailVerifyBindingInflater : (LayoutInflater) -> DialogEmailVertifyBinding {
    override fun invoke(inflater: LayoutInflater): DialogEmailVertifyBinding {
        val view = inflater.inflate(ComposeEaseResourceIds.layout.dialog_email_vertify, null, false)
        val verifyViewId = ComposeEaseResourceIds.id.verify_view
        // A layout without verify_view fails here with the resource name, so the binding never
        // gets a missing child.
        val verifyView: VerificationCodeView = ViewBindings.findChildViewById(view, verifyViewId)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(verifyViewId)
            )
        // The root is cast to ConstraintLayout; any other root type throws ClassCastException.
        return DialogEmailVertifyBinding(view as ConstraintLayout, verifyView)
    }
}

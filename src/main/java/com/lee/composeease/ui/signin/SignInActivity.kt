/*
 * Runs the sign-in screen: it sends already signed-in users straight to MainActivity, and
 * otherwise wires the email/password and Google login buttons. Google sign-in goes through an
 * activity-result launcher whose returned ID token is passed to GoogleLoginFlow, while email login
 * runs LoginWithEmailFlow; both run on the view model's scope. Outcomes reach the screen through
 * four view-model LiveData streams, each observed by a SignInResultHandler. The password field
 * also toggles the logo image between open and closed eyes.
 */
package com.lee.composeease.ui.signin

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import app.signin.GoogleLoginFlow
import app.signin.LoginWithEmailFlow
import app.signin.SignInResultHandler
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.lee.baseactivity.activities.BaseVMActivity
import com.lee.composeease.MainActivity
import com.lee.composeease.R
import com.lee.composeease.databinding.ActivitySigninBinding
import com.lee.composeease.databinding.DialogEmailVertifyBinding
import com.lee.composeease.ui.base.CommonBindingBottomSheetDialog
import com.lee.composeease.ui.local.UserManager
import com.lee.composeease.ui.signin.verify.EmailVerifyHelper
import com.lee.composeease.ui.user.entity.UserRequest
import com.lee.kt.leeutils.extensions.OnSingleClickListener
import com.lee.kt.leeutils.extensions.showToast
import kotlinx.coroutines.launch

class SignInActivity : BaseVMActivity<ActivitySigninBinding, SignInViewModel>() {


    var bottomSheetDialog: CommonBindingBottomSheetDialog<DialogEmailVertifyBinding>? = null

    /**
     * Both are assigned in onBindingCreated before the Google button listener that dereferences
     * them with !!.
     */
    private var googleSignInClient: GoogleSignInClient? = null

    private var signInLauncher: ActivityResultLauncher<Intent>? = null

    private val singletonViewModel by lazy { SignInViewModel() }

    val emailVerifyHelper = lazy { EmailVerifyHelper() }

    companion object {}


    override fun createViewModel(): SignInViewModel {
        return SignInViewModel()
    }

    override fun onBindingCreated(savedInstanceState: Bundle?) {
        // Requests the email and an ID token for the client ID in the firebase_client_id string
        // resource; the token is what GoogleLoginFlow receives.
        val options =

            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.firebase_client_id))
                .build()
        googleSignInClient = GoogleSignIn.getClient(this, options)

        // Initialize activity result launcher
        signInLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

                this.apply {
                    try {
                        val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                        // getResult throws ApiException when sign-in failed or was cancelled.
                        val idToken = task.getResult(ApiException::class.java).idToken
                        // A successful account can still lack a token; that case shows the same
                        // failure toast without an error message.
                        if (idToken != null) {
                            // Launched on the view model's scope so the login outlives this
                            // callback.
                            viewModel.viewModelScope.launch { GoogleLoginFlow(viewModel, idToken).login() }
                        } else {
                            showToast("Google登录失败")
                        }
                    } catch (e: ApiException) {
                        showToast("Google登录失败: " + e.message)
                    }
                }
            }




        binding.loginButton.background =
            ContextCompat.getDrawable(this, R.drawable.bg_gradient_blue_button)

        binding.passwordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val hasText = s?.isNotEmpty() == true
                // Closed eyes whenever the password has any text, open eyes when it is empty or
                // null.
                binding.logoImage.setImageResource(if (hasText) R.drawable.pic_whale_close_eyes else R.drawable.pic_whale_open_eyes)
            }

            override fun afterTextChanged(s: Editable?) {
                // Do nothing
            }
        })
        // The watcher fires only on later edits, so the initial image is set here from the current
        // text.
        val hasText = binding.passwordInput.text?.isNotEmpty() == true
        binding.logoImage.setImageResource(if (hasText) R.drawable.pic_whale_close_eyes else R.drawable.pic_whale_open_eyes)

        // Returns before the login listeners and observers are attached; the launcher above is
        // already registered.
        if (UserManager.getCurrentUser() != null) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }


        binding.loginButton.setOnClickListener(OnSingleClickListener {
            // Email is trimmed but the password is used exactly as typed, so a spaces-only
            // password passes the emptiness check.
            val email = binding.emailInput.text.toString().trim()
            val password = binding.passwordInput.text.toString()
            if (email.isEmpty() || password.isEmpty()) {
                showToast("不能为空！")
            } else {
                viewModel.viewModelScope.launch {
                    LoginWithEmailFlow(email, password, null, null, false, viewModel).collectLogin()
                }
            }
        })



        binding.googleLoginButton.setOnClickListener(OnSingleClickListener {
            val signInIntent = googleSignInClient!!.signInIntent
            signInLauncher!!.launch(signInIntent)
        })


        // Each stream gets its own handler instance, told apart by the index 0 to 3.
        viewModel.loginResult.observe(this, SignInResultHandler(this, 0))
        viewModel.loadingLiveData.observe(this, SignInResultHandler(this, 1))
        viewModel.eventLiveData.observe(this, SignInResultHandler(this, 2))
        viewModel.emailLoginResult.observe(this, SignInResultHandler(this, 3))
    }

    /**
     * Calls the binding's static inflate(LayoutInflater) by reflection with the activity's own
     * layoutInflater; the inflater and container arguments are not used.
     */
    override fun createBinding(inflater: LayoutInflater?, container: ViewGroup?): ActivitySigninBinding {
        return ActivitySigninBinding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java,
        ).invoke(null, layoutInflater) as ActivitySigninBinding
    }

}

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
import androidx.viewbinding.ViewBinding
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.lee.baseactivity.activities.BaseVMActivity
import com.lee.composeease.MainActivity
import com.lee.composeease.R
import com.lee.composeease.databinding.ActivitySigninBinding
import com.lee.composeease.ui.base.CommonBindingBottomSheetDialog
import com.lee.composeease.ui.local.UserManager
import com.lee.composeease.ui.user.entity.UserRequest
import com.lee.kt.leeutils.extensions.OnSingleClickListener

/**
 * Sign-in screen offering Google sign-in and email-with-code login. Each successful result stores
 * the user and opens MainActivity.
 */
class SignInActivity : BaseVMActivity<SignInViewModel, ActivitySigninBinding, ViewBinding>() {


    private var bottomSheetDialog: CommonBindingBottomSheetDialog? = null

    private var googleSignInClient: GoogleSignInClient? = null

    private var signInLauncher: ActivityResultLauncher<Intent>? = null

    private val singletonViewModel by lazy { SignInViewModel() }

    companion object


    override fun createViewModel(): SignInViewModel? {
        return SignInViewModel()
    }

    /**
     * The result launcher is registered during setup because launchers must be registered before
     * the activity reaches STARTED.
     */
    override fun onBindingCreated(savedInstanceState: Bundle?) {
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
                    val task = Auth.GoogleSignInApi.getSignInResultFromIntent(result.data!!)
                    // Any missing part of the account leaves email, name or idToken null. The
                    // request is still sent with loginType 1.
                    val googleSignInAccount = task?.signInAccount
                    val email = googleSignInAccount?.email
                    val name = googleSignInAccount?.displayName
                    val idToken = googleSignInAccount?.idToken
                    viewModel.handleGoogleLoginResponse(

                        UserRequest(
                            inviterId = 0L,
                            idToken = idToken,
                            userEmail = email,
                            code = null,
                            userPassword = null,
                            loginType = 1,
                            userNickName = name,
                            reviewState = 0,
                            source = null,
                            userCode = null,
                            timestamp = null
                        )
                    )

                }
            }




        binding.loginButton.background =
            ContextCompat.getDrawable(this, R.drawable.bg_gradient_blue_button)

        binding.passwordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing
            }

            // The logo shows closed eyes whenever the password field holds any text, and open eyes
            // when it is empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val hasText = s?.isNotEmpty() == true
                binding.logoImage.setImageResource(if (hasText) R.drawable.pic_whale_close_eyes else R.drawable.pic_whale_open_eyes)
            }

            override fun afterTextChanged(s: Editable?) {
                // Do nothing
            }
        })
        // Applies the same rule to text already present, since the watcher fires only on later
        // changes.
        val hasText = binding.passwordInput.text?.isNotEmpty() == true
        binding.logoImage.setImageResource(if (hasText) R.drawable.pic_whale_close_eyes else R.drawable.pic_whale_open_eyes)

        // Returning here leaves the buttons and observers unset, since the activity is finishing.
        if (UserManager.getCurrentUser() != null) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }


        binding.loginButton.setOnClickListener(OnSingleClickListener {
            val email = binding.emailInput.text.toString().trim()
            val password = binding.passwordInput.text.toString()



            // The email is trimmed but the code is sent as typed. loginType 2 separates this from
            // the Google request, which uses 1.
            viewModel.handleEmailLoginResponse(
                UserRequest(
                    inviterId = 0L,
                    idToken = null,
                    userEmail = email,
                    code = password,//实现为验证码输入，没有用密码
                    userPassword = null,
                    loginType = 2,
                    userNickName = null,
                    reviewState = 0,
                    source = null,
                    userCode = null,
                    timestamp = null
                )
            )
        })



        binding.googleLoginButton.setOnClickListener(OnSingleClickListener {
            // Both values are assigned above before this listener exists, so the !! assertions
            // hold.
            val signInIntent = googleSignInClient!!.signInIntent
            signInLauncher!!.launch(signInIntent)
        })


        // On success the response user is kept but takes its token from CurrentUser.MockCurrent.
        // user and loginMethod must be non-null or this throws.
        viewModel.publicGoogleLoginResult.observe(this) {
            it?.fold(
                onSuccess = { response ->


                    val user = response.user!!.copy(
                        token = CurrentUser.MockCurrent.getTOKEN()
                    )

                    CurrentUser.MockCurrent.setUserInfo(user)

                    CurrentUser.MockCurrent.setLoginMethod(response.loginMethod!!.toString())


                    startActivity(Intent(this, MainActivity::class.java))
                    finish()

                    viewModel.resetLoginResults()
                },
                onFailure = { error ->
                    showBottomSheetMessage("Login failed: ${error.message}")
                }
            )
        }


        viewModel.publicSignInResult.observe(this) {
            it?.fold(
                onSuccess = { response ->


                    val user = response.user!!.copy(
                        token = CurrentUser.MockCurrent.getTOKEN()
                    )

                    CurrentUser.MockCurrent.setUserInfo(user)

                    CurrentUser.MockCurrent.setLoginMethod(response.loginMethod!!.toString())

                    startActivity(Intent(this, MainActivity::class.java))
                    finish()

                    viewModel.resetLoginResults()
                },
                onFailure = { error ->
                    showBottomSheetMessage("Login failed: ${error.message}")
                }
            )
        }

        // The fields are read when the verification result arrives, not when it was requested, so
        // edits in between are what get sent.
        viewModel.publicVerifyCodeResult.observe(this) {
            it?.fold(
                onSuccess = { response ->
                    CurrentUser.MockCurrent.setLoginMethod(response.loginMethod!!.toString())
                    viewModel.handleEmailLoginResponse(
                        UserRequest(
                            inviterId = 0L,
                            idToken = null,
                            userEmail = "${binding.emailInput.text.toString().trim()}",
                            code = "${binding.passwordInput.text.toString()}",
                            userPassword = "user@mail.example",
                            loginType = 1,
                            userNickName = "Test",
                            reviewState = 0,
                            source = null,
                            userCode = null,
                            timestamp = null
                        )
                    )
                },
                onFailure = { error ->
                    showBottomSheetMessage("Verify code failed: ${error.message}")
                }
            )
        }

        // Unlike the other success paths, this one stores no login method.
        viewModel.publicEmailLoginResult.observe(this) {
            it?.fold(
                onSuccess = { response ->


                    val user = response.user!!.copy(
                        token = CurrentUser.MockCurrent.getTOKEN()
                    )

                    CurrentUser.MockCurrent.setUserInfo(user)

                    startActivity(Intent(this, MainActivity::class.java))
                    finish()

                    viewModel.resetLoginResults()
                },
                onFailure = { error ->
                    showBottomSheetMessage("Login failed: ${error.message}")
                }
            )
        }


    }

    /**
     * The binding comes from a static method looked up by name at runtime, so renaming it fails
     * only when this screen opens. It inflates with the activity's layoutInflater.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ActivitySigninBinding {
        return ActivitySigninBinding::class.java.getMethod(
            "a",
            LayoutInflater::class.java,
        ).invoke(null, layoutInflater) as ActivitySigninBinding
    }

}

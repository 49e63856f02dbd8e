/*
 * Signs the user out by closing the drawer and signing out of a Google client built with the
 * Firebase client ID. It then signs out of FirebaseAuth and logs out UserManager. Finally it
 * starts SignInActivity in a fresh task and finishes the current activity.
 */
package com.lee.composeease

import android.content.Intent

import androidx.compose.material3.DrawerState

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.lee.composeease.ui.local.UserManager
import com.lee.composeease.ui.signin.SignInActivity

internal suspend fun signOut(
    drawerState: DrawerState,
    activity: MainActivity
) {
    // close suspends until the drawer animation ends, so the sign-out steps start only after the
    // drawer is shut.
    drawerState.close()
    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(activity.getString(R.string.firebase_client_id))
        .requestEmail()
        .build()
    val googleSignInClient = GoogleSignIn.getClient(activity, gso)
    googleSignInClient.signOut()
    FirebaseAuth
        .getInstance()
        .signOut()
    UserManager.logout()
    val intent = Intent(activity, SignInActivity::class.java).apply {
        // 清除所有的 Activity，并创建新的 Task 栈
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    }
    activity.startActivity(intent)
    activity.finish() // 关闭当前 Activity
}

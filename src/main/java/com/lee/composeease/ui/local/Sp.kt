/*
 * Stores a user in SharedPreferences as Gson JSON under key_user, or deletes that entry when the
 * user is null.
 */
package com.lee.composeease.ui.local

import android.content.SharedPreferences
import com.google.gson.Gson
import com.lee.composeease.ui.user.entity.UserResponse

fun SharedPreferences.saveUserToPreferences(user: UserResponse?) {
    if (user == null) {
        edit().remove("key_user").apply()
    } else {
        edit().apply {
            putString("key_user", Gson().toJson(user, UserResponse::class.java))
            apply()
        }
    }
}

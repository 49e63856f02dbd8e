/*
 * Tracks the logged-in user and which per-user SharedPreferences file holds that user's data. A
 * default file records the last user ID. If that ID exists, init opens the file named by the
 * user_pref_%s template, parses the stored JSON user, and writes the ID back as last. saveUser
 * switches to the new user's file and stores the user there. logout erases the stored user, drops
 * the file reference and forgets the last ID. init must run first because defaultPreferences is
 * lateinit.
 */
package com.lee.composeease.ui.local

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.Keep
import com.google.gson.Gson
import com.lee.composeease.ChatApplication
import com.lee.composeease.ui.user.entity.UserResponse

@Keep
object UserManager {

    // 默认的SharedPreferences文件名（用于存储上次登录的用户ID）
    private const val DEFAULT_PREF_NAME = "default_user_pref"
    // 用户特定SharedPreferences文件名模板
    private const val PREF_NAME = "user_pref_%s"

    private const val KEY_USER = "key_user"
    private const val KEY_LAST_USER_ID = "key_last_user_id"

    /**
     * In memory only; isLoggedIn treats null as logged out.
     */
    internal var currentUser: UserResponse? = null
    private var sharedPreferences: SharedPreferences? = null
    private lateinit var defaultPreferences: SharedPreferences

    /**
     * 初始化方法 - 尝试加载上次登录的用户数据
     */
    fun init(context: Context) {
        defaultPreferences = context.getSharedPreferences(DEFAULT_PREF_NAME, Context.MODE_PRIVATE)

        // 尝试获取上次登录的用户ID
        val lastUserId = defaultPreferences.getString(KEY_LAST_USER_ID, null)
        lastUserId?.let {
            // 用上次登录的用户ID初始化特定的SharedPreferences并加载用户数据
            initWithUserId(context, it)
        }
    }

    /**
     * 使用特定用户ID初始化SharedPreferences并加载该用户的数据
     */
    private fun initWithUserId(context: Context, userId: String) {
        // For example, user ID 42 gives the file name user_pref_42.
        val prefName = String.format(PREF_NAME, userId)
        sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        // 加载保存的用户数据，解析失败时为null
        currentUser = sharedPreferences?.let { prefs ->
            val userJson = prefs.getString(KEY_USER, null)
            userJson?.let {
                try {
                    Gson().fromJson(it, UserResponse::class.java)
                } catch (e: Throwable) {
                    null
                }
            }
        }
        // 保存当前用户ID为最后登录的用户
        defaultPreferences.edit().putString(KEY_LAST_USER_ID, userId).apply()
    }

    fun getCurrentUser(): UserResponse? {
        // 已有用户时重新初始化
        if (currentUser != null) {
            // This reload happens only when a user is already loaded, and it may replace that
            // object with the stored copy. With no user, it returns null without reading.
            init(ChatApplication.appContext)
        }
        return currentUser
    }


    fun userIdOrEmpty(): String {
        return getCurrentUser()?.id ?: ""
    }

    fun userSharedPreferences():SharedPreferences{
        // After logout, or before any user is loaded, this falls back to the default file, so
        // token reads and writes go there.
        return sharedPreferences ?: defaultPreferences
    }




    /**
     * 保存用户信息并关联到特定用户ID
     */
    fun saveUser(user: UserResponse?) {
        // A null user or a null id does nothing, so this never clears stored data.
        user?.id?.let { userId ->
            // 使用用户ID初始化SharedPreferences
            initWithUserId(ChatApplication.appContext, userId)
            currentUser = user
            sharedPreferences?.apply {
                saveUserToPreferences(user)
            }
        }
    }

    fun isLoggedIn(): Boolean {
        return currentUser != null
    }

    fun logout() {
        currentUser = null
        sharedPreferences?.apply {
            saveUserToPreferences(null)
        }
        // 清除SharedPreferences引用及最后登录的用户ID
        sharedPreferences = null
        defaultPreferences.edit().remove(KEY_LAST_USER_ID).apply()
    }

}

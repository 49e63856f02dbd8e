/*
 * Merges SignInService, ChatService and OssTokenService into the single interface that Retrofit
 * implements.
 */
package com.lee.composeease.ui.net

import androidx.annotation.Keep

import com.lee.composeease.ui.chat.service.ChatService
import com.lee.composeease.ui.oss.OssTokenService
import com.lee.composeease.ui.signin.SignInService

@Keep
interface ApiService: SignInService, ChatService,OssTokenService {

}

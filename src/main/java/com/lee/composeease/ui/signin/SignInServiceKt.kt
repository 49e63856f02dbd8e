/*
 * Holds BASE_URL, the prefix of every SignInService endpoint, and HTTP_HOST.
 */
@file:JvmName("SignInServiceKt")

package com.lee.composeease.ui.signin

const val BASE_URL = "https://backend.example"

const val HTTP_HOST = "192.168.1.5"

package com.lee.composeease.ui.signin.verify

/**
 * Made once per sign-in screen when the e-mail code sheet first opens; its callers only create it.
 */
class EmailVerifyHelper

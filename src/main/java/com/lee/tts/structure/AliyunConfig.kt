/*
 * Bundles an auth token and app key with shared settings.
 */
package com.lee.tts.structure

data class AliyunConfig(val authToken: String, val appKey:String, override val commonConfig: CommonAsrConfig) :
    AsrConfig

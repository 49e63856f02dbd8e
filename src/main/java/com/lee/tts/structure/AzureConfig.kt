/*
 * Bundles a reassignable auth token and region with shared settings.
 */
package com.lee.tts.structure

data class AzureConfig(var authToken: String, val region: String, override val commonConfig: CommonAsrConfig) :
    AsrConfig

/*
 * Requires each service config to carry the shared CommonAsrConfig settings.
 */
package com.lee.tts.structure

/**
 * 配置基类
 */
interface AsrConfig {
    val commonConfig: CommonAsrConfig
}

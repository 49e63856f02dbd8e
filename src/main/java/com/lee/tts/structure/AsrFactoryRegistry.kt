package com.lee.tts.structure

import androidx.annotation.Keep
import com.lee.tts.azure.AzureAsrService
import kotlin.reflect.KClass

/**
 * 注册一个新的ASR服务
 *
 * @param serviceName 服务名称
 * @param serviceClazz 实现类，实现[AsrService]接口
 * @param configClazz 配置类，继承[AsrConfig]。通常为定义了 service 后所用来构造 service 的 Bean
 *
 * @see AzureAsrService
 * @see AzureConfig
 */
@Keep
enum class AsrFactoryRegistry(val serviceName: String, val serviceClazz: KClass<*>, val configClazz: KClass<*>) {
    /**
     * AsrServiceFactory passes the config as the only argument to the first public constructor of
     * serviceClazz.
     */
    AZURE_ASR_SERVICE("azure", AzureAsrService::class, AzureConfig::class),
}

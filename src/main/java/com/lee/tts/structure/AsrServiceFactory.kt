package com.lee.tts.structure

object AsrServiceFactory {

    /**
     * Entries are keyed by serviceName, and registering an existing name replaces its factory.
     */
    private val services = mutableMapOf<String, (AsrConfig) -> AsrService>()

    /** Registers a reflective factory for every entry of [AsrFactoryRegistry]. */
    init {
        AsrFactoryRegistry.entries.forEach { entry ->
            registerService(entry.serviceName) { config ->
                require(entry.configClazz.isInstance(config)) {
                    "${entry.serviceName} 的配置类型不匹配"
                }

                // The first public constructor is called with config as its only argument. A
                // different arity makes newInstance throw.
                entry.serviceClazz.java.constructors
                    .firstOrNull()
                    ?.newInstance(config) as? AsrService
                    ?: throw IllegalArgumentException("无法创建 " + entry.serviceName + " 服务实例")
            }
        }
    }

    fun registerService(name: String, factory: (AsrConfig) -> AsrService) {
        services[name] = factory
    }

    /**
     * Returns null for an unknown name. A config of the wrong type fails the require check.
     */
    fun getService(name: String, config: AsrConfig): AsrService? {
        return services[name]?.invoke(config)
    }
}

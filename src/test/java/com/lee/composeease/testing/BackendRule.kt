package com.lee.composeease.testing

import org.junit.rules.ExternalResource

/**
 * The backend stand-in (stubs/backend) for tests, started once per JVM, with the app pointed at it: http.proxyHost/Port
 * is what the app's ProxyInterceptor reads, https.* sends the clients it is not in (such as TokenAuthenticator's refresh
 * client) there through the JVM's default proxy selector, and the trust store holds the stand-in's certificate. URLs in
 * the code stay as written. Robolectric loads classes anew in each sandbox, so the one server is loaded by the system
 * class loader and reached by reflection.
 *
 * Use `@get:Rule val backend = BackendRule()`. OkHttp clients take the trust store when they are built, so a test whose
 * application start must already reach the stand-in also calls [BackendRule.start] in a `@BeforeClass`.
 */
class BackendRule : ExternalResource() {
    override fun before() = start()

    companion object {
        // System properties are shared by all sandboxes, so the first access starts the server on
        // a free port and stores it there; later sandboxes, even with new class loaders, get that
        // same object.
        private val server: Any by lazy {
            System.getProperties().computeIfAbsent("backend.server") {
                ClassLoader.getSystemClassLoader().loadClass("backend.Backend")
                    .getMethod("start", Int::class.javaPrimitiveType).invoke(null, 0)
            }
        }

        // Finds a method by name whose parameters are all Strings, one for each argument, and
        // calls it on the server.
        private fun call(name: String, vararg args: String): Any? =
            server.javaClass.getMethod(name, *args.map { String::class.java }.toTypedArray()).invoke(server, *args)

        @JvmStatic
        fun start() {
            // The port is the same on every call, and both schemes go through it.
            val port = call("port").toString()
            for (scheme in listOf("http", "https")) {
                System.setProperty("$scheme.proxyHost", "127.0.0.1")
                System.setProperty("$scheme.proxyPort", port)
            }
            System.setProperty("javax.net.ssl.trustStore", call("trustStorePath").toString())
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        }

        /** The 6-digit code the stand-in last "mailed" to [email], or null. */
        fun mailedCode(email: String): String? = call("lastMailedCode", email) as String?

        /** Every access token issued so far is expired: requests carrying one get HTTP 401. */
        fun expireAccessTokens() {
            call("expireAccessTokens")
        }
    }
}

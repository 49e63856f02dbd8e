/*
 * Uses the com.lee.net library as a caller would, with no network. A final interceptor, server,
 * records every request and answers 200 "ok". The first test signs query, form and JSON requests
 * through the global NetConfig interceptors and recomputes each signature with computeSignature.
 * Later tests check the offline failure, the per-request header interceptors, and how launchFlow
 * turns results and exceptions into Loading-then-outcome streams.
 */
package com.lee.net

import android.content.Context
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.lee.kt.leeutils.result.NetWorkResult
import com.lee.net.bean.BaseBean
import com.lee.net.config.NetConfig
import com.lee.net.flow.launchFlow
import com.lee.net.interceptors.CommonParamsRequestInterceptor
import com.lee.net.interceptors.ConnectivityInterceptor
import com.lee.net.interceptors.DynamicHeaderInterceptor
import com.lee.net.interceptors.DynamicHeadersInterceptor
import com.lee.net.interceptors.StaticHeadersInterceptor
import com.lee.net.interceptors.computeSignature
import java.util.LinkedHashMap
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** J20: the com.lee.net library as a caller uses it. */
@RunWith(RobolectricTestRunner::class)
class NetLibraryTest {
    /**
     * Requests are added in the order they reach server, so each index matches the order of the
     * calls in a test.
     */
    private val sent = mutableListOf<Request>()

    /** Stands last in a chain: records the request as it would be sent and answers 200 "ok". */
    private val server = Interceptor { chain ->
        sent += chain.request()
        // The response is built in place from the request, so no real connection is ever made.
        Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .body("ok".toResponseBody()).build()
    }

    /**
     * Each method exercises one body shape: query parameters, a form field, a JSON object of
     * strings, a JSON object of numbers, a JSON array and a POST with no body.
     */
    private interface Probe {
        @GET("search") suspend fun search(@Query("q") q: String, @Query("a") a: String): String
        @FormUrlEncoded @POST("form") suspend fun form(@Field("name") name: String): String
        @POST("json") suspend fun json(@Body body: Map<String, String>): String
        @POST("count") suspend fun count(@Body body: Map<String, Int>): String
        @POST("list") suspend fun list(@Body body: List<Int>): String
        @POST("ping") suspend fun ping(): String
    }

    /**
     * LinkedHashMap keeps the pairs in the order given, so the expected signature is computed over
     * the same keys, in the same order, as those sent.
     */
    private fun expectedSign(vararg pairs: Pair<String, String?>) = computeSignature(LinkedHashMap(mapOf(*pairs)))

    /**
     * NetConfig.interceptors is global, and clearing it after each test keeps the signer and
     * server out of the next test's clients.
     */
    @After fun clearGlobalInterceptors() = NetConfig.interceptors.clear()

    @Test
    fun createRetrofitSignsQueryFormAndJsonThroughTheGlobalInterceptors() = runBlocking {
        // The signer is added before server, so the request that server records is already signed.
        NetConfig.interceptors += CommonParamsRequestInterceptor()
        NetConfig.interceptors += server
        // The builder lambda returns the builder unchanged, so only the global interceptors are
        // added.
        val probe = createRetrofit("https://api.backend.example/") { this }.create(Probe::class.java)

        probe.search("cats", "1")
        val query = sent[0].url
        // t varies from one request to the next, so it is read back from the sent URL before the
        // signature is recomputed.
        assertEquals(expectedSign("q" to "cats", "a" to "1", "t" to query.queryParameter("t")), query.queryParameter("sign"))

        probe.form("lee")
        val form = sent[1].body as FormBody
        val fields = (0 until form.size).associate { form.name(it) to form.value(it) }
        assertEquals(expectedSign("name" to "lee", "t" to fields["t"]), fields["sign"])

        probe.json(mapOf("text" to "hi"))
        // The sent body is written into an okio Buffer and read back as UTF-8 before Gson parses
        // it.
        val json = Gson().fromJson(Buffer().also { sent[2].body!!.writeTo(it) }.readUtf8(), Map::class.java)
        assertEquals(expectedSign("text" to "hi", "t" to json["t"] as String), json["sign"])

        // Numbers keep their text; a body that is no object goes out as it was; an empty one is signed as {}.
        fun sentText(i: Int) = Buffer().also { sent[i].body!!.writeTo(it) }.readUtf8()
        probe.count(mapOf("n" to 3))
        val t = Gson().fromJson(sentText(3), Map::class.java)["t"] as String
        // The exact text shows that 3 stays an integer, not 3.0, and that t and then sign are
        // appended after the existing fields.
        assertEquals("{\"n\":3,\"t\":\"$t\",\"sign\":\"${expectedSign("n" to "3", "t" to t)}\"}", sentText(3))
        probe.list(listOf(1, 2))
        // An array body passes through unchanged, with no t or sign added.
        assertEquals("[1,2]", sentText(4))
        probe.ping()
        val pinged = Gson().fromJson(sentText(5), Map::class.java)
        // With no body, the signature covers t alone.
        assertEquals(expectedSign("t" to pinged["t"] as String), pinged["sign"])
    }

    @Test
    fun connectivityInterceptorFailsFastOffline() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val client = OkHttpClient.Builder().addInterceptor(ConnectivityInterceptor(context)).addInterceptor(server).build()
        // Each call executes a request synchronously and returns only the status code.
        val call = { client.newCall(Request.Builder().url("https://api.backend.example/").build()).execute().code }

        assertEquals(200, call())
        // A null active network makes the device count as offline from here on.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertThrows(ConnectivityInterceptor.NotConnectedException::class.java) { call() }
        // Only the first request reaches server, so the offline request is stopped before it gets
        // there.
        assertEquals(1, sent.size)
    }

    @Test
    fun headerInterceptorsSetTheirHeadersPerRequest() {
        var token: String? = "t1"
        val client = OkHttpClient.Builder()
            .addInterceptor(StaticHeadersInterceptor(mapOf("X-App" to "ease")))
            .addInterceptor(DynamicHeadersInterceptor { mapOf("X-Token" to token.orEmpty()) })
            .addInterceptor(DynamicHeaderInterceptor("X-Optional") { token })
            .addInterceptor(server).build()
        val call = { client.newCall(Request.Builder().url("https://api.backend.example/").build()).execute().close() }

        call()
        token = null
        call()

        // With the token set, all three interceptors add their headers to the same request.
        assertEquals(listOf("ease", "t1", "t1"), sent[0].let { listOf(it.header("X-App"), it.header("X-Token"), it.header("X-Optional")) })
        // The map-based interceptor turns a null token into an empty value through orEmpty, so the
        // header is still sent.
        assertEquals("", sent[1].header("X-Token"))
        // The single-header interceptor leaves its header out when its supplier returns null.
        assertNull(sent[1].header("X-Optional"))
    }

    @Test
    fun launchFlowTurnsCallsIntoResultStreams() = runBlocking {
        val refused = BaseBean<String>().apply { code = 500; msg = "busy" }
        val ok = BaseBean<String>().apply { code = 200; data = "fine" }

        // Every stream starts with Loading before its single outcome, which is why the outcome is
        // read at index 1.
        val fromRefusal = flowOf<NetWorkResult<BaseBean<String>>>(NetWorkResult.Success(refused)).launchFlow().toList()
        val fromSuccess = flowOf<NetWorkResult<BaseBean<String>>>(NetWorkResult.Success(ok)).launchFlow().toList()
        val fromThrow = flow<NetWorkResult<String>> {
            throw HttpException(retrofit2.Response.error<String>(404, "".toResponseBody()))
        }.launchFlow().toList()

        assertEquals(NetWorkResult.Loading, fromRefusal[0])
        // A Success that wraps a bean with code 500 comes out as an Error carrying that bean's
        // code and msg.
        assertEquals(500 to "busy", (fromRefusal[1] as NetWorkResult.Error).let { it.code to it.msg })
        assertEquals(ok, (fromSuccess[1] as NetWorkResult.Success).data)
        // The thrown HttpException becomes an Error with the HTTP status 404, and the size check
        // shows nothing follows it.
        assertEquals(404, (fromThrow[1] as NetWorkResult.Error).code)
        assertTrue(fromThrow.size == 2)
    }
}

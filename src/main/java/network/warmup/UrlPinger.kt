/*
 * Sends one GET request to the configured URL through the given OkHttpClient, discards the
 * response, and prints rather than rethrows any exception, so callers never see a failure.
 */
package network.warmup

import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request

class UrlPinger(
    private val url: String,
    private val httpClient: OkHttpClient
) {

    suspend operator fun invoke() {
        try {
            val request = Request.Builder().url(url).build()
            val response = httpClient.newCall(request).execute()
            // The body is never read; closing the response releases its resources.
            response.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

/*
 * Passes a fixed base URL and the given OkHttpClient to RetrofitClient.warmUpConnection each time
 * it is invoked.
 */
package network.warmup

import com.lee.composeease.ui.net.RetrofitClient
import okhttp3.OkHttpClient

class ConnectionWarmUp(
    private val client: RetrofitClient,
    private val httpClient: OkHttpClient
) {

    suspend operator fun invoke() {
        client.warmUpConnection("https://api.app.example", httpClient)
    }

}

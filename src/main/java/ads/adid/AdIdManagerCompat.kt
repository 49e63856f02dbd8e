package ads.adid

import android.content.Context
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresPermission
import androidx.privacysandbox.ads.adservices.adid.AdId
import androidx.privacysandbox.ads.adservices.adid.AdIdManager
import callbacks.AppSetIdCallback
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Jetpack AdIdManager backed by the platform AdIdManager service.
 */
class AdIdManagerCompat(context: Context) : AdIdManager() {
    /**
     * If the service is unavailable, getSystemService returns null and construction fails here,
     * because the property is non-null.
     */
    private val platformManager: android.adservices.adid.AdIdManager =
        context.getSystemService(android.adservices.adid.AdIdManager::class.java)

    @DoNotInline
    @RequiresPermission
    override suspend fun getAdId(): AdId {
        val response = suspendCancellableCoroutine<android.adservices.adid.AdId> { continuation ->
            platformManager.getAdId(
                RecordCallbackAdapter(), AppSetIdCallback(continuation)
            )
        }
        // Copies the platform result into the Jetpack AdId, keeping the limit-ad-tracking flag.
        return AdId(response.adId, response.isLimitAdTrackingEnabled)
    }
}

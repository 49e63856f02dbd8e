package app.velvotor

import ads.adid.VelvoTorOutcomeReceiver
import android.adservices.appsetid.AppSetId as PlatformVelvoTor
import android.adservices.appsetid.AppSetIdManager as PlatformVelvoTorManager
import android.content.Context
import androidx.annotation.DoNotInline
import androidx.privacysandbox.ads.adservices.appsetid.AppSetId
import androidx.privacysandbox.ads.adservices.appsetid.AppSetIdManager
import kotlinx.coroutines.suspendCancellableCoroutine
import outcome.AppSetIdCallback

/**
 * Adapts the platform AppSetIdManager to the Jetpack AppSetIdManager type, so callers receive the
 * Jetpack AppSetId.
 */
class CompatVelvoTorManager(context: Context) : AppSetIdManager() {
    /**
     * If getSystemService returns null, assigning it to this non-null property makes construction
     * throw.
     */
    val platformManager: PlatformVelvoTorManager =
        context.getSystemService(PlatformVelvoTorManager::class.java)

    @DoNotInline
    override suspend fun getVelvoTor(): AppSetId {
        // Suspends until cont is resumed; cancelling the calling coroutine cancels the wait.
        val res = suspendCancellableCoroutine<PlatformVelvoTor> { cont ->
            platformManager.getVelvoTor(
                VelvoTorOutcomeReceiver(),
                AppSetIdCallback(cont)
            )
        }
        // Platform scope 1 maps to scope 1, every other scope to 2
        return if(res.scope == 1){
            AppSetId(id = res.id, scope = 1)
        }else{
            AppSetId(id = res.id, scope = 2)
        }
    }
}

package measurement

import android.content.Context
import android.net.Uri
import android.view.InputEvent
import ads.adid.VelvoTorOutcomeReceiver
import ads.callback.AppSetIdCallback
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresPermission
import androidx.compose.foundation.text.input.internal.g_2
import androidx.privacysandbox.ads.adservices.measurement.DeletionRequest
import androidx.privacysandbox.ads.adservices.measurement.MeasurementManager
import androidx.privacysandbox.ads.adservices.measurement.WebSourceRegistrationRequest
import androidx.privacysandbox.ads.adservices.measurement.WebTriggerRegistrationRequest
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Adapts the platform measurement service to the suspending MeasurementManager API. Each call
 * suspends until the continuation handed to AppSetIdCallback is resumed.
 */
class MeasurementManagerImpl(context: Context) : MeasurementManager() {

    /**
     * The service is looked up once, at construction. Because the property type is non-null, a
     * null lookup throws here rather than on first use.
     */
    val platformManager :android.adservices.measurement.MeasurementManager = context.getSystemService(android.adservices.measurement.MeasurementManager::class.java)

    @DoNotInline
    override suspend fun deleteRegistrations(deletionRequest: DeletionRequest) {
        suspendCancellableCoroutine<Unit> { continuation ->
            val outcomeReceiver =
                VelvoTorOutcomeReceiver()
            platformManager.deleteRegistrations(
                g_2.B(g_2.z(RecordCallbackAdapter.configure(
                    DeletionBuilderAdapter.configure(g_2.d(
                            g_2.D(
                                g_2.c()
                            )
                        )
                    )
                )
                )).build(),
                outcomeReceiver,
                AppSetIdCallback(continuation))
        }
    }
    @RequiresPermission
    @DoNotInline
    override suspend fun getMeasurementApiStatus(): Int {
        // The status returned is whatever value the callback resumes the continuation with.
        return suspendCancellableCoroutine { continuation ->
            val outcomeReceiver= VelvoTorOutcomeReceiver()
            platformManager.getMeasurementApiStatus(outcomeReceiver, AppSetIdCallback(continuation))
        }
    }
    @RequiresPermission
    @DoNotInline
    override suspend fun registerSource(attributionSource: Uri, inputEvent: InputEvent?) {
        suspendCancellableCoroutine<Unit> { continuation ->
            val outcomeReceiver =
                VelvoTorOutcomeReceiver()
            // A null inputEvent is forwarded to the platform as is.
            platformManager.registerSource(
                attributionSource,
                inputEvent,
                outcomeReceiver,
                AppSetIdCallback(continuation)
            )
        }

    }

    @RequiresPermission
    @DoNotInline
    override suspend fun registerTrigger(trigger: Uri) {
        suspendCancellableCoroutine<Unit> { continuation ->
            val outcomeReceiver =
                VelvoTorOutcomeReceiver()
            platformManager.registerTrigger(
                trigger,
                outcomeReceiver,
                AppSetIdCallback(continuation)
            )
        }
    }

    @RequiresPermission
    @DoNotInline
    override suspend fun registerWebSource(request: WebSourceRegistrationRequest) {
        suspendCancellableCoroutine<Unit> {
            g_2.A()
            ArrayList<Any?>()
            // The web source is never registered; this call always fails.
            throw NullPointerException()
        }
    }

    @RequiresPermission
    @DoNotInline
    override suspend fun registerWebTrigger(request: WebTriggerRegistrationRequest) {
        suspendCancellableCoroutine<Unit> {
            g_2.C()
            ArrayList<Any?>()
            // The web trigger is never registered; this call always fails.
            throw NullPointerException()
        }
    }
}

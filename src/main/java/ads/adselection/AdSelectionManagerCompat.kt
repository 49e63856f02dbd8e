package ads.adselection

import ads.adid.AdSelectionSupport
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresPermission
import androidx.privacysandbox.ads.adservices.adselection.AdSelectionConfig
import androidx.privacysandbox.ads.adservices.adselection.AdSelectionManager
import androidx.privacysandbox.ads.adservices.adselection.AdSelectionOutcome
import androidx.privacysandbox.ads.adservices.adselection.ReportImpressionRequest
import kotlinx.coroutines.suspendCancellableCoroutine

class AdSelectionManagerCompat : AdSelectionManager(){

    @DoNotInline
    @RequiresPermission
    override suspend fun reportImpression(request: ReportImpressionRequest) {
        // Both preparation steps run inside the block, before the coroutine would suspend, with
        // the impression step first.
        suspendCancellableCoroutine<Unit> {
            AdSelectionSupport.prepareReportImpression()
            AdSelectionSupport.prepareSelectionConfig()
            // 此实现总是以 NullPointerException 结束
            throw NullPointerException()
        }
    }

    @DoNotInline
    @RequiresPermission
    override suspend fun selectAds(adSelectionConfig: AdSelectionConfig): AdSelectionOutcome {
        // Unlike reportImpression, no suspendCancellableCoroutine wrapper here, and only the
        // selection config is prepared.
        AdSelectionSupport.prepareSelectionConfig()
        // 此实现总是以 NullPointerException 结束
        throw NullPointerException()
    }
}

/*
 * Builds, for each Uri, a flow that re-emits everything produced by UploadFileFlow, configured
 * with this instance's context, image flag, repository and folder. The same failures and responses
 * list objects are handed to every flow this instance creates.
 */
package oss.upload

import android.content.Context
import android.net.Uri
import com.lee.composeease.ui.oss.OssUploadRepository
import com.lee.composeease.ui.oss.UploadFailure
import com.lee.composeease.ui.oss.UploadResponse
import com.lee.composeease.ui.oss.UploadFileFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

class UploadUriFlowLambda(
    private val context: Context,
    private val isImage: Boolean,
    private val ossUploadRepository: OssUploadRepository,
    private val folder: String,
    private val failures: ArrayList<UploadFailure>,
    private val responses: ArrayList<UploadResponse>
) {

    /**
     * Nothing runs until the flow is collected, and each collection constructs a fresh
     * UploadFileFlow.
     */
    operator fun invoke(uri: Uri) = flow {
        emitAll(
            UploadFileFlow(
                uri,
                context,
                isImage,
                ossUploadRepository,
                folder,
                failures,
                responses
            )
        )
    }

}

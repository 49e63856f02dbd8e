/*
 * Runs one MainViewModel operation chosen by kind. Kind 0 cancels all client work and then
 * launches StopStreamingTask, and kind 1 sets isSubmitting. Any other kind launches
 * CreateSessionLambda on Dispatchers.IO in viewModelScope.
 */
package app.chat2

import androidx.lifecycle.viewModelScope
import com.lee.composeease.ui.chat.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 视图模型动作
internal class ViewModelAction(
    private val viewModel: MainViewModel,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                viewModel.llmClientState.value.cancelAll()
                viewModel.viewModelScope.launch { StopStreamingTask(viewModel).run() }
            }
            1 -> viewModel.isSubmitting.value = true
            else -> viewModel.viewModelScope.launch(Dispatchers.IO) { CreateSessionLambda(viewModel)(this) }
        }
    }
}

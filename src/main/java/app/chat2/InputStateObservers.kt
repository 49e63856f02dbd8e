/*
 * Starts three sibling coroutines in the receiver scope: one runs collectInputText, and two feed
 * the selected-media and streaming flows into ViewModelRefreshCollector instances tagged 1 and 2.
 */
package app.chat2

import com.lee.composeease.ui.chat.MainViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.launchInputStateObservers(viewModel: MainViewModel) {
    launch {
        collectInputText(viewModel)
    }

    launch {
        viewModel.selectedMediaUris.collect(ViewModelRefreshCollector(viewModel, 1))
    }

    launch {
        viewModel.isStreaming.collect(ViewModelRefreshCollector(viewModel, 2))
    }
}

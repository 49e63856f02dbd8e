/*
 * Implements LLMNetworkClient without any network access; NetworkClientFactory returns it, and
 * cancelAll does nothing.
 */
package com.lee.composeease.ui.net

import kotlinx.coroutines.flow.Flow

class MockLLMNetworkClient : LLMNetworkClient {

    override fun streamTextRequest(jsonString: String, headers: Map<String, String>): Flow<SSEEvent> {
        TODO("Not yet implemented")
    }

    override fun cancelAll() {

    }

}

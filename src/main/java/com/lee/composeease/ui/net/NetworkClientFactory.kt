/*
 * Internal factory whose only method returns a new MockLLMNetworkClient on each call.
 */
package com.lee.composeease.ui.net

internal object NetworkClientFactory {
    fun createMockClient(
       ): LLMNetworkClient {
        return MockLLMNetworkClient()
    }
}

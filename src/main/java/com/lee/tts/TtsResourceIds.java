/*
 * Holder class that declares no ids; its private constructor blocks instantiation.
 */
package com.lee.tts;

public final class TtsResourceIds {
    private TtsResourceIds() {}
}

/*
 * Declares an empty singleton object with no members or behaviour.
 */
package com.lee.tts.azure

object AzureSpeech

package com.lee.tts;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.lee.tts";
  public static final String BUILD_TYPE = "release";
  public static final String AZURE_SPEECH_KEY = "YOUR_AZURE_SPEECH_KEY";
  public static final String AZURE_SPEECH_REGION = "eastus";
}

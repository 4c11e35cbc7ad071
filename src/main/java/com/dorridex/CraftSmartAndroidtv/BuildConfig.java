package com.dorridex.CraftSmartAndroidtv;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}

/* Stand-in for the YuMe ad SDK (com.yume.android.sdk), which no registry serves: only what YumeInterface calls. */
package com.yume.android.sdk;

public enum YuMeAdEvent { AD_ERROR, AD_READY, AD_AND_ASSETS_READY, AD_NOT_READY, AD_EXPIRED, AD_PLAYING, AD_COMPLETED, AD_ABSENT, AD_PRESENT }

/*
 * Timer callbacks: a plain timeout, or one carrying an image url and target view.
 */
package com.dorridex.CraftSmartAndroidtv;

import android.widget.ImageView;

public interface SettimeoutListener 
{
	void onTimeOut();
	void onTimeOut(String url, ImageView view);
}

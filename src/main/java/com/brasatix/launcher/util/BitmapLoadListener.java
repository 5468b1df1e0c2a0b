/*
 * Callback that receives a bitmap together with the name it was loaded under.
 */
package com.brasatix.launcher.util;

import android.graphics.Bitmap;

/**
 * Receives a bitmap loaded under a name.
 */
public interface BitmapLoadListener {
	void onBitmapLoaded(String name, Bitmap bitmap);
}

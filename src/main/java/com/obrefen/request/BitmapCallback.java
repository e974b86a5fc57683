/*
 * Callback whose single method receives a Bitmap once it has been loaded.
 */
package com.obrefen.request;

import android.graphics.Bitmap;

public interface BitmapCallback {
	void onBitmapLoaded(Bitmap bitmap);
}

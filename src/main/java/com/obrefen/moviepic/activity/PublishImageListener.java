/*
 * Image-load callback for the publish screen's local cover. On success it finds the cover view
 * through the held activity and shows the bitmap; start and failure do nothing.
 */
package com.obrefen.moviepic.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obrefen.util.ImageLoadListener;

final class PublishImageListener
	implements ImageLoadListener
{

	PublishImageListener(WeiPublishActivity weipublishactivity)
	{
		activity = weipublishactivity;
	}

	public final void imageLoadStart(String url)
	{
	}

	public final void imageLoadSuccess(String url, Bitmap bitmap)
	{
		// 只有封面的标签仍是该地址时才显示
		ImageView cover = (ImageView) activity.findViewById(2131427754);
		// A null view or null tag leaves the cover as it was.
		if (cover != null && cover.getTag() != null && cover.getTag().toString().equals(url))
		{
			cover.setImageBitmap(bitmap);
		}
	}

	public final void imageLoadFailed(String url)
	{
	}

	private final WeiPublishActivity activity;
}

package com.GarneTro.ATVWallpaper.ATVDakarOffroad;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a drawable that ImageLoader loaded later, unless the view has moved on to another photo.
 */
final class ThumbnailLoadTask {

	private final ImageView imageView;
	private final String url;

	ThumbnailLoadTask(ImageView imageView, String url) {
		this.imageView = imageView;
		this.url = url;
	}

	/** Called on the main thread. */
	void onLoaded(BitmapDrawable drawable) {
		// a recycled holder's view carries the url of the photo it shows now
		if (url.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
			imageView.setTag(null);
		}
	}
}

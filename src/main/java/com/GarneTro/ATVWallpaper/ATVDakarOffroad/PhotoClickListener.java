/*
 * Callback for a tap on a photo, given that photo's position.
 */
package com.GarneTro.ATVWallpaper.ATVDakarOffroad;

public interface PhotoClickListener {
	void onPhotoClick(int position);
}

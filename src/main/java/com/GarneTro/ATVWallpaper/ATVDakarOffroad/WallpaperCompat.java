package com.GarneTro.ATVWallpaper.ATVDakarOffroad;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * How this platform's version sets a wallpaper from outside the app.
 */
final class WallpaperCompat {

	/**
	 * Whether the "set as" chooser is preferred to setting the stream here: from Froyo on, the
	 * photo it is handed lies in the public Pictures folder.
	 */
	static boolean prefersChooser() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/**
	 * Whether the system's own wallpaper picker is there to fall back on: the wallpaper chooser
	 * answers ACTION_SET_WALLPAPER from Eclair MR1 on.
	 */
	static boolean isFallbackAvailable() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
	}

	static void showFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}

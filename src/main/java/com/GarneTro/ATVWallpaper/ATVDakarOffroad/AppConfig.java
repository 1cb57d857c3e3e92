package com.GarneTro.ATVWallpaper.ATVDakarOffroad;

final class AppConfig {

	/**
	 * Whether this is a restricted build, in which set-as-wallpaper is off. This build is not.
	 */
	static boolean isRestricted() {
		return false;
	}
}

/*
 * Starts the given intent from the given activity, adding nothing.
 */
package com.GarneTro.ATVWallpaper.ATVDakarOffroad;

import android.app.Activity;
import android.content.Intent;

final class Navigator {

	static void startActivity(Activity from, Intent intent) {
		from.startActivity(intent);
	}
}

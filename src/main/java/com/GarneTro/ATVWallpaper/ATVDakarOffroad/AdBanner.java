package com.GarneTro.ATVWallpaper.ATVDakarOffroad;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for an ad network's banner: this app shows no ads and links no ad network, so a screen's
 * content ad area is hidden.
 */
final class AdBanner {

	static void setup(Activity activity, LinearLayout adLayout) {
		if (adLayout != null) {
			adLayout.setVisibility(View.GONE);
		}
	}
}

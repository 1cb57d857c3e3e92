package com.GarneTro.ATVWallpaper.ATVDakarOffroad;

import android.content.Context;
import android.preference.PreferenceManager;

final class LayoutPrefs {

	static final String KEY_LAYOUT_TYPE = "layout_type";

	/**
	 * The saved layout type: 0 a list, 1 the grid (the default where none is saved).
	 */
	static int load(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_LAYOUT_TYPE, 1);
	}
}

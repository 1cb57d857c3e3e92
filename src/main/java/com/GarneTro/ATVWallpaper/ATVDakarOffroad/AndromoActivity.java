package com.GarneTro.ATVWallpaper.ATVDakarOffroad;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The base of every screen: checks the licence, inflates the screen's layout and shows its title.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	protected abstract String getActivityTitle();

	public abstract String[] getActivityClassNames();

	protected abstract void inflateLayout();

	protected abstract boolean hasAds();

	protected abstract boolean checkLicense();

	protected abstract String getScreenName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// a refused licence ends the screen before it shows anything
		if (!checkLicense()) {
			finish();
			return;
		}
		inflateLayout();
	}

	protected void setupScreen() {
		setTitle(getActivityTitle());
	}

	/**
	 * Where a screen sets its ad areas up again; the base has none of its own.
	 */
	public void refreshAdBanner() {
	}

	/**
	 * Stand-in for a licence server's check, which this app has none of.
	 */
	public static class LicenseHelper {
		/**
		 * The key "none" says that the app ships with no licence key, so there is nothing to verify.
		 * Any other key would have to be verified by a licence server, and there is none: refused.
		 */
		public boolean check(Activity activity, String key) {
			return "none".equals(key);
		}
	}
}

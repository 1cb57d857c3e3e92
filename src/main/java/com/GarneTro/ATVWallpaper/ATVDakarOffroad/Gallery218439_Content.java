/*
 * Shows one full-size photo from the gallery's asset folder, picked by the index the tapped
 * thumbnail sent. The base onCreate checks the licence and inflates the layout; only then does
 * this onCreate set the title and decode the photo into the view.
 */
package com.GarneTro.ATVWallpaper.ATVDakarOffroad;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The photo screen: shows the gallery's photo at the intent's "index_position".
 */
public class Gallery218439_Content extends AndromoActivity {

	private static AndromoActivity.LicenseHelper appHelper = new AndromoActivity.LicenseHelper();

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery218439_Content_activity_title);
	}

	@Override
	public final String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final void inflateLayout() {
		setContentView(R.layout.photo_content);
	}

	@Override
	protected final boolean hasAds() {
		return false;
	}

	@Override
	protected final boolean checkLicense() {
		// "none" is the one key LicenseHelper accepts, so this screen is never refused.
		return appHelper.check(this, "none");
	}

	@Override
	protected final String getScreenName() {
		return "Photo";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A refused licence finishes the screen without a layout, so photo is null below and
		// nothing loads.
		super.onCreate(savedInstanceState);

		setupScreen();

		ImageView photo = findViewById(R.id.photo);
		if (photo != null) {
			// the same path as Gallery218439.getPhotoPath builds
			String[] photoFiles = getResources().getStringArray(R.array.Gallery218439_photo_files);
			// With no extra the index is 0, the first photo; index 2 reads the third name in the
			// array.
			String path = "Gallery218439/gallery_0/" + photoFiles[getIntent().getIntExtra("index_position", 0)];
			try (InputStream in = getAssets().open(path)) {
				photo.setImageBitmap(BitmapFactory.decodeStream(in));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

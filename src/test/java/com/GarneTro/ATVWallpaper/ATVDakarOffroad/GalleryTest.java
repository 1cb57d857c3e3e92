package com.GarneTro.ATVWallpaper.ATVDakarOffroad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
// the display of the example in Gallery218439.onCreate: 4 columns of 270 px
@Config(qualifiers = "w1080dp-h1000dp-mdpi")
public class GalleryTest {

	static Gallery218439 launch() {
		return Robolectric.buildActivity(Gallery218439.class).setup().get();
	}

	/** Long-presses the thumbnail at a position and returns the context menu dialog. */
	static AlertDialog longPress(Gallery218439 activity, int position) {
		RecyclerView grid = activity.findViewById(R.id.recycler);
		grid.getChildAt(position).performLongClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void launchShowsTitleAndThumbnailGrid() throws Exception {
		Gallery218439 activity = launch();
		assertEquals("ATV Dakar Offroad", activity.getTitle().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
		RecyclerView grid = activity.findViewById(R.id.recycler);
		assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		String[] thumbs = activity.getResources().getStringArray(R.array.Gallery218439_photo_index_files);
		assertEquals(thumbs.length, grid.getChildCount());
		for (int i = 0; i < thumbs.length; i++) {
			ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
			assertEquals(270, thumbnail.getWidth());
			assertEquals(270, thumbnail.getHeight());
			// ImageLoader decodes off the main thread and hands the drawable over on it
			for (int wait = 0; thumbnail.getTag() != null && wait < 500; wait++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			int expected = BitmapFactory.decodeStream(activity.getAssets().open("Gallery218439/gallery_0/" + thumbs[i])).getPixel(0, 0);
			assertEquals(expected, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
		}
	}

	@Test
	public void longPressOffersWallpaperAndShareForThatPosition() {
		AlertDialog menu = longPress(launch(), 2);
		assertEquals("Photo", shadowOf(menu).getTitle().toString());
		ListAdapter items = menu.getListView().getAdapter();
		assertEquals(2, items.getCount());
		MenuItem wallpaper = (MenuItem) items.getItem(0);
		MenuItem share = (MenuItem) items.getItem(1);
		assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
		assertEquals(1, wallpaper.getGroupId());
		assertEquals(2, wallpaper.getItemId());
		assertEquals("Share", share.getTitle().toString());
		assertEquals(3, share.getGroupId());
		assertEquals(2, share.getItemId());
	}

	@Test
	public void savedListLayoutShowsAListWithoutSpacing() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt(LayoutPrefs.KEY_LAYOUT_TYPE, 0).commit();
		RecyclerView list = launch().findViewById(R.id.recycler);
		assertEquals(LinearLayoutManager.class, list.getLayoutManager().getClass());
		assertEquals(0, list.getItemDecorationCount());
	}
}

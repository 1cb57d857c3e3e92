/*
 * Runs the gallery screen under Robolectric and checks, through its views, dialogs, started
 * intents, content resolver and written files, how it shows thumbnails, offers set-as-wallpaper
 * and share for a long-pressed photo, asks for the storage permission and opens the photo screen
 * on a tap. The static helpers launch a screen, press thumbnails, read assets and name the copies
 * the app writes. Each test builds its own screen after setting prefs, permissions and fakes, so
 * the screen sees them from its first call.
 */
package com.GarneTro.ATVWallpaper.ATVDakarOffroad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
// the display of the example in Gallery218439.onCreate: 4 columns of 270 px
@Config(qualifiers = "w1080dp-h1000dp-mdpi")
public class GalleryTest {

	static Gallery218439 launch() {
		// setup() creates, starts, resumes and shows the screen, so the grid's children are bound
		// and measured when this returns.
		return Robolectric.buildActivity(Gallery218439.class).setup().get();
	}

	/** Long-presses the thumbnail at a position and returns the context menu dialog. */
	static AlertDialog longPress(Gallery218439 activity, int position) {
		RecyclerView grid = activity.findViewById(R.id.recycler);
		// Positions are child indexes: every thumbnail is a laid-out child, so child i shows photo
		// i.
		grid.getChildAt(position).performLongClick();
		// The context menu shows up as the latest dialog, an AlertDialog whose list holds the
		// menu's items.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Long-presses the thumbnail at a position and chooses an item of its context menu. */
	static void choose(Gallery218439 activity, int position, int item) {
		// Clicking a row of the dialog's list picks that item: 0 is set as wallpaper, 1 is share.
		shadowOf(longPress(activity, position).getListView()).performItemClick(item);
		// Runs what the choice posted to the main thread, such as starting a chooser, before the
		// caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static byte[] asset(String name) throws Exception {
		// The same folder Gallery218439_Content reads its full-size photos from.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Gallery218439/gallery_0/" + name)) {
			return in.readAllBytes();
		}
	}

	/** The colour of an asset's first pixel, as the platform decodes it. */
	static int colour(String name) throws Exception {
		byte[] bytes = asset(name);
		// Views hold decoded bitmaps, so tests compare a decoded pixel, not the file's bytes.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(0, 0);
	}

	static File copy(String name) {
		// Copies land in a folder of the public Pictures directory; copy("") names that folder
		// itself, as File drops the trailing slash.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ATV Wallpaper/" + name);
	}

	/** Grants the storage permission and stands the MediaStore fake down, so that a DATA insert is recorded. */
	static void allowLegacyStorage() {
		// With the permission granted, choosing set as wallpaper copies at once, with no
		// permission request first.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
	}

	/** The intent that the chooser that the activity started last offers. */
	static Intent offered(Gallery218439 activity) {
		// Taking the intent off the started queue means a later call sees only later starts.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real intent in EXTRA_INTENT, and the tests check that inner one.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void launchShowsTitleAndThumbnailGrid() throws Exception {
		Gallery218439 activity = launch();
		assertEquals("ATV Dakar Offroad", activity.getTitle().toString());
		// The screen's content ad area must be hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
		RecyclerView grid = activity.findViewById(R.id.recycler);
		// 1080 dp at mdpi is 1080 px; four columns give each cell 270 px, which the size checks
		// below expect.
		assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		String[] thumbs = activity.getResources().getStringArray(R.array.Gallery218439_photo_index_files);
		// Every photo is bound as a child at once, none waiting to be scrolled in.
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
			// Thumbnail i must show the decoded first pixel of index file i.
			assertEquals(colour(thumbs[i]), ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
		}
	}

	@Test
	public void longPressOffersWallpaperAndShareForThatPosition() {
		AlertDialog menu = longPress(launch(), 2);
		assertEquals("Photo", shadowOf(menu).getTitle().toString());
		ListAdapter items = menu.getListView().getAdapter();
		// Exactly two items, wallpaper first.
		assertEquals(2, items.getCount());
		MenuItem wallpaper = (MenuItem) items.getItem(0);
		MenuItem share = (MenuItem) items.getItem(1);
		assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
		// The group id tells wallpaper (1) from share (3); both items carry the pressed position,
		// 2, as their item id.
		assertEquals(1, wallpaper.getGroupId());
		assertEquals(2, wallpaper.getItemId());
		assertEquals("Share", share.getTitle().toString());
		assertEquals(3, share.getGroupId());
		assertEquals(2, share.getItemId());
	}

	@Test
	public void savedListLayoutShowsAListWithoutSpacing() {
		// Saved before launch so the new screen finds it; 0 asks for a list, where 1, the default,
		// is the grid.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt(LayoutPrefs.KEY_LAYOUT_TYPE, 0).commit();
		RecyclerView list = launch().findViewById(R.id.recycler);
		assertEquals(LinearLayoutManager.class, list.getLayoutManager().getClass());
		// A list takes no item decoration, so no spacing between rows.
		assertEquals(0, list.getItemDecorationCount());
	}

	@Test
	public void setAsWallpaperCopiesRegistersAndOffersThePhoto() throws Exception {
		// Storage granted, so no permission request gets in the way.
		allowLegacyStorage();
		Gallery218439 activity = launch();
		// An empty cursor: MediaStore holds no row for the copy's path, so the app must insert
		// one.
		RoboCursor none = new RoboCursor();
		shadowOf(activity.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, none);
		// Position 2 holds photo3.jpg, as positions count from 0.
		choose(activity, 2, 0);
		// The app must close the cursor it queried.
		assertTrue(none.isClosed());
		// The copy is byte for byte the asset, named wallpaper.jpg.
		assertArrayEquals(asset("photo3.jpg"), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
		// One insert, whose DATA is the copy's absolute path.
		assertEquals(1, inserts.size());
		assertEquals(copy("wallpaper.jpg").getAbsolutePath(), inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
		Intent attach = offered(activity);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), attach.getData());
		assertEquals("image/*", attach.getType());

		// a second copy gets a new name; a MediaStore row that stands for its path is reused
		RoboCursor row = new RoboCursor();
		// A one-row cursor with _ID 7 says MediaStore already has a row for the path.
		row.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID));
		row.setResults(new Object[][]{{7}});
		shadowOf(activity.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		choose(activity, 2, 0);
		// wallpaper.jpg already exists, so this copy goes to wallpaper1.jpg.
		assertArrayEquals(asset("photo3.jpg"), Files.readAllBytes(copy("wallpaper1.jpg").toPath()));
		// The lookup selects by path: its first argument is the new copy's path.
		assertEquals(copy("wallpaper1.jpg").getAbsolutePath(), row.selectionArgs[0]);
		// Still one insert, as the row that was found is reused.
		assertEquals(1, inserts.size());
		assertTrue(row.isClosed());
		// The offered URI ends in the found id, 7.
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), offered(activity).getData());
	}

	@Test
	public void failedCopyOffersNothingThoughMediaStoreHoldsARowForItsPath() throws Exception {
		allowLegacyStorage();
		Gallery218439 activity = launch();
		// a file stands where the copy's folder belongs, so the copy can't be written
		copy("").getParentFile().mkdirs();
		// copy("") is the "ATV Wallpaper" path inside Pictures; making it a plain file keeps the
		// folder from being created.
		assertTrue(copy("").createNewFile());
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID));
		// A matching row exists, so only the failed copy can stop the offer.
		row.setResults(new Object[][]{{7}});
		shadowOf(activity.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		choose(activity, 2, 0);
		// Nothing is started: no chooser and no fallback picker.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void missingPermissionIsRequestedAndOnlyItsGrantAppliesTheChosenPhoto() throws Exception {
		// The MediaStore fake is stood down, but the storage permission is not granted.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		Gallery218439 activity = launch();
		// With no rationale wanted, choosing set as wallpaper requests WRITE_EXTERNAL_STORAGE
		// straight away.
		choose(activity, 0, 0);
		assertArrayEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

		// where Android asks for a rationale, the request waits for the dialog's OK
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
		// A fresh screen, whose last requested permission starts out empty.
		activity = launch();
		choose(activity, 1, 0);
		// No request yet: the rationale dialog comes first.
		assertNull(shadowOf(activity).getLastRequestedPermission());
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(storage, request.requestedPermissions);

		// A denial, and the empty result Android gives when a request is cancelled, must both
		// leave the photo uncopied.
		activity.onRequestPermissionsResult(request.requestCode, storage, new int[]{PackageManager.PERMISSION_DENIED});
		activity.onRequestPermissionsResult(request.requestCode, storage, new int[0]);
		assertFalse(copy("wallpaper.jpg").exists());
		// Only the grant copies, and it copies photo2.jpg, the photo chosen at position 1 on this
		// screen.
		activity.onRequestPermissionsResult(request.requestCode, storage, new int[]{PackageManager.PERMISSION_GRANTED});
		assertArrayEquals(asset("photo2.jpg"), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
	}

	@Test
	public void noChooserActivityFallsBackToTheSystemWallpaperPicker() {
		allowLegacyStorage();
		// With activity checking on, starting an intent that no activity resolves fails, so the
		// chooser can't open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "android";
		picker.activityInfo.name = "WallpaperPicker";
		// Only the system picker resolves ACTION_SET_WALLPAPER.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
		Gallery218439 activity = launch();
		choose(activity, 3, 0);
		// The app falls back to the system wallpaper picker.
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void wallpaperReceiverLivesWithTheScreenAndIgnoresOtherChanges() {
		ActivityController<Gallery218439> controller = Robolectric.buildActivity(Gallery218439.class).setup();
		// Exactly one WALLPAPER_CHANGED receiver is registered while the screen lives.
		assertEquals(1, wallpaperReceivers());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// A wallpaper change the app did not make shows no toast.
		assertNull(ShadowToast.getLatestToast());
		controller.destroy();
		// Destroying the screen unregisters its receiver.
		assertEquals(0, wallpaperReceivers());
	}

	static long wallpaperReceivers() {
		// Counts the registered receivers whose filter includes WALLPAPER_CHANGED.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.intentFilter.hasAction(Intent.ACTION_WALLPAPER_CHANGED)).count();
	}

	@Test
	public void shareSendsThePhotoThroughTheAssetProvider() throws Exception {
		Gallery218439 activity = launch();
		// Position 1, item 1: share photo2.jpg.
		choose(activity, 1, 1);
		Intent send = offered(activity);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The authority is the provider class's full name, and the path is the asset's path.
		assertEquals("content://com.GarneTro.ATVWallpaper.ATVDakarOffroad.provider.FileAssetProvider/Gallery218439/gallery_0/photo2.jpg", photo.toString());
		ContentResolver resolver = activity.getContentResolver();
		try (InputStream in = resolver.openInputStream(photo)) {
			// Reading through the resolver goes to FileAssetProvider and must give the asset's
			// bytes.
			assertArrayEquals(asset("photo2.jpg"), in.readAllBytes());
		}
		// The type is guessed from the ".jpg" name.
		assertEquals("image/jpeg", resolver.getType(photo));
	}

	@Test(expected = FileNotFoundException.class)
	public void sharedPathThatNamesNoAssetFailsToOpen() throws Exception {
		// No asset is named none.jpg, so the provider turns the failed open into
		// FileNotFoundException.
		RuntimeEnvironment.getApplication().getContentResolver().openInputStream(
				Uri.parse("content://com.GarneTro.ATVWallpaper.ATVDakarOffroad.provider.FileAssetProvider/Gallery218439/gallery_0/none.jpg"));
	}

	@Test
	public void tapOpensThePhotoScreenOnThatPhoto() throws Exception {
		Gallery218439 activity = launch();
		RecyclerView grid = activity.findViewById(R.id.recycler);
		// A tap, not a long press, on position 2.
		grid.getChildAt(2).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery218439_Content.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("index_position", -1));
		// FLAG_ACTIVITY_CLEAR_TOP must be among the intent's flags.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The photo screen is built from the very intent the tap started.
		Gallery218439_Content screen = Robolectric.buildActivity(Gallery218439_Content.class, open).setup().get();
		ImageView photo = screen.findViewById(R.id.photo);
		// Index 2 makes the photo screen show photo3.jpg.
		assertEquals(colour("photo3.jpg"), ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0));
	}
}

/*
 * Shows bundled asset photos as square thumbnails in a grid or list, opens a detail screen when
 * one is tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate
 * loads the layout type, derives the thumbnail size and column count from the display, and hands
 * them to the nested adapter, whose holders report taps through onPhotoClick and build context
 * menus whose item id is the adapter position. The wallpaper entry passes a storage-permission
 * check, with pendingItemId carrying the position across the asynchronous request, before
 * applyWallpaper either launches a "set as" chooser or streams the asset into WallpaperManager.
 * The chooser path first copies the asset into public Pictures storage and registers it with
 * MediaStore. The wallpaperSetPending flag links the direct-write paths to the registered
 * receiver, which shows a success toast on the next wallpaper-changed broadcast.
 */
package com.GarneTro.ATVWallpaper.ATVDakarOffroad;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implements PhotoClickListener so the adapter's holders can pass a tapped position back to this
 * activity.
 */
public class Gallery218439 extends AndromoActivity implements PhotoClickListener {

	/**
	 * Static flags that the static nested holder also reads to decide whether to attach a context
	 * menu and which entries to add; wallpaperEnabled is fixed once, when the class loads.
	 */
	private static boolean wallpaperEnabled = !AppConfig.isRestricted();
	private static boolean shareEnabled = true;
	/**
	 * Shared by every instance of this screen and used only by checkLicense.
	 */
	private static AndromoActivity.LicenseHelper appHelper = new AndromoActivity.LicenseHelper();

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	/**
	 * Set to 2 before the rationale dialog, whose OK button passes it to the permission request;
	 * onRequestPermissionsResult acts only on code 2.
	 */
	int permissionRequestCode;
	/**
	 * Keeps the adapter position chosen from the context menu until the permission result arrives.
	 */
	private int pendingItemId;
	/**
	 * -1 means not yet loaded, so onCreate reads LayoutPrefs only in that case.
	 */
	int savedLayoutType = -1;
	private int lastSelectedPosition = -1;
	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or by the receiver
	 * after it shows its toast.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Held in a field so the same instance registered in onCreate can be unregistered in
	 * onDestroy.
	 */
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();

	private int thumbWidth = 0;
	private int columnCount = 0;
	/**
	 * 0 selects a list, 1 a grid with spacing, and any other value falls back to a list.
	 */
	private int layoutType = 1;

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery218439_activity_title);
	}

	@Override
	public final String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final void inflateLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected final boolean hasAds() {
		return false;
	}

	@Override
	protected final boolean checkLicense() {
		return appHelper.check(this, "none");
	}

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// register broadcast receiver to listen for wallpaper change notifications
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and paired with the unregister call in onDestroy, so the receiver lives
		// exactly as long as the activity.
		registerReceiver(wallpaperChangedReceiver, intentFilter);

		if (savedLayoutType == -1) {
			savedLayoutType = LayoutPrefs.load(this);
		}
		layoutType = savedLayoutType;

		setupScreen();

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			// get display metrics to calculate column count and dimensions
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// Starts from a third of the shorter side. For a 1920x1080 display: min(640, 360) =
			// 360, 1920 / 360 = 5, and because 5 < 5.33 the count rounds up to 6. For 1080x1920:
			// 360, 3 columns, no rounding.
			thumbWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbWidth;
			if (columnCount < (double) display.getWidth() / thumbWidth) {
				columnCount++;
			}
			// Recomputed so the columns fill the width, apart from the integer remainder; in the
			// 1920-wide example, 1920 / 6 = 320.
			thumbWidth = display.getWidth() / columnCount;

			// use this setting to improve performance if you know that changes
			// in content do not change the layout size of the RecyclerView
			recyclerView.setHasFixedSize(true);

			// choose the layout manager
			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);

			// set up the thumbnail adapter
			adapter = new PhotoAdapter(this, thumbWidth, this);
			// Spacing is added only between grid cells; the list layout gets none.
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		// set up the content ad banner
		AdBanner.setup(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(this.wallpaperChangedReceiver);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
	@Override
	public void onPause() {
		super.onPause();
	}

	/*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
	@SuppressWarnings({"deprecation"})
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public final void refreshAdBanner() {
		super.refreshAdBanner();

		// refresh the content ad banner
		AdBanner.setup(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the adapter position the holder recorded when it built the menu; the
		// group id selects the action.
		int itemId = item.getItemId();

		switch (itemId) {
			// The context menu can pass NO_POSITION as the item id when the holder is no longer
			// bound. It is ignored, so it never reaches the photo array lookup.
			case RecyclerView.NO_POSITION:
				// do nothing
				break;
			default:
				// act according to item group
				switch (item.getGroupId()) {
					case 1:
						// set as wallpaper
						if (wallpaperEnabled) {
							// request WRITE_EXTERNAL_STORAGE permission if needed
							this.permissionRequestCode = 2;
							// Stored because, when a permission request is needed, the wallpaper
							// is applied later from onRequestPermissionsResult.
							pendingItemId = itemId;

							if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
									!= PackageManager.PERMISSION_GRANTED) {

								// After the rationale, the request is made only if the user
								// presses OK; Cancel just closes the dialog and nothing is
								// applied.
								if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
									// show permission rationale message to the user
									String message = getString(R.string.file_save_permission_request);
									DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											switch (which) {
												case DialogInterface.BUTTON_POSITIVE:
													// request permission
													ActivityCompat.requestPermissions(Gallery218439.this, new String[]{
																	Manifest.permission.WRITE_EXTERNAL_STORAGE},
															Gallery218439.this.permissionRequestCode);
													break;
											}
										}
									};
									new AlertDialog.Builder(this)
											.setMessage(message)
											.setPositiveButton(android.R.string.ok, dialogListener)
											.setNegativeButton(android.R.string.cancel, dialogListener)
											.create()
											.show();

								} else {
									// The literal 2 matches the code checked in
									// onRequestPermissionsResult.
									ActivityCompat
											.requestPermissions(
													this,
													new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
													2);
								}
							} else {
								// Permission is already held, so the wallpaper is applied at once.
								applyWallpaper(pendingItemId);
							}
						}
						break;
					// Group 2 is consumed without action and still returns true.
					case 2:
						break;
					case 3:
						// share
						if (shareEnabled) {
							Intent sharingIntent = null;
							if (shareEnabled) {
								sharingIntent = new Intent(Intent.ACTION_SEND);
								sharingIntent.setType("image/jpeg");
								// Resolves the position against the full photo-files array, not
								// the thumbnail index array the adapter shows.
								String photoUrl = getPhotoPath(itemId);
								if (photoUrl != "") {
									// The stream URI is the provider authority followed by the
									// asset-relative path, wrapped in a chooser so the user picks
									// the target app.
									sharingIntent.putExtra(Intent.EXTRA_STREAM,
											Uri.parse("content://com.GarneTro.ATVWallpaper.ATVDakarOffroad.provider.FileAssetProvider/"
											+ photoUrl));
									sharingIntent = Intent.createChooser(sharingIntent, getString(R.string.share_using));
								} else {
									sharingIntent = null;
								}
							}
							if (sharingIntent != null) {
								startActivity(sharingIntent);
							}
						}
						break;
					default:
						return super.onContextItemSelected(item);
				}
				// Handled groups report true; unknown groups are passed to the superclass above.
				return true;
		}
		return super.onContextItemSelected(item);
	}

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult(int, java.lang.String[], int[])
     */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		// A denial or an empty result array, as when the request is cancelled, leaves the
		// wallpaper unchanged.
		if (requestCode == 2) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				applyWallpaper(pendingItemId);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

    /*
     * (non-Javadoc)
     *
     * @see com.GarneTro.ATVWallpaper.ATVDakarOffroad.AndromoActivity#getScreenName()
     */
	@Override
	protected final String getScreenName() {
		return "Photo Index";
	}

	/**
	 * The index must lie within the photo-files array or the lookup throws; the result is a path
	 * relative to the assets root, and callers treat an empty result as no photo.
	 */
	private String getPhotoPath(int index) {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery218439_photo_files);
		if (photoFiles[index] != "") {
			return "Gallery218439/gallery_0/" + photoFiles[index];
		}
		return "";
	}

	/**
	 * Applies the photo at the given position if wallpaper support is on; does nothing otherwise.
	 */
	private void applyWallpaper(int itemId) {
		if (wallpaperEnabled) {
			// use the 'set as' chooser on API 9+ or where preferred,
			// otherwise set the wallpaper directly
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperCompat.prefersChooser()) {
				setAsWallpaper(itemId);
			} else {
				// get source file name
				String srcPath = getPhotoPath(itemId);

				if (srcPath != "") {
					InputStream ins = null;
					try {
						// Set before setStream so the change broadcast it triggers finds the flag
						// true and shows the success toast.
						this.wallpaperSetPending = true;

						// get input stream for the wallpaper file
						ins = getResources().getAssets().open(srcPath);
						WallpaperManager.getInstance(this).setStream(ins);
					} catch (IOException e) {
						// Cleared on failure so a later, unrelated wallpaper change does not
						// produce a success toast.
						this.wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					} finally {
						// The asset stream is closed in every case, and an error while closing is
						// ignored.
						try {
							if (ins != null) {
								ins.close();
							}
						} catch (IOException ignored) {}
					}
				}
			}
		}
	}

	/**
	 * Nothing happens when the copy fails or MediaStore returns no URI; otherwise the user picks
	 * an app to use the image with.
	 */
	private void setAsWallpaper(int itemId) {
		if (wallpaperEnabled) {
			String srcUrl = getPhotoPath(itemId);

			if (srcUrl != "") {
				// copy the photo to external storage
				Uri photoUri = copyPhotoToGallery(itemId, wallpaperEnabled);

				Uri imageUri = photoUri == null ? null : insertIntoMediaStore(this, new File(photoUri.getPath()));
				if (imageUri != null) {
					// construct a chooser command
					Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					setAsIntent.setDataAndType(imageUri, "image/*");
					setAsIntent.putExtra("mimeType", "image/*");
					// Lets the app the user chooses read and write the MediaStore entry without
					// holding storage permission itself.
					setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent setAsChooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
					// Needed so the chooser starts in a new task.
					setAsChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
						startActivity(setAsChooser);
					} catch (ActivityNotFoundException e) {
						// Fallback order when no app handles the chooser: WallpaperCompat's own
						// fallback first, otherwise the asset is written directly as in
						// applyWallpaper.
						if (WallpaperCompat.isFallbackAvailable()) {
							WallpaperCompat.showFallback(this);
						} else {

								// if no activity is available for setting as a
								// wallpaper, set it ourselves
							try {
								if (srcUrl != "") {
									InputStream ins = null;
									try {
										this.wallpaperSetPending = true;

										// get input stream for the wallpaper file
										ins = getResources().getAssets().open(srcUrl);
										WallpaperManager.getInstance(this).setStream(ins);
									} catch (IOException ex) {
										this.wallpaperSetPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									} finally {
										try {
											if (ins != null) {
												ins.close();
											}
										} catch (IOException ignored) {}
									}
								}
							}
							catch (NullPointerException ne) {}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the content URI of an existing MediaStore row whose DATA column equals the file's
	 * absolute path. Otherwise it inserts a row for the file if it exists, and returns null if it
	 * does not. A match with _ID 57 yields EXTERNAL_CONTENT_URI + "/57".
	 */
	private static Uri insertIntoMediaStore(Context context, File imageFile) {
		String imagePath = imageFile.getAbsolutePath();
		ContentResolver cr = context.getContentResolver();
		String[] projection = new String[]{MediaStore.Images.Media._ID};
		String selection = MediaStore.Images.Media.DATA + "=? ";
		String[] selectionArgs = new String[]{imagePath};
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
		// moveToFirst is false when no row matches; the cursor is closed on both branches.
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, imagePath);
				return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	private Uri copyPhotoToGallery(int itemId, boolean forWallpaper) {
		// get source file name
		String srcUrl = getPhotoPath(itemId);

		if (srcUrl != "") {
			// get filename parts
			Uri fileUri = Uri.parse(srcUrl);

			if (fileUri != null) {
				String fileName = fileUri.getLastPathSegment();
				// The extension runs from the last dot, so "dune.jpg" gives ".jpg"; for wallpaper
				// copies the base is always "wallpaper", giving names such as wallpaper.jpg or
				// wallpaper1.jpg.
				String ext = fileName.substring(fileName.lastIndexOf("."));

				String base;
				if (forWallpaper) {
					if (fileName == null || "".equals(fileName)) {
						base = "wallpaper";
						ext = ".jpg";
					} else {
						base = "wallpaper";
						ext = fileName.substring(fileName.lastIndexOf("."));
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						base = "image";
						ext = ".jpg";
					} else {
						base = fileName;
					}
				}

				// find an appropriate storage target
				File destinationDir;
				// API 8 and later uses the public Pictures directory; older builds build the same
				// path under external storage by hand. Both end in the "ATV Wallpaper" subfolder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "ATV Wallpaper");
				} else {
					destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "ATV Wallpaper");
				}

				// create the target dir
				if (!destinationDir.exists()) {
					// The mkdirs result is not checked; if the folder cannot be made, opening the
					// output file throws IOException, which the catch below turns into a null
					// result.
					destinationDir.mkdirs();
				}

				// build unique file URL
				String destUrl = destinationDir.getAbsolutePath();

				String uniqueUrl = null;

				if (destUrl != null) {
					// Picks the first free name in the folder, so earlier copies are never
					// overwritten.
					uniqueUrl = uniqueFileUrl(destUrl, base, ext);
				}

				Uri destUri = null;
				File destFile = null;
				if (uniqueUrl != null) {
					destUri = Uri.parse(uniqueUrl);
					if (destUri != null) {
						destFile = new File(destUri.getPath());
					}
				}

				if (destFile != null) {
					try {
						// try copying the file
						copyAsset(getResources().getAssets().openFd(srcUrl), destFile);
						// inform android that new image is in the gallery
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
					} catch (IOException e1) {
						e1.printStackTrace();
						destUri = null;
					}
				}
				return destUri;
			}
		}
		return null;
	}

	private static String uniqueFileUrl(String inPath, String inFile, String inExt) {
		String fileName = inFile + inExt;
		File mFile = new File(inPath, fileName);
		int iCount = 0;

		while (mFile.exists()) {
			iCount++;
			fileName = inFile + iCount + inExt;
			mFile = new File(inPath, fileName);
		}

		return "file://" + inPath + File.separator + fileName;
	}

	/**
	 * Streams the asset to the destination in 8 KB chunks, logging and rethrowing any IOException.
	 * Both streams are closed in finally, and closing the buffered output flushes its remaining
	 * bytes to the file.
	 */
	private static void copyAsset(AssetFileDescriptor assetFile, File dstFile) throws IOException {

		BufferedInputStream inStream = null;
		BufferedOutputStream outStream = null;

		try {
			byte[] buf = new byte[8192];
			int len;
			inStream = new BufferedInputStream(assetFile.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(dstFile));

			while ((len = inStream.read(buf)) != -1) {
				outStream.write(buf, 0, len);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// close both streams
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Loads the detail activity by name and passes the tapped position as "index_position".
	 * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance in the task, and a
	 * missing class makes the tap do nothing.
	 */
	@Override
	public final void onPhotoClick(int position) {
		try {
			Class<?> clazz = Class.forName("com.GarneTro.ATVWallpaper.ATVDakarOffroad.Gallery218439_Content");
			Intent intent = new Intent(this, clazz);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			Navigator.startActivity(this, intent);
		} catch (ClassNotFoundException ignored) {}
	}

	/**
	 * Broadcast receiver that shows a confirmation once the wallpaper
	 * set by this screen has changed.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only writes made through the direct WallpaperManager paths set the flag, so changes
			// made through the chooser or by other apps show no toast.
			if (wallpaperSetPending) {

				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * Binds the names in the thumbnail index array to square image cells of the given width. Taps
	 * and context-menu requests go back through the shared click listener.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ThumbnailHolder> {

		private final LayoutInflater inflater;
		private ImageLoader imageLoader = null;
		Resources resources;
		int arrayResId = R.array.Gallery218439_photo_index_files;
		String[] fileNames;
		private int thumbWidth;
		private PhotoClickListener clickListener;

		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;
			private PhotoClickListener clickListener;

			public ThumbnailHolder(View itemView, int thumbWidth, PhotoClickListener listener) {
				super(itemView);
				clickListener = listener;
				itemView.setOnClickListener(this);
				// The long-press menu is attached only when at least one of its two actions is
				// enabled.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Forces a square cell of thumbWidth pixels; the cell's parent must accept
					// LinearLayout parameters.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, thumbWidth));
				}
			}

			@Override
			public final void onClick(View view) {
				if (clickListener != null) {
					// The adapter position becomes the index the detail screen receives.
					int position = getAdapterPosition();
					clickListener.onPhotoClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// get current menu position
				int mPosition = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// The item id carries the position, and group ids 1 and 3 match the cases in
					// onContextItemSelected.
					menu.add(1, mPosition, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, mPosition, 0, R.string.photo_context_menu_share);
				}
			}

		}

		public PhotoAdapter(Context context, int thumbWidth, PhotoClickListener clickListener) {

			this.inflater = LayoutInflater.from(context);
			// The adapter loads every thumbnail through the shared ImageLoader instance.
			this.imageLoader = ImageLoader.getInstance(context);

			this.resources = context.getResources();
			this.fileNames = resources.getStringArray(arrayResId);
			this.thumbWidth = thumbWidth;
			this.clickListener = clickListener;
		}


		@Override
		public final ThumbnailHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {

			View v = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.index_grid_entry, viewGroup, false);

			return new ThumbnailHolder(v, thumbWidth, clickListener);
		}

		@Override
		public final void onBindViewHolder(ThumbnailHolder holder, int position) {
			if (holder != null) {
				ImageView mImageView = holder.thumbnail;
				if (mImageView != null) {
					// Uses the same asset folder as getPhotoPath but reads the thumbnail index
					// array, so both arrays must list photos in the same order for menu actions to
					// match what is shown.
					String imageUrl = "Gallery218439/gallery_0/" + fileNames[position];

					ThumbnailLoadTask loadTask = new ThumbnailLoadTask(mImageView, imageUrl);
					// The tag marks the view as waiting for this URL. If loadDrawable returns a
					// drawable at once, it is shown and the tag is cleared; otherwise the view
					// keeps the tag and the load task handed to the loader fills it in.
					mImageView.setTag(imageUrl);

					BitmapDrawable bitmapDrawable = imageLoader.loadDrawable(imageUrl, loadTask);

					if (bitmapDrawable != null) {
						mImageView.setImageDrawable(bitmapDrawable);
						mImageView.setTag(null);
					}
				}
			}
		}

		@Override
		public final int getItemCount() {
			// The item count comes from the index array, so every position the menu reports must
			// also be valid in the photo-files array.
			return fileNames.length;
		}
	}
}

/*
 * Shows a swipeable full-screen viewer over a fixed list of bundled asset photos, with actions to
 * toggle captions, share a photo and set it as the wallpaper. A PhotoPagerAdapter builds one
 * PhotoViewerFragment per entry of the photo file array. The activity pushes the shared
 * captionsVisible flag into the live fragments when pages scroll, when a page is selected and when
 * the option is toggled, and the saved-state bundle keeps that flag across recreation. Sharing
 * copies the asset into the app's files directory and offers it through a content-provider URI in
 * a chooser. Setting the wallpaper first passes the storage permission check, then either streams
 * the asset to WallpaperManager or copies it into the public Pictures folder, registers it with
 * the media store and offers an ACTION_ATTACH_DATA chooser.
 */
package com.mivorio.dev623845.app1072955;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery227311_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	

	/**
	 * Both pager and adapter are assigned in onCreate, so every other method assumes onCreate has
	 * already run.
	 */
	PhotoViewPager pager;
	PhotoPagerAdapter adapter;

	/**
	 * Set to REQUEST_CODE by requestStoragePermission; the rationale dialog's OK button reads it,
	 * so that request also arrives in the REQUEST_CODE case of onRequestPermissionsResult.
	 */
	private int permissionRequestCode; // used for caching the permissions request

	// settings and permissions
	int themeId = -1;
	/**
	 * When true, onCreate jumps to the page named by the index_position extra.
	 */
	private boolean startAtIndex = true;
	/**
	 * Fixed when the activity is constructed; when false the wallpaper menu item is removed, the
	 * context item is never added, and setWallpaperFromAssets and attachToImageApp do nothing.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	/**
	 * Gives the caption state for a fresh start and decides whether the captions menu item is
	 * kept.
	 */
	private boolean captionsEnabled = true;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it is live for the whole activity
	 * lifetime.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before a direct WallpaperManager.setStream so the next wallpaper-change broadcast
	 * shows a toast; the broadcast clears it, and so does a failed stream.
	 */
	private boolean wallpaperPending = false;

	/**
	 * The caption state applied to every page; it is written to and read from the bundle under the
	 * CaptionState key.
	 */
	private boolean captionsVisible = true;

	/**
	 * Created in onCreate before the adapter, because getItem hands it to each new fragment.
	 */
	private BitmapLoader bitmapLoader = null;

	/**
	 * Gate checked by isFeatureEnabled()
	 */
	private static FeatureGate featureGate = new FeatureGate();

	/**
	 * The state adapter can destroy and rebuild off-screen fragments, so the map holds weak
	 * references; the caption toggle can then reach fragments that are still alive without keeping
	 * them in memory or forcing new ones.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/*
		 * Supplies a PhotoViewerFragment for each photo and keeps weak
		 * references to the fragments it creates.
		 */
		/** weak references to the created fragments, by position */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Return the appropriate supporting fragment for the given index.

			Resources r = getResources();
			// The three arrays are indexed by the same i, which runs up to getCount() - 1, so the
			// title and caption arrays must be at least as long as the file array.
			if (r == null)
				return null;

			String[] resource = r
					.getStringArray(R.array.Gallery227311_photo_files);
			String[] title = r
					.getStringArray(R.array.Gallery227311_photo_titles);
			String[] captions = r
					.getStringArray(R.array.Gallery227311_photo_captions);

			if (resource != null && title != null && captions != null) {

				// Uses the same folder prefix as getPhotoPath, so a file entry such as a.jpg
				// becomes a path relative to the assets root.
				String full = "Gallery227311/gallery_1072955_623845_227311/" + resource[i];
				// The new fragment starts with the current captionsVisible, so pages built after a
				// toggle already show the new state.
				return PhotoViewerFragment.newInstance(full,
						title[i], captions[i], captionsVisible, bitmapLoader);
			}
			return null;

		}

		@Override
		public int getCount() {

			String items[] = getResources().getStringArray(
					R.array.Gallery227311_photo_files);
			// The page count follows the file array alone; the title and caption arrays are not
			// checked here.
			return items.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			/*
			 * Remove the old fragment (if applicable) and create a new WeakRef
			 * with the fragment
			 */
			Object obj = super.instantiateItem(container, position);

			// super returns the fragment it already holds for this position or one newly built by
			// getItem; the old reference for the slot is cleared and replaced, so the map points
			// at the instance the pager is using.
			if (obj != null) {
				// The cast holds because getItem returns only PhotoViewerFragment instances or
				// null.
				PhotoViewerFragment fragment = (PhotoViewerFragment) obj;

				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null)
					ref.clear();

				fragmentRefs.put(position, new WeakReference<>(fragment));
			}
			return obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The map entry stays but its referent is cleared, so the caption loop in
			// onOptionsItemSelected reads null and skips that position.
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null)
				ref.clear();
		}

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.photo_main); // set the main layout view

	}

	@Override
	protected final boolean isDetailActivity() {
		return true;
	}

	@Override
	public final String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTypeName() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery227311_activity_title);
	}

	@Override
	protected final boolean isFeatureEnabled() {
		return featureGate.isEnabled(this, "none");
	}

	@Override
	protected final int getThemeStyle() {
		// use the pinned variants of the detail styles
		int style = super.getThemeStyle();
		// Each unpinned detail style is swapped for its pinned counterpart; any other style is
		// returned unchanged.
		if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			style = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (style == R.style.DetailOverrides_UnpinnedNoImage) {
			style = R.style.DetailOverrides_PinnedNoImage;
		}
		return style;
	}

	@Override
	public final void updateAds() {
		super.updateAds();
		AdManager.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();

		// Saved caption state wins over the captionsEnabled default; a missing key means visible.
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsEnabled;
		}

		bitmapLoader = BitmapLoader.create(this);

		// events
		IntentFilter wallpaperIntent = new IntentFilter(
				"android.intent.action.WALLPAPER_CHANGED");
		// This call must stay paired with the unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, wallpaperIntent);

		// stock initialization process below
		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);

		// set default margins and then set the adapter
		pager.setPageMargin((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
						.getDisplayMetrics()));
		// The 16dp page margin set above becomes 16 × display density pixels, for example 32 px at
		// density 2.0.
		pager.setAdapter(adapter);
		// The listener is attached before the start-index jump below, so that jump can be reported
		// to onPageSelected.
		pager.setOnPageChangeListener(this);

		if (startAtIndex) {
			int index = -1;

			// get the start index from the intent extras
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// -1 means no index was passed; ViewPager clamps an index outside 0..count-1 to
				// the nearest page.
				index = extras.getInt("index_position", -1);
			}
			// if selected, a valid position was passed
			if (index != -1) {
				pager.setCurrentItem(index, false);
			}
		}

		AdManager.loadBanner(this,findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * BroadcastReceiver for wallpaper-change events. Shows a confirmation
	 * toast if this activity set the wallpaper.
	 *
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent i) {
			// The receiver fires on any wallpaper change, but a toast appears only after this
			// activity has set wallpaperPending; clearing the flag gives one toast per set.
			if (wallpaperPending) {
				Toast.makeText(c, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// restore the instance state bundle
		if (savedInstanceState != null) {
			// Repeats the read done in onCreate, and a missing key again means the captions are
			// visible.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// save the instance state, including the caption state
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Stored under the same key that both restore paths read.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	/* copies the asset at the given index into the public Pictures folder and returns its file URI, or null when the copy fails */
	private Uri copyAssetToGallery(int assetFileIndex, boolean wallpaper) {

		String assetFile = getPhotoPath(assetFileIndex);
		File destFile = null;

		if (assetFile != "") {

			Uri assetUri = Uri.parse(assetFile);

			if (assetUri != null) {

				String extension;
				// The extension keeps its dot: beach.jpg gives .jpg.
				String filename = assetUri.getLastPathSegment();
				extension = filename.substring(filename.lastIndexOf("."));

				// For a wallpaper copy the base name becomes wallpaper but the asset's extension
				// is kept, so beach.png is copied as wallpaper.png; a blank name falls back to
				// .jpg.
				if (wallpaper) {
					if (filename != null && !"".equals(filename)) {
						extension = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					} else {
						filename = "wallpaper";
						extension = ".jpg";
					}
				} else if (filename == null || "".equals(filename)) {
					filename = "image";
					extension = ".jpg";
				}

				File galleryImagePath;
				// From API 8 the public Pictures directory comes from the platform; older versions
				// build the same Pictures path under the external storage root. Both use a Cool
				// Wallpaper subfolder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					galleryImagePath = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Cool Wallpaper");
				} else {
					galleryImagePath = new File(
							Environment.getExternalStorageDirectory()
									+ File.separator + "Pictures"
									+ File.separator + "Cool Wallpaper");
				}

				if (!galleryImagePath.exists()) {
					// If the folder cannot be created, opening the output in copyStream throws and
					// the method returns null.
					galleryImagePath.mkdirs();
				}

				String destinationPath = galleryImagePath.getAbsolutePath();

				if (destinationPath != null) {
					destinationPath = uniqueFilePath(destinationPath, filename,
							extension);
				}

				Uri dest = null;
				if (destinationPath != null) {
					dest = Uri.parse(destinationPath);
					if (dest != null) {
						destFile = new File(dest.getPath());
					}
				}

				if (destFile != null) {
					try {
						// openFd works only for assets stored uncompressed in the APK; a
						// compressed asset throws IOException here, and the method then returns
						// null.
						copyStream(getResources().getAssets()
								.openFd(assetFile), destFile);
						// Asks the media scanner to index the copy; findMediaUri inserts a
						// media-store row itself if the scan has not finished.
						Intent scanIntent = new Intent(
								"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
								dest);
						sendBroadcast(scanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						dest = null;
					}

				}
				return dest;
			}
		}
		return null;
	}

	/**
	 * Looks up the image by absolute path in the DATA column and returns its content URI; for
	 * example, row id 42 gives EXTERNAL_CONTENT_URI/42. If there is no row but the file exists, it
	 * inserts a row with only DATA set and returns the new URI; otherwise it returns null.
	 */
	private static Uri findMediaUri(Context ctx, File destFile) {
		// make sure that the file is added to the media store, and get back the
		// URI
		String filePath = destFile.getAbsolutePath();

		String imageCol[] = { MediaStore.Images.Media._ID };
		Cursor cursor = ctx.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageCol,
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		// The cursor is closed on both the found path and the not-found path.
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.Images.Media._ID));
			cursor.close();
			Uri contentUri = Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					String.valueOf(id));
			return contentUri;
		}
		if (cursor != null) {
			cursor.close();
		}
		if (destFile.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			Uri uri = ctx.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			return uri;
		}
		return null;
	}

	private static String uniqueFilePath(String path, String name,
			String extension) {
		String amended = name + extension;
		File testPath = new File(path, amended);

		// Tries name+extension first, then name1, name2 and so on. With wallpaper.jpg and
		// wallpaper1.jpg already present, the loop settles on wallpaper2.jpg.
		int index = 1;
		while (testPath.exists()) {
			amended = name + index + extension;
			testPath = new File(path, amended);
			index += 1;
		}

		return "file://" + path + File.separator + amended;
	}

	private void updatePhotoFragment(int pagerIndex, boolean captionsVisible,
			boolean animate) {
		// Out-of-range indexes are ignored, which lets onPageScrolled pass position + 1 on the
		// last page; instantiateItem returns the existing fragment or builds one, and it refreshes
		// the weak reference.
		if (pagerIndex >= 0 && pagerIndex < adapter.getCount()) {

			PhotoViewerFragment pvf = (PhotoViewerFragment) adapter
					.instantiateItem(pager, pagerIndex);

			if (pvf != null)
				pvf.setCaptionVisible(captionsVisible, animate);
		}
	}

	/*
	 * copies the asset behind the descriptor into the destination file
	 */
	private static void copyStream(AssetFileDescriptor descriptor, File destination)
			throws IOException {
		InputStream is = null;
		OutputStream os = null;

		try {
			// Copies in 8 KB chunks; IOExceptions are printed and rethrown, so copyAssetToGallery
			// sees the failure.
			byte[] buf = new byte[8192];
			is = new BufferedInputStream(descriptor.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(destination));

			int read;
			while ((read = is.read(buf)) != -1) {
				os.write(buf, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					// Closing the buffered output flushes the last partial chunk to the file.
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		// During a swipe, the page at position and its right neighbour are both on screen, so both
		// get the current caption state without animation.
		updatePhotoFragment(position, captionsVisible, false);
		updatePhotoFragment(position + 1, captionsVisible, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		// The share item is added in code so it exists only when shareEnabled is true.
		if (shareEnabled) {
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE,
					R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}

		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The wallpaper action always starts with the permission check; the wallpaper is actually
		// set there or in onRequestPermissionsResult.
		case R.id.set_as_wallpaper:
			requestStoragePermission();
			return true;
		case R.id.share:
			/* share the image */
			Intent share = createShareChooser(pager.getCurrentItem());
			if (share != null) {
				startActivity(share);
			}
			return true;
		case R.id.captions:
			/* toggle the caption drawing state in the current fragment */
			captionsVisible = !captionsVisible;

			// Only the visible page animates; the loop below updates the other live pages
			// instantly.
			int curItem = pager.getCurrentItem();
			updatePhotoFragment(curItem, captionsVisible, true);

			// iterate every fragment and update the captions
			for (int i = 0; i < adapter.getCount(); i++) {
				// get the fragment for this position; update if not current
				PhotoViewerFragment pvf = (PhotoViewerFragment) (adapter.fragmentRefs
						.get(i) != null ? adapter.fragmentRefs.get(i).get()
						: null);
				// Pages whose fragment was collected or never built get captionsVisible when getItem
				// creates them.
				if (i != curItem && pvf != null) {
					pvf.setCaptionVisible(captionsVisible, false);
				}

			}
			return true;

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds an ACTION_SEND intent: copies the asset into the files
	 * directory and shares it; returns null when sharing is off, the path is empty, or any step
	 * throws.
	 */
	private Intent createShareIntent(int position) {

		if (shareEnabled) {
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");

			String assetPath = getPhotoPath(position);
			if (assetPath != "") {

				// copy the asset into the app's files directory
				String extension = assetPath.substring(assetPath
						.lastIndexOf("."));
				// A millisecond-timestamp name gives each share its own file in the files
				// directory, so a later share does not overwrite an earlier one.
				String finalName = System.currentTimeMillis() + extension;

				final File photo = new File(getFilesDir(), finalName);
				// try-with-resources closes both streams before the intent is returned, so the
				// file is complete by the time another app reads it.
				try (InputStream in = getAssets().open(assetPath);
						FileOutputStream fo = new FileOutputStream(photo)) {
					byte[] buffer = new byte[1024];
					int read;
					while ((read = in.read(buffer, 0, buffer.length)) > 0) {
						fo.write(buffer, 0, read);
					}
					// The URI uses the authority packageName + ".provider"; the read-grant flag
					// lets the chosen app open it.
					Uri cUri = FileProviderWrapper.getUriForFile(
							this.getApplicationContext(),
							this.getPackageName() + ".provider", photo);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, cUri);

					return intent;
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	private Intent createShareChooser(int position) {
		if (shareEnabled) {
			Intent shareIntent = createShareIntent(position);
			if (shareIntent != null) {
				String chooserTitle = getString(R.string.share_using);
				Intent i = Intent.createChooser(shareIntent, chooserTitle);
				return i;
			}
		}
		return null;
	}

	@Override
	public void onPageSelected(int position) {
		pager.tag = null;
		// Selecting a page applies the caption state to it without animation.
		updatePhotoFragment(position, captionsVisible, false);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// The group id carries the action (1 for wallpaper, 3 for share), and
		// onContextItemSelected switches on it; every item id is 0.
		if (wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	private static final int REQUEST_CODE = 2;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int currentItem = pager.getCurrentItem();
		if (currentItem == -1)
			return super.onContextItemSelected(item);

		switch (item.getGroupId()) {
		case 1:
			// set as wallpaper
			if (wallpaperEnabled)
				requestStoragePermission();
			return true;
		case 2:
			// no action for this group
			return true;
		case 3:
			// share image
			if (shareEnabled) {
				Intent share = createShareChooser(currentItem);
				if (share != null) {
					startActivity(share);
				}
			}
			return true;

		}
		return super.onContextItemSelected(item);
	}

	private void requestStoragePermission() {
		String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		permissionRequestCode = REQUEST_CODE;

		// There are three outcomes: if permission is granted, the wallpaper is set now; if a
		// rationale should be shown, a dialog explains before asking; otherwise the system prompt
		// appears at once. Both request paths use REQUEST_CODE.
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
				showConfirmDialog(getString(R.string.file_save_permission_request),
						new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog,
									int which) {
								// Only OK requests the permission; Cancel goes to this same
								// listener and does nothing.
								if (which == DialogInterface.BUTTON_POSITIVE)
									ActivityCompat.requestPermissions(
											Gallery227311_Content.this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											permissionRequestCode);
							}
						});
			} else {
				ActivityCompat.requestPermissions(this,new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
            REQUEST_CODE);			
			}
		} else {
			// permission already granted
			setWallpaperFromAssets(pager.getCurrentItem());
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		switch (requestCode) {
		case REQUEST_CODE:
			// if the request was cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Uses the page that is current when the result arrives, not the page current when
				// the request began.
				setWallpaperFromAssets(pager.getCurrentItem());

			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);

		}

	}

	private void showConfirmDialog(String rationaleMsg,
			DialogInterface.OnClickListener callback) {
		// One listener serves both buttons, so the callback has to check which button was pressed.
		new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationaleMsg).setPositiveButton(android.R.string.ok, callback)
				.setNegativeButton(android.R.string.cancel, callback).create().show();
	}

	/**
	 * Returns the prefixed asset path, or an empty result for an out-of-range position or a blank
	 * entry; callers check for that before opening anything.
	 */
	private String getPhotoPath(int position) {

		String[] files = getResources().getStringArray(
				R.array.Gallery227311_photo_files);
		if (position >= 0 && position < files.length && !"".equals(files[position])) {

			return "Gallery227311/gallery_1072955_623845_227311/" + files[position];
		}// the filename exists

		return "";
	}

	private void setWallpaperFromAssets(int position) {
		/* used for setting the image as the host wallpaper */

		if (wallpaperEnabled) {
			// The direct WallpaperManager path runs only below API 9 when
			// WallpaperFallback.prefersChooser() is false; otherwise the "set as" chooser is used.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.prefersChooser()) {
				/* get the assets path and then set the wallpaper stream */
				String fileName = getPhotoPath(position);
				if (fileName != "") {
					try {
						// mark the change so the receiver shows a confirmation
						wallpaperPending = true;
						try (InputStream is = getResources().getAssets()
								.open(fileName)) {
							WallpaperManager wm = WallpaperManager
									.getInstance(this);
							// setStream reads the whole asset; the wallpaper-change broadcast that
							// follows shows the success toast.
							wm.setStream(is);
						}
					} catch (IOException e) {
						// Clearing the flag on failure means a later, unrelated wallpaper change
						// shows no toast.
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				attachToImageApp(position);
			}
		}
	}

	private void attachToImageApp(int i) {
		if (wallpaperEnabled) {
			String fileName = getPhotoPath(i);
			if (fileName != "") {
				
				// Copies into the public Pictures folder under a "wallpaper" name, since
				// wallpaperEnabled is true here.
				Uri assetFileUri = copyAssetToGallery(i, wallpaperEnabled);
				if (assetFileUri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper,
							Toast.LENGTH_LONG).show();
					return;
				}
				File target = new File(assetFileUri.getPath());
				// If there is no media-store URI, nothing further happens.
				Uri mediaStoreUri = findMediaUri(this, target);

				// present the "set as" chooser if there is a valid media uri;
				// fall back to the wallpaper manager if no activity handles it
				if (mediaStoreUri != null) {

					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(mediaStoreUri, "image/*");
					intent.putExtra("mimeType", "image/*");

					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(
							intent,
							getString(R.string.set_as_chooser_title));
					// NEW_TASK is added to the chooser intent before it is started.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
							startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						// If no app handles ACTION_ATTACH_DATA, WallpaperFallback is tried; if it
						// is unavailable, the asset is streamed to WallpaperManager the same way
						// setWallpaperFromAssets does.
						if (WallpaperFallback.isAvailable()) {
							WallpaperFallback.show(this);
						} else {
							try {
								// get the assets path and then set the
								// wallpaper
								// stream
								
								if (fileName != "") {
									try {
										// mark the change so the receiver
										// shows a confirmation
										this.wallpaperPending = true;
										try (InputStream is = getResources()
												.getAssets().open(fileName)) {
											WallpaperManager wm = WallpaperManager
													.getInstance(Gallery227311_Content.this);
											wm.setStream(is);
										}
									} catch (IOException ioe) {
										wallpaperPending = false;
										Toast.makeText(
												this,
												R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									}
								}
								return;

							} catch (NullPointerException npe) {
								return;
							}
						}
					}
				}
			}
		}
	}

}

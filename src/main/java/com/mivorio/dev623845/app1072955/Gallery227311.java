/*
 * Shows the photos bundled as app assets in a grid or list of square thumbnails; a tap opens a
 * detail screen and a long press offers wallpaper and share actions. The wallpaper action first
 * passes the storage-write runtime permission check. It then either streams the asset straight
 * into WallpaperManager, or copies it to a public Pictures folder, resolves a media-store URI and
 * offers it to other apps through ACTION_ATTACH_DATA. The wallpaperPending flag links each direct
 * WallpaperManager call to the receiver registered in onCreate, which shows a success toast when
 * the system reports a wallpaper change. The adapter, the context menu and the actions all refer
 * to a photo by its adapter position.
 */
package com.mivorio.dev623845.app1072955;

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
import java.io.OutputStream;

public class Gallery227311 extends MivorioActivity implements ItemClickListener
{

	/**
	 * Registered in onCreate and unregistered in onDestroy; being final, both calls act on the
	 * same instance.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Static, so it is computed once when the class loads; the static ThumbnailHolder also reads
	 * it to decide which context menu entries to add.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	
	/**
	 * Nothing in this class assigns it, so the share entry and its handler stay active.
	 */
	private static boolean shareEnabled = true;

	private static FeatureGate featureGate = new FeatureGate();
	protected RecyclerView recyclerView;
	ThumbnailAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager = null;
	/**
	 * Set to 2 before the rationale dialog is shown, because the dialog's listener reads this
	 * field later when it requests the permission, and onRequestPermissionsResult only acts on
	 * code 2.
	 */
	int permissionRequestCode; // Request code to use when dealing with runtime permissions
	/**
	 * Kept in a field because the permission result arrives later in a separate callback, which
	 * needs to know which photo to use.
	 */
	private int selectedPosition; // Item position that user had selected
	private int thumbnailSize = 0;
	private int layoutMode = 1; // 0=list layout, 1=grid layout
	private int spanCount = 0;
	
    int themeId = -1; // The id of the theme referenced by this activity, or -1 if defaults used

	private int pendingIndex = -1;
	/**
	 * Set just before a direct WallpaperManager.setStream call and cleared on IOException or by
	 * WallpaperReceiver after its toast, so only changes this screen started produce the success
	 * message.
	 */
	private boolean wallpaperPending = false;

	private Uri copyAssetToGallery(int index, boolean isWallpaper)
	{
		String assetPath = getAssetPath(index);
		if (assetPath == "")
		{
			return null;
		}
		Uri assetUri = Uri.parse(assetPath);
		if (assetUri == null)
		{
			return null;
		}
		String fileName = assetUri.getLastPathSegment();
		// The extension includes the dot and starts at the last dot, so "a.b.jpg" gives ".jpg".
		String fileExtension = fileName.substring(fileName.lastIndexOf("."));
		if (isWallpaper)
		{
			if (fileName != null && !"".equals(fileName))
			{
				fileExtension = fileName.substring(fileName.lastIndexOf("."));
				fileName = "wallpaper";
			} else
			{
				fileName = "wallpaper";
				fileExtension = ".jpg";
			}
		} else
		{
			if (fileName == null || "".equals(fileName))
			{
				fileName = "image";
				fileExtension = ".jpg";
			}
		}
		File directory;
		// From FROYO on, the platform API gives the public Pictures directory; older builds
		// assemble the same location from the external storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					File.separator + "Cool Wallpaper");
		} else
		{
			directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cool Wallpaper");
		}
		if (!directory.exists())
		{
			// mkdirs also creates any missing parent directories.
			directory.mkdirs();
		}
		String directoryPath = directory.getAbsolutePath();
		if (directoryPath != null)
		{
			directoryPath = uniqueFilePath(directoryPath, fileName, fileExtension);
		}
		Uri destUri = null;
		if (directoryPath != null)
		{
			destUri = Uri.parse(directoryPath);
		}
		File outFile = null;
		if (destUri != null)
		{
			outFile = new File(destUri.getPath());
		}
		if (outFile != null)
		{
			AssetFileDescriptor afd = null;
			try
			{
				afd = getResources().getAssets().openFd(assetPath);
				copyStream(afd, outFile);
				// The scan request makes the new image known to the media store, where
				// findMediaUri looks for it.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						destUri));
			} catch (IOException e)
			{
				e.printStackTrace();
				// A null return makes attachToImageApp show the failure toast.
				destUri = null;
			}

		}
		return destUri;
	}

	/**
	 * Looks up the media store entry for the file, inserting one if the file
	 * exists but is not yet known to the media store.
	 */
	private static Uri findMediaUri(Context context, File file)
	{
		String filePath = file.getAbsolutePath();
		String[] projection = { MediaStore.Images.Media._ID };
		ContentResolver resolver = context.getContentResolver();
		// Matches the row whose DATA column equals the absolute path; the scan broadcast is
		// asynchronous, so the row may not exist yet.
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, MediaStore.Images.Media.DATA + "=? ",
				new String[] {filePath}, null);
		if (cursor != null && cursor.moveToFirst())
		{
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			cursor.close();
			// Appends the row id to the images collection URI; id 42 gives the collection URI
			// followed by "/42".
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (file.exists())
			{
				// Inserting a row that holds only the path gives the caller a content URI at once,
				// without waiting for the scan.
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);

				return context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else
			{
				return null;
			}
		}
	}

	private static String uniqueFilePath(String directoryPath, String fileName, String extension)
	{
		String uniqueName = fileName + extension;
		File file = new File(directoryPath, uniqueName);
		int sequence = 0;
		while (file.exists())
		{
			uniqueName = fileName + ++sequence + extension;
			file = new File(directoryPath, uniqueName);
		}
		return "file://" + directoryPath + File.separator + uniqueName;
	}

	/**
	 * Copies the asset in 8 KB chunks through buffered streams and closes both streams in finally.
	 * Errors are printed and rethrown, so copyAssetToGallery can return null.
	 */
	private static void copyStream(AssetFileDescriptor afd, File destFile)
			throws IOException
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try
		{
			final byte buffer[] = new byte[8192];
			inputStream = new BufferedInputStream(afd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
			int len;
			while ((len = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, len);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		} finally
		{
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
				if (outputStream != null)
				{
					outputStream.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}

	}


	/**
	 * Maps a position to an asset path under the gallery's fixed asset folder; an empty array
	 * entry yields "", which every caller treats as nothing to do.
	 */
	private String getAssetPath(int index)
	{
		String[] photoFiles = getResources().getStringArray(R.array.Gallery227311_photo_files);
		if (!"".equals(photoFiles[index]))
		{
			return "Gallery227311/gallery_1072955_623845_227311/" + photoFiles[index];
		} else
		{
			return "";
		}
	}

	/**
	 * On GINGERBREAD and later, or when WallpaperFallback.prefersChooser returns true, hands the
	 * photo to another app through attachToImageApp; otherwise it writes the asset directly as the
	 * wallpaper and reports only failures itself.
	 */
	private void setAsWallpaper(int index)
	{
		if (!wallpaperEnabled)
		{
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.prefersChooser())
		{
			attachToImageApp(index);
			return;
		}
		String assetPath = getAssetPath(index);
		if (assetPath == "")
		{
			return;
		}
		try
		{
			// Raised before setStream so that the change broadcast, whenever it arrives, finds it
			// set and shows the success toast.
			wallpaperPending = true;
			// try-with-resources closes the asset stream even when setStream throws.
			try (InputStream assetStream = getResources().getAssets().open(assetPath))
			{
				WallpaperManager.getInstance(Gallery227311.this).setStream(assetStream);
			}
		} catch (IOException e)
		{
			wallpaperPending = false;
			Toast.makeText(Gallery227311.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Copies the photo out of the assets, since other apps cannot read this app's assets, then
	 * resolves a media-store content URI and offers it through a chooser. wallpaperEnabled is true
	 * whenever this point is reached, so the copy is always named "wallpaper".
	 */
	private void attachToImageApp(int index)
	{
		if (!wallpaperEnabled)
		{
			return;
		}
		String assetPath = getAssetPath(index);
		if (assetPath == "")
		{
			return;
		}
		Uri assetUri = copyAssetToGallery(index, wallpaperEnabled);
		if (assetUri == null)
		{
			Toast.makeText(Gallery227311.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			return;
		}
		File file = new File(assetUri.getPath());
		// A content URI is passed rather than the file URI, and the grant flags below apply to it;
		// if none can be found or inserted, the method returns without any message.
		Uri mediaUri = findMediaUri(this, file);
		if (mediaUri != null)
		{
			Intent attachDataIntent = new Intent(Intent.ACTION_ATTACH_DATA);
			attachDataIntent.setDataAndType(mediaUri, "image/*");
			attachDataIntent.putExtra("mimeType", "image/*");
			attachDataIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Intent chooserIntent = Intent.createChooser(attachDataIntent, 
					getString(R.string.set_as_chooser_title));
			// NEW_TASK lets the chooser start in its own task.
			chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try
			{
				this.startActivity(chooserIntent);
			} catch (ActivityNotFoundException e)
			{
				// When no app can take ACTION_ATTACH_DATA, WallpaperFallback is shown if
				// available; otherwise the asset is set directly, exactly as in setAsWallpaper.
				if (WallpaperFallback.isAvailable())
				{
					WallpaperFallback.show(this);
				} else
				{
					try
					{
						if (assetPath != "")
						{
							try
							{
								wallpaperPending = true;
								try (InputStream assetStream = getResources().getAssets().open(assetPath))
								{
									WallpaperManager.getInstance(Gallery227311.this).setStream(assetStream);
								}
							} catch (IOException wpe)
							{
								wallpaperPending = false;
								Toast.makeText(Gallery227311.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
					} catch (NullPointerException npe)
					{
					}
				}
			}
		}
	}


	/**
	 * Finds the detail activity by class name and opens it with the tapped position in
	 * "index_position"; CLEAR_TOP removes any activities above an existing instance. If the class
	 * cannot be found, the tap does nothing.
	 */
	@Override
	public final void onItemClick(int position)
	{
		try
		{
			Class activityClass = Class.forName("com.mivorio.dev623845.app1072955.Gallery227311_Content");
			Intent intent = new Intent(this, activityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException e)
		{
			return;
		}
	}

	@Override
	protected final boolean isHomeActivity()
	{
		return false;
	}

	@Override
	public final String[] getActivityClassNames()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTypeName()
	{
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Gallery227311_activity_title);
	}

	@Override
	protected final boolean isFeatureEnabled()
	{
		// Delegates to the shared FeatureGate with the key "none".
		return featureGate.isEnabled(this, "none");
	}

	@Override
	protected final void setContentLayout()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void updateAds()
	{
		super.updateAds();
		AdManager.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * The group id picks the action, matching what ThumbnailHolder adds: 1 is wallpaper and 3 is
	 * share. Group 2 is consumed without doing anything, and an item with no position goes to the
	 * superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The item id holds the adapter position of the selected photo
		int id = item.getItemId();
		Intent intent = null;
		if (id == RecyclerView.NO_POSITION)
		{
			return super.onContextItemSelected(item);
		}
		switch (item.getGroupId())
		{
		case 1:
			if (wallpaperEnabled)
			{
				permissionRequestCode = 2; 
				selectedPosition = id;
				int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE); 
					// Permission is not granted. Check if we should request permission or enable based on permission request response
				if (permissionCheck != PackageManager.PERMISSION_GRANTED)
				{
					// True when the user has already refused once; the dialog's OK button
					// re-requests the permission, and Cancel leaves it refused and does nothing.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE))
					{
						String permissionRationale = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
						{ // Handles the user clicking button in the explanation dialog 
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								if (which == DialogInterface.BUTTON_POSITIVE )
								{
									ActivityCompat.requestPermissions(Gallery227311.this, 
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											permissionRequestCode);
								}
							}
						};
						// This is an explanation for why we need storage permission
						AlertDialog rationaleDialog = new AlertDialog.Builder(this)
								.setMessage(permissionRationale)
								.setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create();
						rationaleDialog.show();
					} else
					{ // Permission has not been granted yet for write external storage. Request the permission
						ActivityCompat.requestPermissions(this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
					}
				} else
				{ // Permission is granted already
					// With the permission already granted, the action runs at once instead of
					// waiting for onRequestPermissionsResult.
					setAsWallpaper(selectedPosition);
				}
			}
		break;
		case 2:
			break;
		case 3:
			if (shareEnabled)
			{
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				String mimeType = "image/jpeg";
				shareIntent.setType(mimeType);
				String assetPath = getAssetPath(id);
				if (assetPath != "")
				{
					Uri uri = Uri.parse("content://com.mivorio.dev623845.app1072955.provider.FileAssetProvider/"
							.concat(assetPath));
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					intent = Intent.createChooser(shareIntent,
							getString(R.string.share_using));
				}
				// intent stays null for an empty asset entry, so nothing starts, yet the item is
				// still reported as handled.
				if (intent != null)
				{
					startActivity(intent);
				}
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered early so that a wallpaper change during this activity's lifetime reaches the
		// receiver; onDestroy unregisters it.
		registerReceiver(wallpaperReceiver, filter);
        
        // Resolve the theme id if none has been set yet
        if (themeId == -1)
        {
            themeId = MenuActionHandler.getThemeId(this);
        }

        // Check for ads removed
        checkAdsRemoved();

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Set the desired size of thumbnails
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			// The thumbnail starts at a third of the smaller screen side, and the column count is
			// rounded up. For a 1000×900 display: min(333, 300) = 300, 1000 / 300 = 3, and 3 <
			// 3.33 makes it 4 columns; the size below becomes 1000 / 4 = 250.
			spanCount = display.getWidth() / thumbnailSize;
			if ((double) spanCount < (double) display.getWidth() / (double) thumbnailSize)
			{ // Add an additional column if the width is not evenly divided
				spanCount++;
			}
			// Shrink the thumbnails so the columns fill the screen width
			thumbnailSize = display.getWidth() / spanCount;
			recyclerView.setHasFixedSize(true);
			switch (layoutMode)
			{
			case 0: // LinearLayoutManager - use a linear layout manager
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1: // GridLayoutManager
				layoutManager = new GridLayoutManager(this, spanCount);
				break;
			default: // LinearLayoutManager - use a linear layout manager
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new ThumbnailAdapter(this, thumbnailSize, this);
			if (layoutMode == 1)
			{
				// Spacing is added only in grid mode, so the list layout has none.
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);
		}

		AdManager.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only code 2, the storage request made for the wallpaper action, is handled here. A
		// denial or an empty result does nothing, and a grant runs the action for the position
		// saved in selectedPosition.
		if (requestCode == 2)
		{ // Request was from permission to write to external file storage for saving a local copy of a wallpaper asset
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
			{ // Permitted action now
				setAsWallpaper(selectedPosition);
			}
		} else
		{ // We will see if super can handle it
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	
	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}


	/**
	 * An inner class, so it reads and clears the activity's wallpaperPending; wallpaper changes
	 * made while the flag is clear are ignored.
	 */
	final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Lists one thumbnail per entry of its string array, which is loaded once in the constructor;
	 * a tap goes to the ItemClickListener it was given.
	 */
	public static final class ThumbnailAdapter extends RecyclerView.Adapter
	{

		private final LayoutInflater inflater;
		private BitmapLoader imageLoader = null;
		private ItemClickListener itemListener;
		private int thumbSize;
		Resources resources;
		String[] photoFiles;
		
		int photoFilesResId = R.array.Gallery227311_photo_index_files;

		public ThumbnailAdapter(Context context, int thumbSize, ItemClickListener itemListener )
		{
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = BitmapLoader.create(context);
			this.resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesResId);
			this.thumbSize = thumbSize;
			this.itemListener = itemListener;
		}

		@Override
		public final int getItemCount()
		{
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder( RecyclerView.ViewHolder holder, int position )
		{
			ThumbnailHolder vh = (ThumbnailHolder) holder;
			if (vh != null && vh.thumbnail != null)
			{
				// Uses the same asset folder as getAssetPath, but with the adapter's own string
				// array.
				String assetPath = "Gallery227311/gallery_1072955_623845_227311/" + photoFiles[position];
	            ThumbnailRequest thumbnailRequest = new ThumbnailRequest(vh.thumbnail, assetPath);
	            // Tags the view with the path before loading. When the loader returns a drawable
	            // at once, it is shown and the tag cleared; otherwise the ThumbnailRequest holds
	            // the view and path for later delivery.
	            vh.thumbnail.setTag(assetPath);
	            BitmapDrawable result = imageLoader.load(assetPath, thumbnailRequest);
	            if (result != null)
	            {
	                vh.thumbnail.setImageDrawable(result);
	                vh.thumbnail.setTag(null);
	            }
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
		{
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			// Each holder gets the thumbnail size computed in onCreate and the listener the
			// adapter was built with.
			return new ThumbnailHolder(v, thumbSize, itemListener);
		}

		/**
		 * Gives each thumbnail a fixed square size, forwards taps to the listener and builds the
		 * long-press menu.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener
		{

			ImageView thumbnail = null;
			private ItemClickListener itemListener;

			public ThumbnailHolder(View v, int thumbSize, ItemClickListener itemListener )
			{
				super(v);
				this.itemListener = itemListener;
				v.setOnClickListener(this);
				// The context menu is attached only when at least one of its actions is enabled.
				if (wallpaperEnabled || shareEnabled)
				{
					v.setOnCreateContextMenuListener(this);
				}
				thumbnail = v.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
					thumbnail.setLayoutParams(layoutParams);
				}
			}

			@Override
			public final void onClick( View view )
			{
				ItemClickListener listener = itemListener;
				if (listener != null)
				{
					// getAdapterPosition returns NO_POSITION (-1) while the item is being removed,
					// and that value is passed on unchanged.
					int position = getAdapterPosition();
					listener.onItemClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu( ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo )
			{
				// The position becomes each menu item's id, and onContextItemSelected reads it
				// back; NO_POSITION there falls through to the superclass.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled)
				{
					// Group 1 selects the wallpaper branch in onContextItemSelected.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled)
				{
					// Group 3 selects the share branch in onContextItemSelected.
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
}

/*
 * A content provider that serves files from the app's assets, using the uri's path without its
 * leading slash as the asset name. Both asset-open methods return AssetManager.openFd's descriptor
 * and turn a missing path or any open failure into FileNotFoundException with a localized message.
 * query returns one row of name, size when known, MIME type and data. onCreate must run first,
 * since it fetches the AssetManager the other methods use; every file is described as image/jpeg,
 * and openFile, insert, update and delete do nothing.
 */
package com.mivorio.dev623845.app1072955;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

  private AssetManager assetManager;
  
  public FileAssetProvider() {
  }
  
  /**
   * Builds the message from a string resource with the uri filled in, through the application
   * instance.
   */
  private static String getOpenErrorMessage(Uri uri) {
    return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
  }

  // The uri's path without its leading slash, or null when the uri has no path.
  private static String getAssetName(Uri uri) {
    String path = uri.getPath();
    // Example: a uri with path "/images/a.jpg" gives the asset name "images/a.jpg"; a null or
    // empty path gives null.
    return (path == null || path.isEmpty()) ? null : path.substring(1);
  }

  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
      throws FileNotFoundException {
    String fileName = getAssetName(uri);
    if (fileName == null) {
      throw new FileNotFoundException(getOpenErrorMessage(uri));
    }
    try {
      // openFd fails for compressed assets, which then surface as FileNotFoundException like
      // missing ones.
      return assetManager.openFd(fileName);
    } catch (IOException ioe) {
      throw new FileNotFoundException(getOpenErrorMessage(uri));
    }
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode)
      throws FileNotFoundException {
    String fileName = getAssetName(uri);
    if (fileName == null) {
      throw new FileNotFoundException(getOpenErrorMessage(uri));
    }
    try {
      return assetManager.openFd(fileName);
    } catch (IOException ioe) {
      throw new FileNotFoundException(getOpenErrorMessage(uri));
    }
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) {
    return null;
  }

  @Override
  public Cursor query(Uri uri, String[] projection,
      String selection, String[] selectionArgs, String sortOrder) {
    // Stays 0 when the uri has no path or the asset cannot be opened, so such uris yield a row
    // without a size.
    long fileSize = 0L;
    String fileName = getAssetName(uri);
    if (fileName != null) {
      try {
        AssetFileDescriptor afd = assetManager.openFd(fileName);
        if (afd != null) {
          fileSize = afd.getLength();
          try {
            // The descriptor is opened only to read its length, so it is closed at once; close
            // failures are ignored.
            afd.close();
          }
          catch (IOException e) {
          }
        }
      }
      catch (IOException e) {
        // Do nothing.
      }
    }

    String[] cols;
    // The size column is left out when the size is 0, so zero-length and unopenable assets look
    // the same to callers.
    if (fileSize == 0L) {
      cols = new String[] {
          OpenableColumns.DISPLAY_NAME,
          MediaStore.MediaColumns.MIME_TYPE,
          MediaStore.MediaColumns.DATA
      };
    }
    else {
      cols = new String[] {
        OpenableColumns.DISPLAY_NAME,
        OpenableColumns.SIZE,
        MediaStore.MediaColumns.MIME_TYPE,
        MediaStore.MediaColumns.DATA
      };
    }

    final MatrixCursor cursor = new MatrixCursor(cols);
    final Object[] values = new Object[cols.length];
    // Values are filled in column order, and i skips past the size slot only when that column
    // exists, keeping the row aligned with cols.
    int i = 0;
    values[i++] = uri.getLastPathSegment();
    if (fileSize != 0) {
      values[i++] = Long.valueOf(fileSize);
    }
    values[i++] = "image/jpeg";
    // The data column holds the last path segment, not a filesystem path.
    values[i++] = uri.getLastPathSegment();
    cursor.addRow(values);
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    return "image/jpeg";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public boolean onCreate() {
    assetManager = getContext().getAssets();
    return true;
  }


  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    return 0;
  }

}

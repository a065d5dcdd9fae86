/*
 * Reads assets through the app's content provider, where the URI path after the authority is the
 * asset path, and compares the results with reading the asset directly. Covers the query columns,
 * the bytes from the opened descriptor, and a missing asset.
 */
package com.mivorio.dev623845.app1072955;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    private static final String BASE = "content://com.mivorio.dev623845.app1072955.provider.FileAssetProvider/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Copies a stream fully and closes it; the other tests reuse it for both asset and file bytes.
     */
    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void servesAnAssetsDetailsAndBytes() throws Exception {
        String path = PhotoIndexTest.PHOTOS + "blue.jpg";
        byte[] asset = read(RuntimeEnvironment.getApplication().getAssets().open(path));
        Cursor cursor = resolver.query(Uri.parse(BASE + path), null, null, null, null);
        cursor.moveToFirst();
        // The display name and _data hold only the file name, and the size column matches the
        // asset's byte count.
        assertEquals("blue.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        // The MIME type column is looked up by name because OpenableColumns does not define it.
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        assertEquals("blue.jpg", cursor.getString(cursor.getColumnIndex("_data")));
        AssetFileDescriptor afd = resolver.openAssetFileDescriptor(Uri.parse(BASE + path), "r");
        assertArrayEquals(asset, read(afd.createInputStream()));
    }

    @Test
    public void aMissingAssetIsReportedWithoutASizeAndFailsToOpen() {
        Uri missing = Uri.parse(BASE + "nothing.jpg");
        Cursor cursor = resolver.query(missing, null, null, null, null);
        // A missing asset still yields a cursor, but with no size column, so getColumnIndex gives
        // -1.
        assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The exception message must be exactly this text followed by the URI.
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }
}

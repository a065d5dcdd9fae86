/*
 * Decodes an image stream into a bitmap within given bounds, using two BitmapFactory passes over
 * an in-memory copy of the bytes. The static limits and their getters hold app-wide bounds; decode
 * does not read them, because its parameters of the same names take their place inside it.
 */
package com.mivorio.dev623845.app1072955;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps downsampled to fit a maximum size; a limit of 0 means none.
 */
public final class BitmapDecoder {

    static int maxWidth = 0;
    static int maxHeight = 0;

    public static boolean hasMaxSize() {
        return maxWidth > 0 || maxHeight > 0;
    }

    public static int getMaxWidth() {
        return maxWidth;
    }

    public static int getMaxHeight() {
        return maxHeight;
    }

    /**
     * Reads the bounds first, then decodes with the smallest power-of-two sample size that fits.
     * @return the bitmap, or null when the stream holds no image.
     */
    public static Bitmap decode(InputStream stream, int maxWidth, int maxHeight) throws IOException {
        // The whole stream is buffered because both the bounds pass and the pixel pass need the
        // bytes, and a stream cannot be read twice.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = stream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        byte[] data = out.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Bytes that are not an image leave outWidth or outHeight at zero or below, so null is
        // returned before any pixel decode.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample size until each limited side fits; for 640x960 with maxHeight 470 the
        // height goes 960, 480, 240, so sampleSize ends at 4 and the bitmap is 160x240.
        while ((maxWidth > 0 && options.outWidth / sampleSize > maxWidth)
                || (maxHeight > 0 && options.outHeight / sampleSize > maxHeight)) {
            sampleSize *= 2;
        }
        // The same options object is reused, now decoding pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}

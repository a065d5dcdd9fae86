/*
 * Exercises BitmapLoader against real asset photos, with native graphics so that bitmaps decode to
 * real sizes. Callbacks are collected in a list, and each one asserts that it runs on the main
 * looper; waitFor pumps that looper while the loader works off it.
 */
package com.mivorio.dev623845.app1072955;

import static com.mivorio.dev623845.app1072955.PhotoIndexTest.PHOTOS;
import static com.mivorio.dev623845.app1072955.PhotoIndexTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {

    /**
     * JUnit makes a new test instance per method, so each test gets a fresh loader with nothing
     * cached.
     */
    private final BitmapLoader loader = BitmapLoader.create(RuntimeEnvironment.getApplication());
    private final List<BitmapDrawable> loaded = new ArrayList<>();

    private final BitmapLoader.LoadListener listener = drawable -> {
        assertSame(Looper.getMainLooper(), Looper.myLooper());
        loaded.add(drawable);
    };

    @Test
    public void loadsAPhotoDownsampledToTheDisplayOnTheMainThreadThenFromTheCache() throws Exception {
        // The display is 320x470 px; the 640x960 photo is halved twice to fit 470.
        assertNull(loader.load(PHOTOS + "red.jpg", listener));
        waitFor(() -> loaded.size() == 1);
        assertEquals(160, loaded.get(0).getBitmap().getWidth());
        assertEquals(240, loaded.get(0).getBitmap().getHeight());
        // The second load returns the cached drawable at once, and it holds the same bitmap object
        // the callback received.
        assertSame(loaded.get(0).getBitmap(), loader.load(PHOTOS + "red.jpg", listener).getBitmap());
    }

    @Test
    public void aMissingOrUnreadableAssetGivesNoCallbackAndTheNextLoadStillRuns() throws Exception {
        // Repeated: a request added just as the worker runs out of requests must still be served.
        for (int round = 1; round <= 100; round++) {
            // Each round uses a new loader, so the missing asset is always its first request.
            BitmapLoader fresh = BitmapLoader.create(RuntimeEnvironment.getApplication());
            fresh.load(PHOTOS + "missing.jpg", listener);
            fresh.load(PHOTOS + "green.jpg", listener);
            final int expected = round;
            waitFor(() -> loaded.size() == expected);
        }
        // A pause and a last idle after the rounds let any stray callback arrive, so a count of
        // exactly 100 shows the missing asset never produced one.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(100, loaded.size());
        // Bytes that are not an image make decode return null.
        assertNull(BitmapDecoder.decode(new ByteArrayInputStream("not an image".getBytes()), 0, 0));
    }
}

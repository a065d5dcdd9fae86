/*
 * Robolectric checks of app-wide wiring: Glide as set up for the app decodes in ARGB_8888, and the
 * shared interstitial helper shows no ad but still runs the action.
 */
package com.mivorio.dev623845.app1072955;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AppWiringTest {

    @Test
    public void glideBuiltFromTheManifestModuleDecodesArgb8888() throws Exception {
        // Reflection with setAccessible reads the decode format from the instance that Glide.get
        // builds for the application.
        Method getDecodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        getDecodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, getDecodeFormat.invoke(Glide.get(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void theInterstitialShowsNoAdAndRunsTheActionOnce() {
        AtomicInteger runs = new AtomicInteger();
        // show returns false because no ad is shown, and the action must still run exactly once.
        assertFalse(AdManager.interstitialHelper.show(runs::incrementAndGet));
        assertEquals(1, runs.get());
    }
}

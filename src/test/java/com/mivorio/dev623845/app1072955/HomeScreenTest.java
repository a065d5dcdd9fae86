/*
 * Drives HomeActivity through Robolectric. The field initialisers give each test a set-up, visible
 * screen, and the tests then check the grid, title, Up state, hidden ad slot, tap and share
 * behaviour, teardown, column count and the feature gate.
 */
package com.mivorio.dev623845.app1072955;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The controller is kept so that a test can drive the rest of the lifecycle.
     */
    private ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup().visible();
    private HomeActivity home = controller.get();
    private RecyclerView grid = home.findViewById(R.id.recycler);

    @Test
    public void startShowsOneLabelledEntryPerScreenWithoutUpOrAd() {
        // Idling the main looper lets posted layout work run before the children are read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Photos", ((TextView) grid.getChildAt(0)).getText().toString());
        assertEquals("Cool Wallpaper", home.getTitle().toString());
        // Masking the display options with DISPLAY_HOME_AS_UP gives 0, so the home screen shows no
        // Up arrow.
        assertEquals(0, home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(View.GONE, home.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void tappingAnEntryStartsThatScreenOnceThroughTheNullInterstitial() {
        ShadowLooper.idleMainLooper();
        grid.getChildAt(0).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Gallery227311.class.getName(), started.getComponent().getClassName());
        // A second poll that returns null shows the tap started only one activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void shareOffersAChooserOverTextNamingTheApp() {
        // MenuActionHandler consumes only Up, so the true returned for share comes from the
        // screen's own options handling.
        assertTrue(home.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent itself in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Cool Wallpaper"));
    }

    @Test
    public void destroyingTheScreenDropsTheGridAdapter() {
        // The grid view is kept in a field, so its adapter can still be checked after the screen
        // is destroyed.
        controller.pause().stop().destroy();
        assertNull(grid.getAdapter());
    }

    @Test
    public void gridKeepsItsSpanCountOnAPortraitPhone() {
        ShadowLooper.idleMainLooper();
        // On the default portrait device the span count stays at the two set in onCreate.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void gridOnAWideDisplayTakesTheColumnWidthNearestTheReference() {
        ShadowLooper.idleMainLooper();
        // Reference 360 px over 2 spans targets 180 px columns: 640 px gives 213, 160, 128 for 3, 4, 5.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Attached again, the grid computes from its default count once more and keeps 4.
        ViewGroup parent = (ViewGroup) grid.getParent();
        parent.removeView(grid);
        parent.addView(grid);
        ShadowLooper.idleMainLooper();
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void featureGateOpensOnlyForNoRequirement() {
        // FeatureGate is static and package-visible, so the test builds one directly.
        MivorioActivity.FeatureGate gate = new MivorioActivity.FeatureGate();
        assertTrue(gate.isEnabled(home, "none"));
        assertFalse(gate.isEnabled(home, "premium"));
    }
}

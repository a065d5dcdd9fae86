/*
 * Tests the photo index screen Gallery227311 with Robolectric, and holds helpers the other tests
 * import: the storage permission, the asset folder, waitFor, and builders for context-menu items
 * and expected wallpaper files. The tests cover the thumbnail grid, opening the viewer, setting a
 * wallpaper with and without the permission, the rationale dialog, the direct-set fallback and
 * sharing.
 */
package com.mivorio.dev623845.app1072955;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Relative asset folder of the test photos; BitmapLoaderTest and FileAssetProviderTest build
     * their paths from it.
     */
    static final String PHOTOS = "Gallery227311/gallery_1072955_623845_227311/";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built per test instance, so every test starts with a fresh index screen and no started
     * activities.
     */
    private final Gallery227311 index = Robolectric.buildActivity(Gallery227311.class).setup().visible().get();

    /** Runs the main looper until the condition holds, for the bitmap loader's worker thread. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times at 10 ms, about five seconds, idling the main looper each time
        // so that results posted from other threads get delivered.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The last check makes a timeout fail the test instead of passing quietly.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * In these tests the group picks the action and the id picks the photo position: group 1 sets
     * a wallpaper, group 3 shares, id 0 is red.jpg and id 1 is green.jpg.
     */
    static RoboMenuItem contextItem(int group, int id) {
        RoboMenuItem item = new RoboMenuItem(id);
        item.setGroupId(group);
        return item;
    }

    static File wallpaperFile(String name) {
        // Expected location of a saved wallpaper: a folder named with the app's title under the
        // public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cool Wallpaper/" + name);
    }

    static boolean isCopyOf(String photo, File file) throws Exception {
        // Compares the asset and the saved file byte for byte.
        return java.util.Arrays.equals(FileAssetProviderTest.read(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + photo)),
                FileAssetProviderTest.read(new java.io.FileInputStream(file)));
    }

    @Test
    public void indexShowsEachPhotoAsAThumbnailAndUpReturns() throws Exception {
        RecyclerView grid = index.findViewById(R.id.recycler);
        // Three items are expected, one per test photo.
        assertEquals(3, grid.getAdapter().getItemCount());
        // Waits until all three children are laid out and every thumbnail has received a drawable.
        waitFor(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) return false;
            }
            return grid.getChildCount() == 3;
        });
        assertEquals(View.GONE, index.findViewById(R.id.contentAdLayout).getVisibility());
        // Up is consumed and finishes the screen through MenuActionHandler.
        assertTrue(index.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(index.isFinishing());
    }

    @Test
    public void tappingAThumbnailOpensTheViewerAtThatPosition() {
        RecyclerView grid = index.findViewById(R.id.recycler);
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery227311_Content.class.getName(), started.getComponent().getClassName());
        // The viewer receives the tapped position in the index_position extra; the -1 default
        // would only show up if the extra were absent.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void setAsWallpaperWithPermissionCopiesThePhotoAndOffersSetAs() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // Two saves in a row produce wallpaper.jpg and then wallpaper1.jpg, so both copies remain
        // side by side.
        index.onContextItemSelected(contextItem(1, 0));
        index.onContextItemSelected(contextItem(1, 1));
        assertTrue(isCopyOf("red.jpg", wallpaperFile("wallpaper.jpg")));
        assertTrue(isCopyOf("green.jpg", wallpaperFile("wallpaper1.jpg")));
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // The first saved file is registered with a content provider through an insert whose _data
        // value is its absolute path.
        assertEquals(wallpaperFile("wallpaper.jpg").getAbsolutePath(),
                resolver.getInsertStatements().get(0).getContentValues().getAsString("_data"));
        // The started chooser wraps an ATTACH_DATA intent, the Set as action, with a data URI for
        // the file.
        Intent chooser = shadowOf(index).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertNotNull(attach.getData());
    }

    @Test
    public void setAsWallpaperWithoutPermissionRequestsItAndOnlyAGrantContinues() {
        index.onContextItemSelected(contextItem(1, 0));
        // Without the grant, the screen first requests storage with request code 2.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        // Drained so that only activities started after the results below are seen.
        shadowOf(index).getNextStartedActivity(); // the system's permission screen
        // An empty result array, as for an interrupted request, and a denial both leave nothing
        // started.
        index.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[0]);
        index.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(index).getNextStartedActivity());
        // Only a grant resumes the action and opens the chooser.
        index.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(index).getNextStartedActivity().getAction());
    }

    @Test
    public void rationaleDialogAsksBeforeRequestingThePermission() {
        // With a rationale due, the dialog comes first, and no request is made until its positive
        // button is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        index.onContextItemSelected(contextItem(1, 0));
        assertNull(shadowOf(index).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the work from the click finish before the request is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForSetAsTheWallpaperIsSetDirectlyAndItsBroadcastShowsTheToast() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // checkActivities(true) makes Robolectric require a resolving activity for each start, and
        // none is registered for Set as here.
        shadowOf(app).checkActivities(true);
        // A wallpaper-changed broadcast before any set shows no toast, so the later toast must
        // come from the app's own set.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());
        index.onContextItemSelected(contextItem(1, 0));
        // The photo is set directly through WallpaperManager as the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheAssetThroughFileAssetProvider() {
        // Share sends the provider's content URI for the asset path, not a copied file.
        index.onContextItemSelected(contextItem(3, 1));
        Intent send = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://com.mivorio.dev623845.app1072955.provider.FileAssetProvider/" + PHOTOS + "green.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

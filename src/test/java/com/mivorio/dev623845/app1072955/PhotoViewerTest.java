/*
 * Robolectric tests drive the photo viewer activity through its pager, options menu, context menu
 * and permission callbacks, and check the views it shows and the intents it starts. The activity
 * always opens at position 1. JUnit makes a new test instance for each method, so every test gets
 * a freshly built activity. The helpers reach page views through the adapter's fragment
 * references. Tests that read pages idle the main looper first so the pager's fragments exist.
 * PhotoIndexTest supplies the shared fixtures: the storage permission name, the context-item
 * builder, the polling wait and the file checks.
 */
package com.mivorio.dev623845.app1072955;

import static com.mivorio.dev623845.app1072955.PhotoIndexTest.STORAGE;
import static com.mivorio.dev623845.app1072955.PhotoIndexTest.contextItem;
import static com.mivorio.dev623845.app1072955.PhotoIndexTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * setup().visible() runs create, start and resume and attaches the window, so menu and view
     * calls work without further lifecycle steps.
     */
    private ActivityController<Gallery227311_Content> controller = Robolectric.buildActivity(Gallery227311_Content.class,
            new Intent(app, Gallery227311_Content.class).putExtra("index_position", 1)).setup().visible();
    private Gallery227311_Content viewer = controller.get();

    /**
     * Only pages whose fragments the adapter has created can be reached here, which is why callers
     * idle the main looper first.
     */
    private View page(int position) {
        return ((PhotoViewerFragment) viewer.adapter.fragmentRefs.get(position).get()).getView();
    }

    private int captionVisibility(int position) {
        return page(position).findViewById(R.id.caption_panel).getVisibility();
    }

    @Test
    public void viewerOpensAtThePassedPositionWithItsPhotoTitleAndCaption() throws Exception {
        ShadowLooper.idleMainLooper();
        // With three photos and position 1 in the middle, the pager keeps pages 0 to 2 alive,
        // which the loop in the next test relies on.
        assertEquals(3, viewer.adapter.getCount());
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals("Green", ((TextView) page(1).findViewById(R.id.title)).getText().toString());
        assertEquals("A green placeholder photo", ((TextView) page(1).findViewById(R.id.caption)).getText().toString());
        // The photo loads asynchronously, so this polls until the drawable is set instead of
        // asserting at once.
        waitFor(() -> ((ImageView) page(1).findViewById(R.id.photo)).getDrawable() != null);
        assertEquals(View.GONE, viewer.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ShadowLooper.idleMainLooper();
        // A single toggle must hide the caption panel on every page the pager holds, not just the
        // current one.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, captionVisibility(i));
        }
        // recreate() destroys and rebuilds the activity, so viewer must be reassigned, and the
        // hidden state has to come back from saved state.
        viewer = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, captionVisibility(1));
        // The second toggle starts from the restored hidden state, so it must make captions
        // visible again on all live pages.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, captionVisibility(0));
        assertEquals(View.VISIBLE, captionVisibility(1));
    }

    @Test
    public void shareCopiesThePhotoAndGrantsReadOnItsFileProviderUri() {
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        // Share wraps the ACTION_SEND intent in a chooser, so the real send intent is the
        // chooser's EXTRA_INTENT.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev623845.app1072955.provider", uri.getAuthority());
        // The URI's last path segment names the copied file in filesDir, and a nonzero length
        // shows that the copy was written.
        assertTrue(new File(app.getFilesDir(), uri.getLastPathSegment()).length() > 0);
    }

    @Test
    public void shareWhoseCopyFailsStartsNothing() throws Exception {
        File files = app.getFilesDir();
        // Replacing the files directory with a plain file makes the copy fail. delete() only
        // succeeds on an empty directory, and && ensures both steps worked.
        assertTrue(files.delete() && files.createNewFile());
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperFromTheContextMenuCopiesTheCurrentPhotoAndOffersSetAs() throws Exception {
        ShadowLooper.idleMainLooper();
        // Granting storage up front skips the rationale dialog and the permission request.
        shadowOf(app).grantPermissions(STORAGE);
        assertTrue(page(1).findViewById(R.id.photo).performLongClick());
        // The context item built by the shared helper selects set-as-wallpaper here, as the copy
        // check and the ATTACH_DATA intent below show.
        viewer.onContextItemSelected(contextItem(1, 0));
        assertTrue(PhotoIndexTest.isCopyOf("green.jpg", PhotoIndexTest.wallpaperFile("wallpaper.jpg")));
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    }

    @Test
    public void rationaleThenAnEmptyOrDeniedResultSetsNothing() {
        // Forcing the rationale makes the menu action show a dialog before any permission request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Declining the rationale must not request the permission at all.
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Request code 2 is the code that the result callback below must match.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        shadowOf(viewer).getNextStartedActivity(); // the system's permission screen
        // An empty grant array, as from a cancelled request, and a denied result (-1 is
        // PERMISSION_DENIED) must both start nothing.
        viewer.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[0]);
        viewer.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {-1});
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void withNoAppForSetAsTheSystemPickerOpens() {
        shadowOf(app).grantPermissions(STORAGE);
        // With checkActivities on, starting an intent that no registered activity handles fails,
        // so only the picker registered below can resolve.
        shadowOf(app).checkActivities(true);
        ComponentName picker = new ComponentName("com.example.wallpaper", "Picker");
        // Only a wallpaper picker is registered, so no app answers the set-as intent and the
        // viewer must fall back to ACTION_SET_WALLPAPER.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // Implicit activity resolution matches only filters that carry CATEGORY_DEFAULT, so the
        // picker's filter needs it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
    }
}

/*
 * Walks the app's screens by simulated finger touches. Each step calls a MyNativeModule method as
 * JavaScript would, then next waits for the activity that call started and builds it. Controls are
 * pressed through tap, which first asserts that the control is shown, lies inside the root view
 * and is reached by a touch at its centre, and only then dispatches a down and an up event. The
 * test reuses ImageSelectFlowTest's temporary folder and gallery setup. settle, next and
 * ImageSelectFlowTest.await poll because work a touch starts may finish on other threads.
 */
package com.fentevex.photo.video.status.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.libs.inappbilling.Subscriptions;
import com.pribelio.videomaker.template.VideoPlayActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import app.media2.AppCache;
import app.resources.ids.ViewIds;
import res.Ids;

/**
 * The ways in from the start on a phone of 360 by 740 dp, by touch: each control touched shows
 * whole on the screen, is the view that the touch reaches, and does its job.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
    /**
     * The helper is created with this test so its rule field can be published here and its setup
     * run from gallery().
     */
    private final ImageSelectFlowTest gallery = new ImageSelectFlowTest();

    /**
     * JUnit applies only rules declared on the running test class, so the helper's TemporaryFolder
     * is republished as this class's own rule.
     */
    @Rule
    public TemporaryFolder tmp = gallery.tmp;

    @Before
    public void gallery() throws Exception {
        // JUnit runs rules around @Before methods, so the folder already exists when the helper's
        // setup runs.
        gallery.gallery();
    }

    /** Lets the main looper and the app's threads finish what a touch or call started. */
    private static void settle() throws InterruptedException {
        // Ten rounds of a 20 ms sleep plus 50 ms of main-looper time (about 200 ms real, 500 ms
        // looper) let posted work and background threads take turns.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static String name(View view) {
        // Views without an id fall back to toString, since getResourceEntryName needs a real
        // resource id.
        return view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
    }

    /** The topmost visible clickable view under the point (window coordinates) within view. */
    private static View hit(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view that is not visible, or whose window-space box misses the point, takes no touch.
        // The right and bottom edges are exclusive, so a 100 px wide view at x 0 covers 0 to 99.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        if (view instanceof ViewGroup) {
            // Children are searched from last to first because later children draw on top, so the
            // first hit found is the topmost.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View child = hit(((ViewGroup) view).getChildAt(i), x, y);
                if (child != null) return child;
            }
        }
        // When no child claims the point, the view answers only if it is clickable; otherwise the
        // search goes on among its parent's earlier children.
        return view.isClickable() ? view : null;
    }

    /** Touches the middle of view as a finger does, once it shows whole and nothing covers it. */
    private static void tap(View view) throws InterruptedException {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(name(view) + " is 0 px", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        // The whole box must lie inside the root. A control whose bottom runs past the 740 dp
        // screen fails here even if its centre is on screen.
        assertTrue(name(view) + " is off the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View touched = hit(root, x, y);
        boolean reached = false;
        // Walks up from the touched view through its parents. A touch landing on a clickable child
        // inside the target still counts as reaching the target.
        for (View up = touched; up != null && !reached; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
            reached = up == view;
        }
        assertTrue(name(view) + " is not reached by a touch", reached);
        long time = SystemClock.uptimeMillis();
        // The up event follows 80 ms after the down, well under Android's long-press timeout, so
        // the pair reads as a click.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The activity that the last touch or call started, shown. */
    private static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        Intent[] started = new Intent[1];
        // The array keeps the first intent the lambda pops. getNextStartedActivity removes what it
        // returns, so a later poll would find nothing.
        ImageSelectFlowTest.await(() -> started[0] != null || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Robolectric only records the intent; building the activity from it gives the activity
        // that intent's extras.
        T shown = Robolectric.buildActivity(type, started[0]).setup().get();
        settle();
        return shown;
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog reads as null, which lets the test assert that cancel closed it.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void eachWayInFromTheStartIsReachedByTouch() throws Exception {
        StartApp.launch();
        MyNativeModule module = StartApp.react().getNativeModule(MyNativeModule.class);
        module.setAPIToken("token-0", "udid-1", 1, false);

        // The picker: a picture, then done, which opens the slideshow editor.
        module.getSelectImage(1, 5, false, false, false, 0, "", "", values -> { });
        FragmentActivity picker = next(com.image.multipicker.multipleimageselect.activities.ImageSelectFromAllFolderActivity.class);
        ViewGroup[] grid = new ViewGroup[1];
        // The first fragment's view is taken as the grid, and the wait lasts until it holds four
        // children.
        ImageSelectFlowTest.await(() -> !picker.getSupportFragmentManager().getFragments().isEmpty()
                && (grid[0] = (ViewGroup) picker.getSupportFragmentManager().getFragments().get(0).getView()).getChildCount() == 4);
        tap(grid[0].getChildAt(0));
        // After one picture is tapped the counter reads 1/5, the 5 matching the second argument
        // given to getSelectImage.
        assertEquals("1/5", ((TextView) picker.findViewById(Ids.totalCountText)).getText().toString());
        tap(picker.findViewById(Ids.doneLayout));
        Activity preview = next(com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivity.class);

        // Each tool of the editor's tool bar opens its panel, whose close button brings the bar back.
        int[] closers = {ViewIds.audio_panel_close, ViewIds.edit_panel_cancel, ViewIds.color_panel_close,
                ViewIds.filter_panel_close, ViewIds.filter_panel2_close, ViewIds.overlay_panel_close,
                ViewIds.frame_panel_close, ViewIds.text_panel_cancel, ViewIds.main_tool_panel_cancel};
        RecyclerView tools = preview.findViewById(ViewIds.effect_list);
        View bar = preview.findViewById(ViewIds.control_layout);
        // Each position is scrolled to and settled first, because findViewHolderForAdapterPosition
        // returns null for a position not laid out.
        for (int i = 0; i < tools.getAdapter().getItemCount(); i++) {
            tools.scrollToPosition(i);
            settle();
            View tool = tools.findViewHolderForAdapterPosition(i).itemView.findViewById(ViewIds.toolContainer);
            tap(tool);
            assertEquals(View.GONE, bar.getVisibility());
            // Each tool's tag is its 1-based index into closers, so tag 1 picks audio_panel_close.
            // The order of closers must follow the tags.
            tap(preview.findViewById(closers[(int) tool.getTag() - 1]));
            assertEquals(View.VISIBLE, bar.getVisibility());
        }
        // Back must open a dialog, and that dialog's cancel button must close it.
        tap(preview.findViewById(ViewIds.backButton));
        assertNotNull(dialog());
        tap(dialog().findViewById(ViewIds.dialogCancelButton));
        assertEquals(null, dialog());

        // The photo editor: the brush tool opens its panel, which closes by its own button.
        module.editPhoto(ImageSelectFlowTest.FILES[1].getPath(), values -> { });
        Activity editor = next(ja.burhanrashid52.photoeditor.photoeditor.EditImageActivity.class);
        RecyclerView editorTools = editor.findViewById(ja.burhanrashid52.photoeditor.R.id.Z);
        View brushes = editor.findViewById(ja.burhanrashid52.photoeditor.R.id.x0);
        // Tapping the first entry of editorTools must show brushes, and the control tapped next
        // must hide them again.
        tap(editorTools.getChildAt(0));
        assertTrue(brushes.isShown());
        tap(editor.findViewById(ja.burhanrashid52.photoeditor.R.id.I));
        assertTrue(!brushes.isShown());

        // The album of made videos: a video plays, and its delete asks first.
        AppCache.storageDir.mkdirs();
        // ffmpeg's lavfi testsrc source writes a one-second 64x64 test pattern. ffmpeg must be on
        // the host's PATH and exit with 0, or the test fails here.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=s=64x64:d=1",
                "-pix_fmt", "yuv420p", new File(AppCache.storageDir, "Video_1.mp4").getPath()).start().waitFor());
        module.allVideosListScreen();
        Activity album = next(com.pribelio.libs.galleryvideo.VideoAlbumActivity.class);
        RecyclerView videos = album.findViewById(ViewIds.videoRecycler);
        ImageSelectFlowTest.await(() -> videos.getChildCount() == 1);
        // Delete must ask through a dialog. The dialog is dismissed without confirming, so the
        // same entry can then be played.
        tap(videos.getChildAt(0).findViewById(ViewIds.videoDelete));
        assertNotNull(dialog());
        dialog().dismiss();
        tap(videos.getChildAt(0).findViewById(ViewIds.videoPlayArea));
        next(VideoPlayActivity.class);

        // The paywall shows its continue button and closes by its own.
        module.premiumPurchaseScreen(false);
        Activity paywall = next(Subscriptions.class);
        assertTrue(paywall.findViewById(ViewIds.continueButton).isShown());
        tap(paywall.findViewById(ViewIds.backButton));
        // isFinishing proves the back button called finish on the paywall.
        assertTrue(paywall.isFinishing());
    }
}

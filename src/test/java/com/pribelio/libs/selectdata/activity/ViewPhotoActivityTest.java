/*
 * Checks that deleting a thumbnail before the shown clip keeps the list in order. Three empty clip
 * files are made in the cache folder and put in the app-wide clip list, and ViewPhotoActivity is
 * opened on the first. The test taps the third thumbnail's first child to show that clip, then the
 * first thumbnail's second child, and confirms the dialog. The list must end with two clips, clip2
 * now at index 1.
 */
package com.pribelio.libs.selectdata.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.videomaker.photowithmusic.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import app.ads.ScreenMetrics;
import app.resources.ids.ViewIds;
import model.MediaItem;

/** The photo viewer: the clips in a strip, each to show or delete. */
@RunWith(RobolectricTestRunner.class)
public class ViewPhotoActivityTest {

    @Test
    public void deletingAClipBeforeTheShownOneKeepsShowingIt() throws Exception {
        // Static screen sizes are set before the activity lays out its strip, so the strip is
        // sized the same on every run.
        ScreenMetrics.screenWidth = 320;
        ScreenMetrics.screenHeight = 470;
        // The clip list is static and outlives other tests, so it is emptied first.
        MyApplication.getClips().clear();
        for (int i = 0; i < 3; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip" + i + ".jpg");
            // Zero-byte files are enough, since only their paths are used; the result is ignored
            // if a file is already there.
            file.createNewFile();
            MediaItem clip = new MediaItem();
            clip.setPath(file.getPath());
            MyApplication.getClips().add(clip);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPhotoActivity.class)
                .putExtra("class", "v1").putExtra("data", MyApplication.getClips().get(0).getPath());
        ViewPhotoActivity activity = Robolectric.buildActivity(ViewPhotoActivity.class, intent).setup().get();
        RecyclerView strip = activity.findViewById(ViewIds.thumbnailList);
        // All three thumbnails are laid out after setup, so each child index is also an item
        // index.
        assertEquals(3, strip.getChildCount());

        ((ViewGroup) strip.getChildAt(2)).getChildAt(0).performClick();
        // Lets the switch to the third clip finish before the delete starts.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) strip.getChildAt(0)).getChildAt(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, MyApplication.getClips().size());
        // Deleting clip0 leaves clip1 and clip2, so the shown clip moves from index 2 to index 1.
        assertEquals("clip2.jpg", new File(MyApplication.getClips().get(1).getPath()).getName());
    }
}

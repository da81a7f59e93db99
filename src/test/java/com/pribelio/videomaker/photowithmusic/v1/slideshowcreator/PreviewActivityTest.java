package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevex.photo.video.status.maker.EditorFlowHelper;
import com.fentevex.photo.video.status.maker.MyNativeModule;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import app.resources.ids.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The slideshow editor with count picked images (blue 64 x 48 JPEGs in tmp), opened as JavaScript
     * opens it: the picker's JSON result handed to EditorFlowHelper.openPreview, then the started
     * PreviewActivity set up and the main thread idled.
     */
    public static PreviewActivity openPreview(TemporaryFolder tmp, int count) throws Exception {
        MyApplication app = MyApplication.getInstance();
        // The app sets its folders up on a thread of its own start.
        for (int i = 0; i < 200 && app.secondaryPath.isEmpty(); i++) Thread.sleep(50);
        // JavaScript's getSelectImage set the picker's limits before (here at most 5 images).
        MyNativeModule.selectionMaximumLimitImage = 5;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new EditorFlowHelper().openPreview(host, 0, images(tmp, count), false);
        Intent started = shadowOf(host).getNextStartedActivity();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return preview;
    }

    /** The picker's JSON of count images (blue 64 x 48 JPEGs in tmp, on the device). */
    private static String images(TemporaryFolder tmp, int count) throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            File image = new File(tmp.getRoot(), i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(image)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            json.append(i > 0 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"").append(i)
                    .append(".jpg\",\"path\":\"").append(image.getPath()).append("\",\"local\":true}");
        }
        return json.append("]").toString();
    }

    @Test
    public void anAddMorePickFromThePickerBecomesTheSlideshowsClips() throws Exception {
        PreviewActivity preview = openPreview(tmp, 3);
        // The add-more tile at the end of the slides strip opens the picker for more images.
        RecyclerView slides = preview.findViewById(ViewIds.music_recycler2);
        int last = slides.getAdapter().getItemCount() - 1;
        slides.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        slides.findViewHolderForAdapterPosition(last).itemView.findViewById(ViewIds.addMoreLayout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(1000001, picker.requestCode);

        // The picker hands back the whole selection: the three images and a fourth.
        Intent result = new Intent().putExtra("is_add_more_image", true).putExtra("images", images(tmp, 4));
        shadowOf(preview).receiveResult(picker.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, MyApplication.getClips().size());
        assertEquals(new File(tmp.getRoot(), "3.jpg").getPath(), MyApplication.getClips().get(3).getPath());
        assertTrue(slides.getAdapter().getItemCount() >= 4);
    }

    @Test
    public void pickedImagesOpenThePreviewAndEachToolTab() throws Exception {
        // Three picked images, handed over as the picker's JSON result.
        PreviewActivity preview = openPreview(tmp, 3);

        // The clips are the slides of the timeline, and their frames are being rendered.
        assertEquals(3, MyApplication.getClips().size());
        RecyclerView slides = preview.findViewById(ViewIds.music_recycler2);
        assertTrue(slides.getAdapter().getItemCount() >= 3);
        RecyclerView transitions = preview.findViewById(ViewIds.recycler_view_music);
        assertTrue(transitions.getAdapter().getItemCount() >= 3);
        assertTrue(!preview.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
        // Each tool of the tool bar opens its own panel.
        int[] panels = {0, ViewIds.audio_panel, ViewIds.edit_panel, ViewIds.color_panel, ViewIds.filter_panel,
                ViewIds.filter_panel2, ViewIds.overlay_panel, ViewIds.frame_panel, ViewIds.text_panel, ViewIds.main_tool_panel};
        RecyclerView tools = preview.findViewById(ViewIds.effect_list);
        assertEquals(9, tools.getAdapter().getItemCount());
        for (int i = 0; i < 9; i++) {
            // The tool bar is one scrolling row: the tool is brought on screen first.
            tools.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View tool = tools.findViewHolderForAdapterPosition(i).itemView.findViewById(ViewIds.toolContainer);
            tool.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View panel = preview.findViewById(panels[(int) tool.getTag()]);
            assertEquals(View.VISIBLE, panel.getVisibility());
            // Closing the panel brings the tool bar back.
            preview.closeTab(panel, (int) tool.getTag());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

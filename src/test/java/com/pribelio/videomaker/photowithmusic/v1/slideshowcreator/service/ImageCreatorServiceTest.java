package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivity;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivityTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import app.overlay.Theme2D;
import app.overlay.Theme3D;
import app.overlay.TransitionEffect;
import app.resources.ids.ViewIds;
import editor.model.ThemeLayer;
import model.MediaItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCreatorServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The clip list and frame list are static: later tests must not meet these clips. */
    @After
    public void clearClips() {
        MyApplication.getClips().clear();
        MyApplication.imagePaths.clear();
        MyApplication.isLoadingMusic = false;
    }

    /** The frame work, as its job runs it: MyApplication.imagePaths are then the frames. */
    static void render() throws Exception {
        ImageCreatorService service = Robolectric.buildService(ImageCreatorService.class).create().get();
        Thread work = new Thread(() -> service.onHandleWork(new Intent()));
        work.start();
        work.join();
    }

    /**
     * A tap on the transition tile between the first two slides previews that transition (the two
     * slides with it between them); Next returns the preview to the whole project.
     */
    @Test
    public void aTransitionTileShowsItsTransitionBetweenTwoSlidesAndNextTheWholeProject() throws Exception {
        PreviewActivity preview = PreviewActivityTest.openPreview(tmp, 3);
        render();
        int whole = MyApplication.imagePaths.size();
        int slide = MyApplication.getClips().get(0).getDuration();
        int transition = (whole - 3 * slide) / 2;
        assertTrue(slide > 0 && transition > 0);

        // The timeline shows in the transition tool's panel.
        preview.openTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView strip = preview.findViewById(ViewIds.recycler_view_music);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(View.VISIBLE, preview.playbackControls.getVisibility());
        // The demo's frames are kept apart from the project's.
        render();
        assertEquals(2 * slide + transition, MyApplication.getInstance().paths.size());

        preview.findViewById(ViewIds.btnNext).performClick();
        render();
        assertEquals(whole, MyApplication.imagePaths.size());
    }

    private MediaItem clip(int colour, int duration) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(96, 170, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File image = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        MediaItem clip = new MediaItem();
        clip.setPath(image.getPath());
        clip.setDuration(duration);
        return clip;
    }

    /** The share of the frame's pixels within 40 of the colour. */
    private static float share(String frame, int colour) {
        Bitmap bitmap = BitmapFactory.decodeFile(frame);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int same = 0;
        for (int p : pixels) {
            if (Math.abs(Color.red(p) - Color.red(colour)) <= 40 && Math.abs(Color.green(p) - Color.green(colour)) <= 40
                    && Math.abs(Color.blue(p) - Color.blue(colour)) <= 40) same++;
        }
        return same / (float) pixels.length;
    }

    /**
     * A red slide of 10 frames and a green one of 5, with each kind of transition between them:
     * the frames the encode reads are total-duration many (10 + 30 + 5), in order, and run red,
     * the transition, then green.
     */
    @Test
    public void eachThemeKindWritesTheSlidesAndTheirTransitionFrameByFrame() throws Exception {
        MyApplication app = MyApplication.getInstance();
        for (int i = 0; i < 200 && app.secondaryPath.isEmpty(); i++) Thread.sleep(50);
        ArrayList<MediaItem> clips = new ArrayList<>();
        clips.add(clip(Color.RED, 10));
        clips.add(clip(Color.GREEN, 5));
        app.setSelectedClips(clips);
        app.clipCount = 2;

        ThemeLayer[] themes = {new ThemeLayer(), new ThemeLayer(), new ThemeLayer()};
        themes[0].setTheme(ThemeLayer.ThemeType.THEME_2D);
        themes[0].setAnimation(Theme2D.WIPE_RIGHT);
        themes[1].setTheme(ThemeLayer.ThemeType.THEME_3D);
        themes[1].setFilter(Theme3D.CUBE_LEFT);
        themes[2].setTheme(ThemeLayer.ThemeType.THEME_MIX);
        themes[2].setMask(TransitionEffect.StaticOverLay);
        for (ThemeLayer theme : themes) {
            app.resetClips(theme);
            render();

            String kind = theme.getTheme().name();
            ArrayList<String> frames = MyApplication.imagePaths;
            assertEquals(kind, (int) app.getTotalDuration(), frames.size());
            assertEquals(kind, 45, frames.size());
            for (int i = 0; i < frames.size(); i++) {
                assertEquals(kind, "img" + (i + 1) + ".JPEG", new File(frames.get(i)).getName());
            }
            // Frames 1-11 hold the red slide, 12-40 the transition, 41-45 the green slide.
            assertTrue(kind, share(frames.get(0), Color.RED) > 0.95f);
            assertTrue(kind, share(frames.get(10), Color.RED) > 0.95f);
            float red = share(frames.get(25), Color.RED);
            float green = share(frames.get(25), Color.GREEN);
            assertTrue(kind, red < 0.95f && green < 0.95f);
            assertTrue(kind, share(frames.get(39), Color.GREEN) > 0.9f);
            assertTrue(kind, share(frames.get(40), Color.GREEN) > 0.95f);
            assertTrue(kind, share(frames.get(44), Color.GREEN) > 0.95f);
        }
    }
}

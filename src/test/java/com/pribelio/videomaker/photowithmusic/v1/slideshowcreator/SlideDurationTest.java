package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.util.Pair;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevex.photo.video.status.maker.MyNativeModule;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import app.resources.ids.ViewIds;

/**
 * Slide durations in the slideshow editor: the all-slides duration bar and a timeline tile's own
 * duration dialog set clip frame counts (seconds x transitionDuration frames a second), and the
 * slideshow's total follows.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideDurationTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Static state later tests must not meet: the limit and the clips (their files go with this
     * test).
     */
    @After
    public void clearStatics() throws Exception {
        MyNativeModule.selectionMaximumLimitImage = 0;
        MyApplication.getClips().clear();
    }

    private PreviewActivity openPreview() throws Exception {
        return PreviewActivityTest.openPreview(tmp, 3);
    }

    private static int[] durations() {
        int[] out = new int[MyApplication.getClips().size()];
        for (int i = 0; i < out.length; i++) out[i] = MyApplication.getClips().get(i).getDuration();
        return out;
    }

    @Test
    public void theDurationBarSetsEveryUnlockedSlide() throws Exception {
        PreviewActivity preview = openPreview();
        MyApplication app = MyApplication.getInstance();
        // Slide 1 is a template slot the user may not change.
        app.getTransitionFlags().set(1, new Pair<>(true, false));
        int locked = MyApplication.getClips().get(1).getDuration();

        SeekBar bar = preview.findViewById(ViewIds.letter_spacing_seek_bar);
        bar.setProgress(5);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2.5f, app.getSpeed(), 0f);
        assertEquals(75, MyApplication.getClips().get(0).getDuration());
        assertEquals(locked, MyApplication.getClips().get(1).getDuration());
        assertEquals(75, MyApplication.getClips().get(2).getDuration());
        assertEquals(75 + locked + 75 + 2 * 30, app.getTotalDuration(), 0f);
        // The text style's letter-spacing bar is another bar and leaves the slides alone.
        SeekBar letterSpacing = preview.findViewById(ViewIds.letterSpacingSeekBar);
        letterSpacing.setProgress(10);
        shadowOf(letterSpacing).getOnSeekBarChangeListener().onStopTrackingTouch(letterSpacing);
        assertEquals(75, MyApplication.getClips().get(0).getDuration());

        // The shortest choice is half a second.
        bar.setProgress(0);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bar.getProgress());
        assertEquals(15, MyApplication.getClips().get(0).getDuration());
        assertEquals("0.5s", ((TextView) preview.findViewById(ViewIds.label_one)).getText().toString());
        // A lone slide lasts its own frames, with no transition.
        MyApplication.getClips().subList(1, 3).clear();
        assertEquals(15, app.getTotalDuration(), 0f);
    }

    @Test
    public void aTimelineTilesDurationDialogSetsThatSlideOnly() throws Exception {
        PreviewActivity preview = openPreview();
        int[] before = durations();
        // The timeline runs slide 0, theme, slide 1, theme, slide 2: tile 2 is slide 1. It shows
        // in the transition tool's panel.
        preview.openTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView timeline = preview.findViewById(ViewIds.recycler_view_music);
        RecyclerView.ViewHolder tile = timeline.findViewHolderForAdapterPosition(2);
        tile.itemView.findViewById(ViewIds.durationButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(ViewIds.durationSeekBar)).setProgress(4);
        dialog.findViewById(ViewIds.applyButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before[0], MyApplication.getClips().get(0).getDuration());
        assertEquals(60, MyApplication.getClips().get(1).getDuration());
        assertEquals(before[2], MyApplication.getClips().get(2).getDuration());
        assertEquals(before[0] + 60 + before[2] + 2 * 30, MyApplication.getInstance().getTotalDuration(), 0f);
        tile = timeline.findViewHolderForAdapterPosition(2);
        assertEquals("2.0s", ((TextView) tile.itemView.findViewById(ViewIds.durationText)).getText().toString());
    }
}

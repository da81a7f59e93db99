package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.exoplayer.ExoPlayer;
import com.google.android.material.tabs.TabLayout;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.ultils.WaveformView;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service.CreateTemplateVideoService;
import app.frames.MusicAdapter;

import app.ads.AdBannerHelper;
import app.ads.AdsManager;
import app.ads.DebugLog;
import app.media2.AppCache;
import app.resources.ids.LayoutRes;
import res.StyleIds;
import app.resources.ids.ViewIds;
import element.ItemStyle;
import preview.PreviewCallback;
import ui.ListenerHolder;

import java.io.File;

/**
 * Editor screen that previews a slideshow and switches between its tool panels. It is also the
 * click, seek-bar, waveform and item-select listener for its own views.
 */
public class PreviewActivity extends AppCompatActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, WaveformView.WaveformListener, ItemStyle,
        ListenerHolder.ItemSelectListener, PreviewCallback {
    private AppCompatActivity activityContext;
    private AdBannerHelper adHelper;
    private MusicAdapter audioController;
    public LinearLayout bottomLayout;
    private LinearLayout bottomPanel2;
    private LinearLayout bottomToolbar;
    private LinearLayout musicListLayout;
    public RelativeLayout adContainer2;

    private FrameLayout bannerContainer;
    boolean hasAudioOverride;
    private boolean hasOutput;
    private Dialog progressDialog;
    private int currentTab;
    boolean keepBanner;
    private ExoPlayer exoPlayer;
    private MediaPlayer mediaPlayer;
    public int mode;
    private ProgressBar progressBar;
    private boolean renderCancelled;
    private String outputDir;
    private RelativeLayout aspectPanel;
    private TextView applyText;
    private RelativeLayout audioPanel;
    private RelativeLayout colorPanel;
    private RelativeLayout textEditPanel;
    private RelativeLayout editPanel;
    private RelativeLayout musicSourcePanel;
    private RelativeLayout filterPanel2;
    private RelativeLayout textPanel;
    private RelativeLayout mainToolPanel;
    private RelativeLayout filterPanel;
    private RelativeLayout framePanel;
    private TextView labelOptionTwo;
    private LinearLayout optionTextButton;
    private TextView hiddenText;
    private RelativeLayout overlayPanel;
    private View loadingView;
    private TabLayout tabLayout2;

    /**
     * Loads the music track list off the main thread, then shows it back on the main thread.
     * audioFiles is written in doInBackground and read only after onPostExecute runs, so the list
     * is complete before showMusicTracks uses it.
     */
    public class PreloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voidArr) {
            PreviewActivity.this.audioFiles = PreviewActivity.this.getMusicTracks();
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            PreviewActivity.this.showMusicTracks();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Opens the tool panel for a tab number. Each case hides every other panel (8 is View.GONE, 0
     * is View.VISIBLE). The tab's own panel goes to closeTabWithContext only while that panel is
     * GONE, so tapping an already open tab changes nothing. Any number outside 1 to 9 hides every
     * panel and opens none.
     */
    private void showTab(int tab) {
        switch (tab) {
            case 1:
                this.logVideoEvent("transition_tab_open");
                setupThemeList();
                this.filterPanel.setVisibility(8);
                this.textPanel.setVisibility(8);
                // The banner stays on screen across tab changes while keepBanner is set. Tabs 8
                // and 9 never touch it and hide adContainer2 and bottomLayout instead.
                if (!this.keepBanner) {
                    this.bannerContainer.setVisibility(8);
                }
                this.filterPanel2.setVisibility(8);
                this.mainToolPanel.setVisibility(8);
                this.aspectPanel.setVisibility(8);
                this.framePanel.setVisibility(8);
                this.editPanel.setVisibility(8);
                this.textEditPanel.setVisibility(8);
                this.overlayPanel.setVisibility(8);
                this.colorPanel.setVisibility(8);
                // audioPanel is not hidden above because it is this tab's own panel.
                if (this.audioPanel.getVisibility() == 8) {
                    this.closeTabWithContext(this, this.audioPanel, tab);
                }
                break;
            case 2:
                this.logVideoEvent("music_tab_open");
                this.filterPanel.setVisibility(8);
                this.textPanel.setVisibility(8);
                if (!this.keepBanner) {
                    this.bannerContainer.setVisibility(8);
                }
                this.filterPanel2.setVisibility(8);
                this.mainToolPanel.setVisibility(8);
                this.aspectPanel.setVisibility(8);
                this.framePanel.setVisibility(8);
                this.textEditPanel.setVisibility(8);
                this.overlayPanel.setVisibility(8);
                this.colorPanel.setVisibility(8);
                this.audioPanel.setVisibility(8);
                if (this.editPanel.getVisibility() == 8) {
                    // A null track or a duration of -1 both count as "no music chosen". In that
                    // case the source picker is shown instead of the chosen-track controls.
                    if (MyApplication.musicTrack == null
                            || (MyApplication.musicTrack != null && MyApplication.musicTrack.getDuration() == -1)) {
                        // In mode 1 the preview runs on exoPlayer, so exoPlayer must be non-null
                        // here. It is paused so it does not play over track previews.
                        if ((this.mode == 1) && (this.exoPlayer.isPlaying())) {
                            this.exoPlayer.pause();
                        }
                        this.tabLayout2.setVisibility(0);
                        this.bottomToolbar.setVisibility(0);
                        this.bottomPanel2.setVisibility(8);
                        this.hiddenText.setVisibility(8);
                        this.musicSourcePanel.setVisibility(0);
                        // Pausing the track preview also clears the adapter's playing flag, so the
                        // list does not keep showing a playing state.
                        if (this.mediaPlayer != null && (this.mediaPlayer.isPlaying())) {
                            this.mediaPlayer.pause();
                            this.audioController.setPlaying(false);
                        }
                        // The selected tab's tag tells which music source it shows
                        if(1 == ((Integer) this.tabLayout2.getTabAt(this.tabLayout2.getSelectedTabPosition()).getTag()).intValue()) {
                            this.loadingView.setVisibility(0);
                            new PreloadTask().execute(new Void[0]);
                        }
                    }
                    else {
                        this.tabLayout2.setVisibility(8);
                        this.bottomToolbar.setVisibility(8);
                        this.musicListLayout.setVisibility(8);
                        this.bottomPanel2.setVisibility(0);
                        this.applyText.setVisibility(0);
                        this.hiddenText.setVisibility(0);
                        this.musicSourcePanel.setVisibility(8);
                        // musicTrack is non-null on this branch because the first condition was
                        // false.
                        this.labelOptionTwo.setText(MyApplication.musicTrack.getTitle());
                    }
                    this.optionTextButton.setVisibility(8);
                    this.closeTabWithContext(this, this.editPanel, tab);
                }
                break;
            case 3:
                this.logVideoEvent("effect_tab_open");
                this.filterPanel.setVisibility(8);
                this.textPanel.setVisibility(8);
                if (!this.keepBanner) {
                    this.bannerContainer.setVisibility(8);
                }
                this.filterPanel2.setVisibility(8);
                this.mainToolPanel.setVisibility(8);
                this.framePanel.setVisibility(8);
                this.editPanel.setVisibility(8);
                this.textEditPanel.setVisibility(8);
                this.aspectPanel.setVisibility(8);
                this.overlayPanel.setVisibility(8);
                this.audioPanel.setVisibility(8);
                if (this.colorPanel.getVisibility() == 8) {
                    this.closeTabWithContext(this, this.colorPanel, tab);
                }
                break;
            case 4:
                this.logVideoEvent("filter_tab_open");
                this.textPanel.setVisibility(8);
                if (!this.keepBanner) {
                    this.bannerContainer.setVisibility(8);
                }
                this.filterPanel2.setVisibility(8);
                this.mainToolPanel.setVisibility(8);
                this.aspectPanel.setVisibility(8);
                this.audioPanel.setVisibility(8);
                this.framePanel.setVisibility(8);
                this.editPanel.setVisibility(8);
                this.textEditPanel.setVisibility(8);
                this.overlayPanel.setVisibility(8);
                this.colorPanel.setVisibility(8);
                if (this.filterPanel.getVisibility() == 8) {
                    this.closeTabWithContext(this, this.filterPanel, tab);
                }
                break;
            case 5:
                this.logVideoEvent("frame_tab_open");
                this.filterPanel.setVisibility(8);
                this.textPanel.setVisibility(8);
                if (!this.keepBanner) {
                    this.bannerContainer.setVisibility(8);
                }
                this.mainToolPanel.setVisibility(8);
                this.framePanel.setVisibility(8);
                this.editPanel.setVisibility(8);
                this.textEditPanel.setVisibility(8);
                this.overlayPanel.setVisibility(8);
                this.aspectPanel.setVisibility(8);
                this.colorPanel.setVisibility(8);
                this.audioPanel.setVisibility(8);
                // filterPanel2 is this tab's own panel, so it is not hidden above.
                if (this.filterPanel2.getVisibility() == 8) {
                    this.closeTabWithContext(this, this.filterPanel2, tab);
                }
                break;
            case 6:
                this.logVideoEvent("overlay_tab_open");
                this.filterPanel.setVisibility(8);
                this.textPanel.setVisibility(8);
                if (!this.keepBanner) {
                    this.bannerContainer.setVisibility(8);
                }
                this.filterPanel2.setVisibility(8);
                this.mainToolPanel.setVisibility(8);
                this.framePanel.setVisibility(8);
                this.editPanel.setVisibility(8);
                this.textEditPanel.setVisibility(8);
                this.aspectPanel.setVisibility(8);
                this.colorPanel.setVisibility(8);
                this.audioPanel.setVisibility(8);
                if (this.overlayPanel.getVisibility() == 8) {
                    this.closeTabWithContext(this, this.overlayPanel, tab);
                }
                break;
            case 7:
                this.logVideoEvent("size_tab_open");
                this.hasAudioOverride = true;
                this.filterPanel.setVisibility(8);
                this.textPanel.setVisibility(8);
                if (!this.keepBanner) {
                    this.bannerContainer.setVisibility(8);
                }
                this.filterPanel2.setVisibility(8);
                this.mainToolPanel.setVisibility(8);
                this.editPanel.setVisibility(8);
                this.textEditPanel.setVisibility(8);
                this.overlayPanel.setVisibility(8);
                this.aspectPanel.setVisibility(8);
                this.colorPanel.setVisibility(8);
                this.audioPanel.setVisibility(8);
                if (this.framePanel.getVisibility() == 8) {
                    this.closeTabWithContext(this, this.framePanel, tab);
                }
                break;
            case 8:
                this.logVideoEvent("text_tab_open");
                this.filterPanel.setVisibility(8);
                this.filterPanel2.setVisibility(8);
                this.mainToolPanel.setVisibility(8);
                this.aspectPanel.setVisibility(8);
                this.audioPanel.setVisibility(8);
                this.framePanel.setVisibility(8);
                this.editPanel.setVisibility(8);
                this.overlayPanel.setVisibility(8);
                this.colorPanel.setVisibility(8);
                // Text editing has two forms. Mode 1 uses textEditPanel, filled by
                // buildTextFields. Any other mode uses textPanel, after addTextOnVideo runs. The
                // panel of the other form is always hidden.
                if (this.mode == 1) {
                    this.textPanel.setVisibility(8);
                    if (this.textEditPanel.getVisibility() == 8) {
                        this.buildTextFields();
                        this.closeTabWithContext(this, this.textEditPanel, tab);
                    }
                }
                else {
                    this.textEditPanel.setVisibility(8);
                    if (this.textPanel.getVisibility() == 8) {
                        this.addTextOnVideo();
                        this.closeTabWithContext(this, this.textPanel, tab);
                        this.adContainer2.setVisibility(8);
                        this.bottomLayout.setVisibility(8);
                    }
                }
                break;
            case 9:
                this.logVideoEvent("sticker_tab_open");
                this.filterPanel.setVisibility(8);
                this.filterPanel2.setVisibility(8);
                this.aspectPanel.setVisibility(8);
                this.audioPanel.setVisibility(8);
                this.framePanel.setVisibility(8);
                this.editPanel.setVisibility(8);
                this.textEditPanel.setVisibility(8);
                this.overlayPanel.setVisibility(8);
                this.colorPanel.setVisibility(8);
                // The preview is set up before mainToolPanel is opened, and the ad and bottom bars
                // are hidden while it is open.
                if (this.mainToolPanel.getVisibility() == 8) {
                    this.showPreview();
                    this.closeTabWithContext(this, this.mainToolPanel, tab);
                    this.adContainer2.setVisibility(8);
                    this.bottomLayout.setVisibility(8);
                }
                break;
            default:
                this.textPanel.setVisibility(8);
                if (!this.keepBanner) {
                    this.bannerContainer.setVisibility(8);
                }
                this.filterPanel.setVisibility(8);
                this.filterPanel2.setVisibility(8);
                this.mainToolPanel.setVisibility(8);
                this.aspectPanel.setVisibility(8);
                this.framePanel.setVisibility(8);
                this.editPanel.setVisibility(8);
                this.textEditPanel.setVisibility(8);
                this.overlayPanel.setVisibility(8);
                this.audioPanel.setVisibility(8);
                this.colorPanel.setVisibility(8);
                break;
        }
    }

    /**
     * The progress dialog is shown before the cancel check, so it appears even when no render
     * starts.
     */
    private void startRenderService() {
        this.showProgressDialog();
        DebugLog.log("videochecjk : 1");

        if(!this.renderCancelled) {
            DebugLog.log("videochecjk : 2");
            int action;
            // Any earlier first segment is removed before a new render starts. The result of
            // delete is not checked, so a missing file is fine.
            if(this.hasOutput) {
                DebugLog.log("videochecjk : 2a");
                new File(this.outputDir, AppCache.firstSegmentName).delete();
            }

            DebugLog.log("videochecjk : 3  " + CreateTemplateVideoService.isMergingAudio + "  :  " + CreateTemplateVideoService.useDefaultAudio + "  :  " + this.hasOutput);
            // Action 6 is picked only when there is earlier output and at least one of the
            // service's isMergingAudio or useDefaultAudio flags is set. Any other case, including
            // no earlier output, sends action 3.
            if((!CreateTemplateVideoService.isMergingAudio && !CreateTemplateVideoService.useDefaultAudio) || !this.hasOutput) {
                DebugLog.log("videochecjk : 5");
                action = 3;
            }
            else {
                DebugLog.log("videochecjk : 4");
                action = 6;
            }
            Intent intent = new Intent(this.activityContext, CreateTemplateVideoService.class);
            CreateTemplateVideoService.startVideoProcessing(this.activityContext, action, intent);
            DebugLog.log("videochecjk : 5");
        }
    }

    /**
     * The clicked view's tag must be an Integer. It is passed on as the size-ratio value.
     */
    private void onTabTagClick(View view) {
          this.applyVideoSizeRatio(((Integer) (view.getTag())).intValue(), false, true);
    }

    /**
     * Builds a new progress dialog on each call and replaces the field. Only the newest dialog
     * stays reachable through progressDialog and progressBar.
     */
    private void showProgressDialog() {
        this.progressDialog = new Dialog(this, StyleIds.progressDialogStyle);
        this.progressDialog.setContentView(LayoutRes.progressDialog);
        // Transparent window background, so only the dialog layout's own shapes are drawn.
        this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.progressDialog.getWindow().getDecorView().setSystemUiVisibility(4866);
        // Back press and outside taps cannot close the dialog, so it stays until code dismisses
        // it.
        this.progressDialog.setCancelable(false);
        this.progressBar = (ProgressBar) this.progressDialog.findViewById(ViewIds.progressBar);
        FrameLayout adFrame = (FrameLayout)this.progressDialog.findViewById(ViewIds.nativeAdFrame);
        RelativeLayout addContainer = (RelativeLayout)this.progressDialog.findViewById(ViewIds.nativeAdContainer);
        // The native ad loads only when ads are on overall and the progress-native flag is set.
        // Otherwise its container is GONE so it takes no space.
        if (AdsManager.isAdsEnabled()) {
            if (AdsManager.AdsFlags.progressNativeEnabled) {
                addContainer.setVisibility(View.VISIBLE);
                this.adHelper.loadNativeAd(this.activityContext, adFrame);
            } else {
                addContainer.setVisibility(View.GONE);
               }
        } else {
            addContainer.setVisibility(View.GONE);

        }



        this.progressDialog.show();
        this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }
}

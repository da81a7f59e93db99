/*
 * Prepares the preview for a chosen theme layer and wires two buttons that leave playback. The
 * constructor reads the current index from the shared project settings, adds transition clips,
 * fills video clips with the theme, clears caches, resets static flags on MyApplication and starts
 * ImageCreatorService. Both click paths hide the playback controls, show the ad and bottom
 * layouts, ask the frame ticker to stop and reload the activity's data; the gradient path first
 * stores the theme at the current index.
 */
package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator;

import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service.ImageCreatorService;

import app.ads.DebugLog;
import app.media2.AppCache;
import app.resources.ids.ViewIds;
import editor.model.ProjectSettings;
import editor.model.ThemeLayer;

public class PreviewController {
    private PreviewActivity activity;
    /**
     * Shared application singleton, through which project settings, clip lists and static flags
     * are read and written.
     */
    private MyApplication app = MyApplication.getInstance();
    private ThemeLayer theme;

    public PreviewController(PreviewActivity activity,ThemeLayer theme) {
        this.activity = activity;
        this.theme = theme;
        // The current index and the one after it go to addTransitionClips, e.g. index 2 passes 2
        // and 3.
        int indexChange = app.projectSettings.getIndex();
        DebugLog.log("check indexChange: "+ indexChange +"  Type Theme: "+theme.getTheme().toString());
        app.addTransitionClips(indexChange,indexChange+1);
        app.fillVideoClips(theme);
        Glide.get(activity).clearMemory();

        new AppCache();
        AppCache.deleteThemeFilesAsync();

        // The ticker is null-checked here and in both click paths; it is started here and only
        // asked to stop later.
        if (activity.frameTicker != null) activity.frameTicker.start();

        // These flags are static on MyApplication, so resetting them here is seen by all code that
        // reads them, before the image creation service is started.
        MyApplication.exportCancelled = true;
        MyApplication.imagePaths.clear();
        MyApplication.isLoadingMusic = true;
        MyApplication.isAdShown = false;
        MyApplication.isMusicReady = false;
        ImageCreatorService.startCreation(activity, new Intent(activity, ImageCreatorService.class));
        DebugLog.log("enqueueWork :  2");
        // Only the next button is wired here; the gradient button calls onThemeIndexSelected only
        // after bindButtons runs.
        activity.findViewById(ViewIds.btnNext).setOnClickListener(this::onNextClick);

    }


    // Applies the theme to the clip at the current index
    private void onThemeIndexSelected() {
        ProjectSettings projectSettings =  app.projectSettings;


        // With null settings the click does nothing at all, not even the layout changes.
        if (projectSettings != null) {
            int indexChange = projectSettings.getIndex();
                app.getPhotoClips().set(indexChange, theme);

                activity.playbackControls.setVisibility(View.GONE);
                activity.adContainer2.setVisibility(View.VISIBLE);
                activity.bottomLayout.setVisibility(View.VISIBLE);
                if (activity.frameTicker != null) activity.frameTicker.requestStop();

                // The presenter is refreshed after the clip list changes so it picks up the new
                // theme; reload code 21 differs from the 20 used by the next button.
                activity.presenter.refreshItems();
                activity.reloadAllData(21,false,false);
        }
    }
    /**
     * Same layout switch as onThemeIndexSelected, but leaves the clips and presenter untouched and
     * reloads with code 20.
     */
    private void onNextClick(View view) {
        activity.playbackControls.setVisibility(View.GONE);
        activity.adContainer2.setVisibility(View.VISIBLE);
        activity.bottomLayout.setVisibility(View.VISIBLE);
        if (activity.frameTicker != null) activity.frameTicker.requestStop();
        activity.reloadAllData(20,false,false);

    }



    public void bindButtons() {
        activity.gradientButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onThemeIndexSelected();
            }
        });

    }
}

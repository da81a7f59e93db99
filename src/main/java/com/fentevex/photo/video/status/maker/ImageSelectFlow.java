/*
 * Configures and launches the multi-image picker, and answers the picker's callbacks for ads,
 * template downloads, cropping and results. A caller sets the template, single-image and limit
 * options through the setters, then calls openImageSelector. That method installs a static
 * ImagePickerProxy listener, turns the given clips into SelectedImage entries and starts
 * ImageSelectFromAllFolderActivity with request code 1000001; for a template it does so after a
 * template lookup. The listener holds continuation behind an ad from AdController.instance where
 * the ad flags ask for one. Template resources are counted on a background thread and downloaded
 * through ContentDownloader, and results are posted back on the UI thread.
 */
package com.fentevex.photo.video.status.maker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.image.multipicker.multipleimageselect.activities.ImageSelectFromAllFolderActivity;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import app.ads.AdBannerHelper;
import app.ads.AdsConfigApi;
import app.ads.AdsManager;
import app.ads.DebugLog;
import app.media2.AppCache;
import app.template.TemplateManager;
import cache.CacheItem;
import imagepicker.DebugFlags;
import imagepicker.ImagePickerProxy;
import editor.model.ClipSettings;
import editor.model.Template;
import model.SelectedImage;
import selection.TemplateImageData;
import helper.ContentDownloader;
import helper.LocalStreamServer;
import ui.filter.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import app.media2.ToastUtil;

public class ImageSelectFlow {

    /**
     * Boxed, so both stay null until setImageLimits runs. openImageSelector puts them into the
     * intent as they are.
     */
    private Integer minImage, maxImage;
    private boolean isTemplate, isTemplateEditable;
    private int templateType;
    /**
     * Filled from the parsed template's zip URL in setTemplateData; stays null while no template
     * has parsed.
     */
    private String templateSrcUrl;
    private String templateJsonPath;
    private int choosePosition;
    private boolean isChooseSingleImage;
    private int singleImagePosition, singleImageWidth, singleImageHeight;
    /**
     * Stays 0 until a template parses. While it is 0, notifyPath leaves templateId out, and the
     * zip extra becomes "0.zip".
     */
    private int templateId;
    /**
     * Decides whether startSelection uses the reward ad or the interstitial.
     */
    private boolean isPaidTemplate;
    private String templateVideoOutputUrl;
    /**
     * Set after toggleAd returns true, meaning an ad was requested. The picker's ad path also sets
     * it when it shows an ad and keeps it until onAdClosed, so the close of the ad it waits on
     * continues the picker. Both ad paths share this one flag.
     */
    boolean pendingAdShow = false;

    /**
     * Every construction sets the picker's static debug flags to logging off with range 0 to 1,
     * and clears the app-wide pending-effects flag.
     */
    ImageSelectFlow(Activity context, boolean clearSelection) {
        DebugFlags.loggingEnabled = false;
        DebugFlags.Range.min = 0;
        DebugFlags.Range.max = 1;
        MyApplication.getInstance().hasPendingEffects = false;
    }

    private void launchSelectActivity(Activity context, Intent intent, boolean isAddMoreImage, boolean resultSkip) {
        DebugLog.log("getSelectImage : " + resultSkip);
        // When resultSkip is true, nothing is started; callers still clear isOpenGalleryCall
        // afterwards.
        if (resultSkip) {
            return;
        }
        context.startActivityForResult(intent, 1000001);
        // The slide-in animation plays only for a first selection, not when images are added to an
        // existing one.
        if (!isAddMoreImage) {
            context.overridePendingTransition(R.anim.slide_in_right, 0);
        }
    }

    public void openImageSelector(Activity context, ArrayList<ClipSettings> imageList, boolean isSkipChooseImage, boolean isAddMoreImage) {
        // The request code and listener are static on ImagePickerProxy, so a later
        // openImageSelector call replaces this listener for any picker already open.
        ImagePickerProxy.requestCode = 203;
        ImagePickerProxy.setListener(new ImagePickerProxy.PickerListener() {
            @Override
            public void attachLayout(Activity context, LinearLayout layout) {
                // The banner is attached only when ads and the select-screen bottom banner are
                // both on; otherwise the layout is left untouched.
                if (AdsManager.isAdsEnabled() && AdsManager.AdsFlags.bottomBanner.isSelectImageScreen()) {
                    AdBannerHelper adHelper = new AdBannerHelper(context);
                    layout.setPadding(0, DensityUtil.dpToPx(context, 8.0F), 0, DensityUtil.dpToPx(context, 8.0F));
                    layout.setBackgroundColor(context.getColor(R.color.app_background));
                    adHelper.attachTo(layout);
                }
            }

            @Override
            public void startSelection(ImageSelectFromAllFolderActivity context) {
                if (AdsManager.isAdsEnabled()) {
                    // An ad is shown only for a paid template with reward ads on, or for a free
                    // template with interstitials on. Any other combination continues the picker
                    // at once. Example: a paid template with reward ads off and interstitials on
                    // shows no ad.
                    if (!((AdsManager.AdsFlags.rewardAdSelectImageScreen && isPaidTemplate) || (AdsManager.AdsFlags.interstitialAdSelectImageScreen && !isPaidTemplate))) {
                        if (context != null) {
                            context.onAllDownloaded();
                        }
                    } else {
                        AdController adController = AdController.instance;
                        // The listener is installed before the ad is shown or requested, so its
                        // callbacks apply to this request.
                        adController.setListener(new AdController.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                // A loaded ad is shown only while this flow is still waiting for
                                // one.
                                if (pendingAdShow) {
                                    adController.updateAd(isPaidTemplate);
                                }
                            }

                            @Override
                            public void onAdFailed() {
                                // A failed load continues the picker whether or not pendingAdShow
                                // is set.
                                if (context != null) {
                                    context.onAllDownloaded();
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                // Clearing the flag before continuing means a second close event
                                // cannot continue the picker again.
                                if (pendingAdShow) {
                                    pendingAdShow = false;
                                    if (context != null) {
                                        context.onAllDownloaded();
                                    }
                                }
                            }
                        });
                        // If an ad is ready, it is shown now. If not, toggleAd requests one and
                        // onAdLoaded shows it when it arrives. If the request cannot start, the
                        // picker continues without an ad.
                        if (adController.isAdReady(isPaidTemplate)) {
                            pendingAdShow = true;
                            adController.updateAd(isPaidTemplate);
                        } else if (adController.toggleAd(isPaidTemplate)) {
                            pendingAdShow = true;
                        } else {
                            if (context != null) {
                                context.onAllDownloaded();
                            }
                        }
                    }
                } else {
                    // Ads not enabled, proceed directly
                    if (context != null) {
                        context.onAllDownloaded();
                    }
                }
            }

            @Override
            public void openFolders(Activity context) {
                ToastUtil.showToast(context, context.getString(R.string.internet_connection_weak));
                MyApplication.getInstance().handleAdCancelled();
                context.finish();
            }

            @Override
            public void handleActivityResult(Activity pickerContext, Intent resultData) {
                // With choose-image skip on, the selection is processed at once and no ad is
                // shown.
                if (isSkipChooseImage) {
                    ImageResultHandler handler = new ImageResultHandler(pickerContext);
                    handler.processSelectedImages(resultData, null);
                } else {
                    // This path always passes false to isAdReady, updateAd and toggleAd, whatever
                    // isPaidTemplate is.
                    if (AdsManager.isAdsEnabled() && AdsManager.AdsFlags.interstitialAdAfterSelectImageScreen) {
                        AdController adController = AdController.instance;
                        adController.setListener(new AdController.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                // Shows the requested ad once and clears pendingAdShow as it does.
                                if (pendingAdShow) {
                                    pendingAdShow = false;
                                    adController.updateAd(false);
                                }
                            }

                            @Override
                            public void onAdFailed() {
                                // After a failed load, the result is processed 100 ms later
                                // through a Handler bound to the thread running this callback.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImageResultHandler handler = new ImageResultHandler(pickerContext);
                                        handler.processSelectedImages(resultData, null);
                                    }
                                }, 100);
                            }

                            @Override
                            public void onAdClosed() {
                                // The selection is processed here only while pendingAdShow is
                                // still set.
                                if (pendingAdShow) {
                                    pendingAdShow = false;
                                    ImageResultHandler handler = new ImageResultHandler(pickerContext);
                                    handler.processSelectedImages(resultData, null);
                                }
                            }
                        });
                        // A ready ad is shown without setting pendingAdShow. toggleAd sets it only
                        // when a request starts. If neither happens, the result is processed at
                        // once.
                        if (adController.isAdReady(false)) {
                            adController.updateAd(false);
                        } else if (adController.toggleAd(false)) {
                            pendingAdShow = true;
                        } else {
                            ImageResultHandler handler = new ImageResultHandler(pickerContext);
                            handler.processSelectedImages(resultData, null);
                        }
                    } else {
                        ImageResultHandler handler = new ImageResultHandler(pickerContext);
                        handler.processSelectedImages(resultData, null);
                    }
                }

            }

            @Override
            public void notifyProgress(int minimumPicPerSlide, int maximumPicPerSlide) {
                // Stores the picker's per-slide limits in MyNativeModule, where openPreview and
                // startExport read them.
                MyNativeModule.selectionMinimumLimitImage = minimumPicPerSlide;
                MyNativeModule.selectionMaximumLimitImage = maximumPicPerSlide;
            }

            @Override
            public void dispatchImage(Activity contextActivity, Uri targetUri, String unused, int widthPx, int heightPx) {
                // A single-image crop uses a manual-mode launcher, sized and shaped to the target
                // slot's width and height.
                ImageCropLauncher cropper = new ImageCropLauncher(false);
                cropper.cropImageUri(contextActivity, targetUri, widthPx, heightPx);
            }

            @Override
            public void notifyPath(String path) {
                MyApplication application = MyApplication.getInstance();
                // Builds a JSON object with method videoCreateFlowEvent and event set to path, and
                // hands it to MyApplication.setSessionId as a string. templateId is sent as a
                // string and left out while it is 0.
                JsonObject sessionPayload = new JsonObject();
                sessionPayload.addProperty("method", "videoCreateFlowEvent");
                sessionPayload.addProperty("event", path);
                if (templateId != 0) {
                    sessionPayload.addProperty("templateId", String.valueOf(templateId));
                }
                application.setSessionId(new AdsConfigApi().toJson(sessionPayload));
            }

            @Override
            public void reset() {
                try {
                    // Constructs a LocalStreamServer with 8080; any exception from it is only
                    // printed, and reset returns normally.
                    new LocalStreamServer(8080);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void pickImage(Activity activity, ImagePickerProxy.IndexCallback callback) {
                TemplateManager templateManager = new TemplateManager();
                templateManager.requestTemplateUse(activity, new TemplateManager.TemplateCallback() {
                    @Override
                    public void onParsed(Template template) {
                        // Counting runs on a new thread, and the result goes back to the picker on
                        // the UI thread through runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // Count the template resources that are not downloaded yet
                                int downloadCount = 0;
                                if (template != null) {
                                    // The template sticker counts only when the sticker list is
                                    // non-empty, the sticker string is set and
                                    // checkTemplateSticker reports it as not present.
                                    if (template.getStickerList().size() > 0) {
                                        if (!TextUtils.isEmpty(template.getSticker())) {
                                            Pair<String, Boolean> data = AppCache.checkTemplateSticker(template.getTemplateId());
                                            if (!data.second) {
                                                downloadCount++;
                                            }
                                        }
                                    }
                                    if (template.getMusic().isEnabled()) {
                                        Pair<String, Boolean> data = AppCache.checkTemplateMusic(template.getTemplateId());
                                        if (!data.second) {
                                            downloadCount++;
                                        }
                                    }
                                    // Each id is resolved through the TemplateManager lookup
                                    // called here. An id with no CacheItem adds nothing; a found
                                    // item adds one when its file is absent from tempResourceDir.
                                    CacheItem cacheItem = templateManager.findLayoutById(template.getBackground().getId());
                                    if (cacheItem != null) {
                                        File file = new File(AppCache.tempResourceDir, cacheItem.getFileName());
                                        if (!file.exists()) {
                                            downloadCount++;
                                        }
                                    }
                                    cacheItem = templateManager.findBackgroundById(template.getFrame().getId());
                                    if (cacheItem != null) {
                                        File file = new File(AppCache.tempResourceDir, cacheItem.getFileName());
                                        if (!file.exists()) {
                                            downloadCount++;
                                        }
                                    }
                                    cacheItem = templateManager.findStickerById(template.getParticle().getId());
                                    if (cacheItem != null) {
                                        File file = new File(AppCache.tempResourceDir, cacheItem.getFileName());
                                        if (!file.exists()) {
                                            downloadCount++;
                                        }
                                    }
                                    // Fonts are checked in tempFontDir with one count per text, so
                                    // two texts sharing one missing font count twice.
                                    if (template.getTextList().size() > 0) {
                                        for (int k = 0; k < template.getTextList().size(); k++) {
                                            cacheItem = templateManager.findOverlayById(template.getTextList().get(k).getFontId());
                                            if (cacheItem != null) {
                                                File file = new File(AppCache.tempFontDir, cacheItem.getFileName());
                                                if (!file.exists()) {
                                                    downloadCount++;
                                                }
                                            }
                                        }
                                    }
                                    if (template.getStickerList().size() > 0) {
                                        for (int k = 0; k < template.getStickerList().size(); k++) {
                                            cacheItem = templateManager.findFrameById(template.getStickerList().get(k).getStickerId());
                                            if (cacheItem != null) {
                                                File file = new File(AppCache.tempResourceDir, cacheItem.getFileName());
                                                if (!file.exists()) {
                                                    downloadCount++;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Example: music enabled but not cached, plus one text with a
                                // missing font file, and everything else present, gives a callback
                                // value of 2. A null template gives 0.
                                int finalDownloadCount = downloadCount;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResult(finalDownloadCount);
                                    }
                                });
                            }
                        }).start();
                    }

                    @Override
                    public void onRawValue(String s) {

                    }
                });

            }

            @Override
            public void finishPicker(Activity context) {
                // Both download outcomes post to the UI thread before they touch the activity.
                ContentDownloader downloader = new ContentDownloader();
                downloader.start(context, new ContentDownloader.DownloadListener() {
                    @Override
                    public void onDownloadFinished(boolean allCompleted) {
                        if (context != null) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Progress is forwarded only when the activity is the
                                    // all-folder selector.
                                    if (context instanceof ImageSelectFromAllFolderActivity) {
                                        ((ImageSelectFromAllFolderActivity) context).updateProgress(allCompleted);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onDownloadFailed() {
                        if (context != null) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure, the pending-effects flag is set, the app's
                                    // cancel handler runs, a weak-connection toast is shown and
                                    // the picker closes.
                                    MyApplication.getInstance().hasPendingEffects = true;
                                    MyApplication.getInstance().handleAdCancelled();
                                    ToastUtil.showToast(context, context.getString(R.string.internet_connection_weak));
                                    context.finish();
                                }
                            });
                        }
                    }
                });

            }

            @Override
            public void dispatchImageList(Activity activitySource, boolean ignoredFlag, ArrayList<Pair<Long, String>> fileEntries, ArrayList<Pair<Long, Integer>> indexEntries, ArrayList<Pair<Integer, Integer>> sizeEntries) {
                // The picker's flag becomes the launcher's static auto-crop mode, which also picks
                // the crop screen title.
                ImageCropLauncher cropper = new ImageCropLauncher(ignoredFlag);
                cropper.cropImageList(activitySource, fileEntries, indexEntries, sizeEntries);

            }
        });

        ArrayList<SelectedImage> listImages = new ArrayList<>();
        // Each existing clip becomes a pre-selected SelectedImage carrying its paths, size and
        // crop data. The first two arguments are 0, the fourth is null and the seventh is true.
        for (int i = 0; i < imageList.size(); i++) {
            DebugLog.log("cropImage : 39 : " + imageList.get(i).getCropRect() + "    " + imageList.get(i).getCropRatio());
            listImages.add(new SelectedImage(0, 0, imageList.get(i).getName(), null, imageList.get(i).getPath(), imageList.get(i).getOriginalPath(), true, imageList.get(i).getCroppedPath(), imageList.get(i).getWidth(), imageList.get(i).getHeight(), imageList.get(i).getCropRect(), imageList.get(i).getCropRatio()));
        }

        Intent intent = new Intent(context, ImageSelectFromAllFolderActivity.class);
        intent.putExtra("minimum_image", minImage);
        intent.putExtra("maximum_image", maxImage);
        intent.putExtra("is_add_more_image", isAddMoreImage);
        intent.putExtra("template_type", templateType);
        intent.putExtra("template_src_url", templateSrcUrl);
        intent.putExtra("template_dest_url", AppCache.hlsTemplateDir.getAbsolutePath());
        // The zip name is the template id followed by .zip; template 42 gives "42.zip".
        intent.putExtra("template_zip_name", templateId + ".zip");
        intent.putExtra("template_video_output_url", templateVideoOutputUrl);
        intent.putParcelableArrayListExtra("selected_images", listImages);
        // Single-image mode sends the slot position and size and launches at once. It skips the
        // template lookup and the template extras.
        if (isChooseSingleImage) {
            intent.putExtra("is_choose_single_image", isChooseSingleImage);
            intent.putExtra("choose_single_image_position", singleImagePosition);
            intent.putExtra("choose_single_image_width", singleImageWidth);
            intent.putExtra("choose_single_image_height", singleImageHeight);
            launchSelectActivity(context, intent, isAddMoreImage, false);
            MyNativeModule.isOpenGalleryCall = false;
        } else {
            intent.putExtra("is_template", isTemplate);
            // An editable template never skips the choose step; otherwise isSkipChooseImage
            // decides.
            intent.putExtra("is_choose_image_skip", isTemplateEditable ? false : isSkipChooseImage);
            intent.putExtra("is_template_editable", isTemplateEditable);
            intent.putExtra("choose_image_position", choosePosition);
            if (isTemplate) {
                TemplateManager templateManager = new TemplateManager();
                // For a template, the launch waits for the parsed template so the per-slot data
                // can be attached to the intent.
                templateManager.requestTemplateUse(context, new TemplateManager.TemplateCallback() {
                    @Override
                    public void onParsed(Template template) {
                        boolean resultSkip = false;
                        if (template != null) {
                            ArrayList<TemplateImageData> dataList = new ArrayList<>();
                            if (template.getTimeline() == null) {
                                // A template with no timeline still gets an empty template_data
                                // list, but resultSkip stops the picker from starting.
                                resultSkip = true;
                            } else {
                                for (int i = 0; i < template.getTimeline().size(); i++) {
                                    // Slot files are named templateId, underscore, index, then
                                    // .jpg in tempResourceDir; template 42, slot 0 gives 42_0.jpg.
                                    File file = new File(AppCache.tempResourceDir, template.getTemplateId() + "_" + i + ".jpg");
                                    TemplateImageData data = new TemplateImageData();
                                    data.setWidth(template.getTimeline().get(i).getImage().getWidth());
                                    data.setHeight(template.getTimeline().get(i).getImage().getHeight());
                                    data.setPosition(i);
                                    data.setPath(file.getAbsolutePath());
                                    data.setUrl(template.getTimeline().get(i).getImage().getUrl());
                                    dataList.add(data);
                                }
                            }
                            intent.putParcelableArrayListExtra("template_data", dataList);
                        }
                        // A null template launches without template_data. In every case
                        // isOpenGalleryCall is cleared after the launch or skip.
                        launchSelectActivity(context, intent, isAddMoreImage, resultSkip);
                        MyNativeModule.isOpenGalleryCall = false;
                    }

                    @Override
                    public void onRawValue(String s) {

                    }
                });
            } else {
                // This branch clears the flag before launching; the others clear it after.
                MyNativeModule.isOpenGalleryCall = false;
                launchSelectActivity(context, intent, isAddMoreImage, false);
            }
        }
    }

    /**
     * Read only when openImageSelector runs, so it must be called before that method.
     */
    public void setSingleImageOptions(boolean flag, int pos, int width, int height) {
        this.isChooseSingleImage = flag;
        this.singleImagePosition = pos;
        this.singleImageWidth = width;
        this.singleImageHeight = height;
    }

    /**
     * The boxed limits go into the intent unchanged, including null.
     */
    public void setImageLimits(Integer min, Integer max) {
        this.minImage = min;
        this.maxImage = max;
    }

    public void setTemplateData(boolean flag, boolean editable, int type,
                                String json, String videoOutput, int chooseIndex) {
        this.isTemplate = flag;
        this.isTemplateEditable = editable;
        this.templateType = type;
        this.templateJsonPath = json;
        this.templateVideoOutputUrl = videoOutput;
        this.choosePosition = chooseIndex;

        // templateId, templateSrcUrl and isPaidTemplate change only when json parses to a
        // template, so a failed parse keeps any values set earlier.
        TemplateManager templateManager = new TemplateManager();
        Template result = templateManager.parseTemplate(json);
        if (result != null) {
            templateId = result.getTemplateId();
            templateSrcUrl = result.getZipUrl();
            isPaidTemplate = result.isPremium();
        }
    }

}

/*
 * Layout resource ids under the names the code reads, one field per inflated layout except where
 * two names share a file.
 */
package app.resources.ids;

import com.fentevex.photo.video.status.maker.R;

/**
 * Layout resources, by the names the code reads.
 */
public final class LayoutRes {
    public static final int activityAudioCutter = R.layout.activity_audio_cutter;
    public static final int activityHome = R.layout.activity_home;
    public static final int activityProgressCreate = R.layout.activity_progress_create;
    public static final int activityVideoAlbum = R.layout.activity_video_album;
    public static final int activityVideoPlay = R.layout.activity_video_play;
    public static final int activityViewAllFolder = R.layout.activity_view_all_folder;
    public static final int activityViewPhoto = R.layout.activity_view_photo;
    public static final int confirmDialog = R.layout.confirm_dialog;
    /**
     * deleteDialog and dialogConfirm inflate the same dialog_confirm layout, while confirmDialog
     * just above is a separate confirm_dialog file. Editing either file changes only the dialogs
     * that use it.
     */
    public static final int deleteDialog = R.layout.dialog_confirm;
    public static final int dialogConfirm = R.layout.dialog_confirm;
    /**
     * dialogExit (dialog_exit) and exitDialog (exit_dialog) are two different layouts despite
     * their near-identical names.
     */
    public static final int dialogExit = R.layout.dialog_exit;
    public static final int dialogUpdate = R.layout.dialog_update;
    public static final int effectItemLayout = R.layout.effect_item_layout;
    public static final int exitDialog = R.layout.exit_dialog;
    public static final int fragmentColorPicker = R.layout.fragment_color_picker;
    public static final int frameItem = R.layout.frame_item;
    /**
     * imageItemLayout and layoutImageItem are distinct files, as are previewItem and
     * layoutPreviewItem.
     */
    public static final int imageItemLayout = R.layout.image_item_layout;
    public static final int itemFile = R.layout.item_file;
    public static final int itemFilter = R.layout.item_filter;
    public static final int itemMusic = R.layout.item_music;
    public static final int itemTag = R.layout.item_tag;
    public static final int itemTheme = R.layout.item_theme;
    public static final int itemTool = R.layout.item_tool;
    public static final int layoutDurationDialog = R.layout.layout_duration_dialog;
    public static final int layoutImageItem = R.layout.layout_image_item;
    public static final int layoutPreviewItem = R.layout.layout_preview_item;
    public static final int layoutSheet = R.layout.layout_sheet;
    public static final int previewItem = R.layout.preview_item;
    public static final int progressDialog = R.layout.progress_dialog;
    public static final int promotionItem = R.layout.promotion_item;
    public static final int stickerItem = R.layout.sticker_item;
    public static final int stickerListFragment = R.layout.sticker_list_fragment;
    public static final int stickerTabsFragment = R.layout.sticker_tabs_fragment;
    public static final int subscriptionActivity = R.layout.subscription_activity;
    public static final int thumbnailItem = R.layout.thumbnail_item;
    /**
     * videoItem and videoListItem are separate layouts, video_item and video_list_item.
     */
    public static final int videoItem = R.layout.video_item;
    public static final int videoListItem = R.layout.video_list_item;
}

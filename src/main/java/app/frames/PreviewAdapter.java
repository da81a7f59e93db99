/*
 * Shows the project's clips as a list of tiles built from the application's shared clip list. A
 * theme tile sits between two clips when a matching photo-clip entry exists, and an optional
 * add-more tile comes last. Binding picks the visuals for each item type. Clip tiles load their
 * image with Glide and offer replace and duration controls. The duration dialog writes the chosen
 * length back into the shared clips, rebuilds the list and asks the activity to reload. Clicking
 * an unchecked theme tile stores it on the application and switches the activity's theme tab. Call
 * refreshItems whenever the shared lists change, because bound positions index straight into the
 * rebuilt list.
 */
package app.frames;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.DebugLog;
import app.ads.ScreenMetrics;
import app.overlay.Theme2D;
import app.overlay.Theme3D;
import app.overlay.TransitionEffect;
import app.resources.ids.LayoutRes;
import app.resources.ids.StyleRes;
import app.resources.ids.ViewIds;
import editor.model.ProjectSettings;
import ui.filter.DensityUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.shapeimageview.RoundedImageView;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivity;

import java.io.File;
import java.util.ArrayList;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.ItemHolder> {
    public PreviewActivity activity;
    public MyApplication app;
    private RequestManager requestManager;
    private LayoutInflater inflater;
    /**
     * Replaced as a whole by rebuildItems; for image and theme entries getIndex is the clip index,
     * not the list position.
     */
    private ArrayList<ProjectSettings> items = new ArrayList<>();

    /**
     * Blocks repeated replace clicks; a handler posted at click time clears it 750 ms later.
     */
    private boolean clickLocked = false;
    /**
     * When true, the add-more tile is capped by app.clipCount, and together with a false allowEdit
     * the duration controls are hidden.
     */
    private boolean fixedLength;
    private boolean allowEdit;

    public PreviewAdapter(PreviewActivity activity, boolean fixedLength, boolean allowEdit) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        requestManager = Glide.with(activity);
        app = MyApplication.getInstance();
        this.fixedLength = fixedLength;
        this.allowEdit = allowEdit;
        // Must run after app is assigned, because building the list reads app's transition flags
        // and photo clips whenever clips exist.
        rebuildItems();
    }

    /**
     * One layout serves all three tile types; binding only switches visibility, size and padding
     * of these views.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        View root;
        private RoundedImageView thumbnail;
        RelativeLayout contentLayer;
        LinearLayout addMoreLayout;
        LinearLayout replaceContainer;
        TextView durationText;
        View replaceButton;
        View durationButton;
        LinearLayout checkedMark;

        public ItemHolder(View view) {
            super(view);
            root = view;
            thumbnail = view.findViewById(ViewIds.previewThumbnail);
            contentLayer = view.findViewById(ViewIds.contentLayout);
            addMoreLayout = view.findViewById(ViewIds.addMoreLayout);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            replaceContainer = view.findViewById(ViewIds.replaceContainer);
            durationText = view.findViewById(ViewIds.durationText);
            replaceButton = view.findViewById(ViewIds.replaceButton);
            durationButton = view.findViewById(ViewIds.durationButton);
            checkedMark = view.findViewById(ViewIds.checkedLayout);

            // Four-colour left-to-right gradient for the add-more tile, with a 10 dp radius
            // converted to pixels for the current density.
            GradientDrawable gb = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{
                            Color.parseColor("#FFAB17"),
                            Color.parseColor("#FC3A54"),
                            Color.parseColor("#BE279A"),
                            Color.parseColor("#702E8E")});
            gb.setCornerRadius(DensityUtil.dpToPx(activity, 10.0F));
            addMoreLayout.setBackground(gb);
        }

    }

    // Builds the list as image, transition, image, ... followed by an optional "add more" tile.
    private void rebuildItems() {
        // Example: 3 clips, at least 2 photo clips and 3 flag pairs give IMAGE0, THEME0, IMAGE1,
        // THEME1, IMAGE2, then ADD_MORE with index 5.
        items = new ArrayList<>();
        if (MyApplication.getClips().size() > 0) {
            for (int i = 0; i < MyApplication.getClips().size(); i++) {
                ProjectSettings projectItem = new ProjectSettings();
                projectItem.setIndex(i);
                projectItem.setMediaItem(MyApplication.getClips().get(i));
                projectItem.setItemType(ProjectSettings.ItemType.IMAGE);
                // Guards against a flag list shorter than the clip list; a clip with no flag pair
                // keeps the default checked state of a new ProjectSettings.
                if (app.getTransitionFlags().size() > i) {
                    // The first value of a flag pair marks the clip as checked; the second value
                    // marks the theme after it.
                    projectItem.setChecked(app.getTransitionFlags().get(i).first);
                }
                items.add(projectItem);
                // No theme tile follows the last clip.
                if (i < MyApplication.getClips().size() - 1) {
                    // If the photo-clip list is shorter, the theme tile is skipped and two image
                    // tiles end up next to each other, so list positions no longer follow a fixed
                    // pattern.
                    if (app.getPhotoClips().size() > i) {
                        ProjectSettings themeItem = new ProjectSettings();
                        themeItem.setIndex(i);
                        themeItem.setThemeLayer(app.getPhotoClips().get(i));
                        themeItem.setItemType(ProjectSettings.ItemType.THEME);
                        if (app.getTransitionFlags().size() > i) {
                            themeItem.setChecked(app.getTransitionFlags().get(i).second);
                        }
                        items.add(themeItem);
                    }
                }
            }
        }
        if (app != null) {
            // The add-more tile is always shown when the length is not fixed. When it is fixed,
            // the tile is shown only while the clip count is below app.clipCount.
            if (!fixedLength || (fixedLength && MyApplication.getClips().size() < app.clipCount)) {
                ProjectSettings itemProjectSetting = new ProjectSettings();
                // The add-more tile's index is its own list position, because it is taken from the
                // size before it is added.
                itemProjectSetting.setIndex(items.size());
                itemProjectSetting.setItemType(ProjectSettings.ItemType.ADD_MORE);
                items.add(itemProjectSetting);
            }
        }
    }

    private void showDurationDialog(int position) {
        final Dialog deleteDialog = new Dialog(activity, StyleRes.dialogTheme);
        deleteDialog.setContentView(LayoutRes.layoutDurationDialog);

        // A transparent window background lets the dialog layout's own shape show instead of the
        // theme's box.
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Keeps the navigation bar hidden while the dialog is up; sticky immersive lets a swipe
        // show it only for a moment.
        deleteDialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        deleteDialog.setCancelable(true);

        DebugLog.log("position: " + items.get(position).getIndex());

        TextView apply = deleteDialog.findViewById(ViewIds.applyButton);
        SeekBar durationSlider = (SeekBar) deleteDialog.findViewById(ViewIds.durationSeekBar);
        TextView durationText = deleteDialog.findViewById(ViewIds.durationValueText);

        View cancelButton = deleteDialog.findViewById(ViewIds.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });

        // The slider is read only when Apply is pressed, so moving it alone changes nothing.
        apply.setOnClickListener(view -> {
            applyDuration(durationSlider, position, deleteDialog, view);
        });

        // Seconds shown to the user are the clip duration divided by transitionDuration, rounded
        // to one decimal. Example: 48 / 24 gives 2.0, which puts the slider at step 4.
        float progress = items.get(position).getMediaItem().getDuration() / MyApplication.transitionDuration;
        progress = (float) ((Math.round(progress * 10)) / 10.0);
        // Thirty steps of 0.5 s allow at most 15.0 s.
        durationSlider.setMax(30);
        // Each slider step is 0.5 s, and the cast truncates: a shown 2.3 gives 4.6, so the slider
        // sits at 4 (2.0 s) while the label still reads 2.3s.
        durationSlider.setProgress((int) (progress / 0.5));
        durationText.setText(progress + "s");

        durationSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                float progress = (float) (seekBar.getProgress() * 0.5);
                // Step 0 is pushed back to 1 so zero length can't be picked; that setProgress
                // fires this callback again with 1, which shows 0.5s.
                if (seekBar.getProgress() == 0) {
                    durationSlider.setProgress(1);
                    progress = 0.5f;
                }

                durationText.setText(progress + "s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The same clamp runs when the touch is released, so the final value is never step
                // 0.
                float progress = (float) (seekBar.getProgress() * 0.5);
                if (seekBar.getProgress() == 0) {
                    durationSlider.setProgress(1);
                    progress = 0.5f;
                }

                durationText.setText(progress + "s");
            }
        });

        deleteDialog.show();
    }

    private void applyDuration(SeekBar durationSlider, int position, Dialog deleteDialog, View view) {
        // Converts back: steps × 0.5 × transitionDuration, truncated to int. Example: step 3 with
        // transitionDuration 24 gives 36.
        int tempDuration = (int) ((float) (durationSlider.getProgress() * 0.5) * MyApplication.transitionDuration);
        // Floor of 8 for the stored duration; with transitionDuration 10 the minimum step gives 5,
        // which becomes 8.
        if (tempDuration < 8) {
            tempDuration = 8;
        }
        DebugLog.log("inputdata total frame: " + tempDuration);
        // Uses the item's clip index, because the adapter position also counts theme tiles and
        // would point at the wrong clip.
        MyApplication.getClips().get(items.get(position).getIndex()).setDuration(tempDuration);
        // The backup list is updated only when it has an entry at that clip index.
        if (items.get(position).getIndex() < MyApplication.backupClips.size()) {
            MyApplication.backupClips.get(items.get(position).getIndex()).setDuration(tempDuration);
        }
        // Rebuilds the tiles before dismissing; the effects are then extended to the new total
        // duration and the activity reloads.
        refreshItems();
        deleteDialog.dismiss();
        app.extendEffects((int) app.getTotalDuration());
        activity.reloadAllData(22, false, false);
    }

    private void onThemeClick(ItemHolder holder, View view) {
        // Tab index for the activity: 0 for animation, 1 for filter, 2 for mask; it stays 0 when
        // the layer has none of these.
        int position = 0;
        // The tag is set during binding only on unchecked tiles, which are also the only ones
        // given this listener.
        int cp = (int) holder.root.getTag();
        ProjectSettings est = items.get(cp);

        switch (est.getItemType()) {
            case IMAGE:
                break;
            case THEME:
                // The chosen settings are stored on the shared application object along with the
                // effect list's text, so the activity can read them after the tab switch.
                app.projectSettings = est;

                if (est.getThemeLayer().getAnimation() != null) {
                    position = 0;
                    app.singleThemeName = est.getThemeLayer().getAnimation().getEffectList().toString();
                } else if (est.getThemeLayer().getFilter() != null) {
                    position = 1;
                    app.singleThemeName = est.getThemeLayer().getFilter().getEffectList().toString();
                } else if (est.getThemeLayer().getMask() != null) {
                    position = 2;
                    app.singleThemeName = est.getThemeLayer().getMask().getEffectList().toString();
                }
                activity.onThemeTabSelected(position, app.projectSettings.getIndex());
                activity.stopPreview();
                break;
            case ADD_MORE:
                break;
        }
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, final int position) {
        // Holders are reused, so every view whose state differs by type is set again in each
        // branch.
        itemHolder.root.setVisibility(View.VISIBLE);
        ProjectSettings ps = items.get(position);

        switch (ps.getItemType()) {
            case IMAGE:
                itemHolder.contentLayer.setVisibility(View.VISIBLE);
                itemHolder.addMoreLayout.setVisibility(View.GONE);

                // Image tiles fill the tile; the theme branch replaces these params and adds
                // padding, so both are reset here.
                RelativeLayout.LayoutParams thumbLP = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                itemHolder.thumbnail.setLayoutParams(thumbLP);
                itemHolder.thumbnail.setPadding(0, 0, 0, 0);

                // A checked clip hides its replace controls and shows the checked mark instead.
                if (ps.isChecked()) {
                    itemHolder.replaceContainer.setVisibility(View.GONE);
                    itemHolder.replaceButton.setVisibility(View.GONE);

                    itemHolder.checkedMark.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.replaceContainer.setVisibility(View.VISIBLE);
                    itemHolder.replaceButton.setVisibility(View.VISIBLE);

                    itemHolder.checkedMark.setVisibility(View.GONE);
                }

                // Duration controls are hidden only when the length is fixed and editing is not
                // allowed.
                if (fixedLength && !allowEdit) {
                    itemHolder.durationText.setVisibility(View.GONE);
                    itemHolder.durationButton.setVisibility(View.GONE);
                } else {
                    itemHolder.durationText.setVisibility(View.VISIBLE);
                    itemHolder.durationButton.setVisibility(View.VISIBLE);
                }

                float progress = items.get(position).getMediaItem().getDuration() / MyApplication.transitionDuration;
                progress = (float) ((Math.round(progress * 10)) / 10.0);
                itemHolder.durationText.setText(progress + "s");

                // The file's last-modified time is the Glide cache signature, so a file rewritten
                // at the same path is loaded again instead of served from cache.
                File file = new File(items.get(position).getMediaItem().getPath());
                RequestBuilder<Drawable> loader =
                        Glide.with(activity)
                                .load(items.get(position).getMediaItem().getPath())
                                .signature(new ObjectKey(file.lastModified()));

                // A preview at 10% of full size is shown while the full image loads.
                loader.apply(new RequestOptions()).
                        thumbnail(0.1f).
                        into(itemHolder.thumbnail);
                // The position is stored as a tag at bind time, and the click handler reads it
                // back from the view.
                itemHolder.replaceButton.setTag(position);
                itemHolder.replaceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!clickLocked) {
                            clickLocked = true;
                            // The clicked tile's clip index selects the path passed to showBanner.
                            app.showBanner(activity, MyApplication.getClips().get(items.get((int) view.getTag()).getIndex()).getPath());

                            // The handler is created on the thread running the click callback, so
                            // the unlock runs there 750 ms later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    clickLocked = false;
                                }
                            }, 750);
                        }
                    }
                });
                itemHolder.durationButton.setTag(position);
                itemHolder.durationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDurationDialog((int) view.getTag());
                    }
                });
                break;
            case THEME:
                itemHolder.contentLayer.setVisibility(View.VISIBLE);
                itemHolder.addMoreLayout.setVisibility(View.GONE);
                itemHolder.replaceContainer.setVisibility(View.GONE);
                // Theme icons are square, a seventh of the screen width, and centred in the tile.
                int size = (int) (ScreenMetrics.screenWidth / 7f);

                RelativeLayout.LayoutParams thumbLP1 = new RelativeLayout.LayoutParams(size, size);
                thumbLP1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                itemHolder.thumbnail.setLayoutParams(thumbLP1);
                itemHolder.durationText.setVisibility(View.GONE);

                if (ps.isChecked()) {
                    itemHolder.checkedMark.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.checkedMark.setVisibility(View.GONE);
                }
                itemHolder.replaceButton.setVisibility(View.GONE);
                itemHolder.durationButton.setVisibility(View.GONE);

                // Padding of a ninth of the icon size on each side insets the drawable inside the
                // square.
                int padding = size / 9;
                itemHolder.thumbnail.setPadding(padding, padding, padding, padding);
                // The theme type decides which layer object supplies the drawable resource to
                // load.
                switch (ps.getThemeLayer().getTheme()) {
                    case THEME_2D:
                        Theme2D theme2D = ps.getThemeLayer().getAnimation();
                        Glide.with(activity)
                                .load(theme2D.getNameRes())
                                .into(itemHolder.thumbnail);
                        break;
                    case THEME_3D:
                        Theme3D theme3D = ps.getThemeLayer().getFilter();
                        Glide.with(activity)
                                .load(theme3D.getNameRes())
                                .into(itemHolder.thumbnail);
                        break;
                    case THEME_MIX:
                        TransitionEffect transitionEffect = ps.getThemeLayer().getMask();
                        Glide.with(activity)
                                .load(transitionEffect.getNameRes())
                                .into(itemHolder.thumbnail);
                        break;
                }
                break;
            case ADD_MORE:
                itemHolder.contentLayer.setVisibility(View.GONE);
                itemHolder.addMoreLayout.setVisibility(View.VISIBLE);
                // The add-more tile uses the same one-seventh square, centred in its frame.
                size = (int) (ScreenMetrics.screenWidth / 7f);

                FrameLayout.LayoutParams thumbLP2 = new FrameLayout.LayoutParams(size, size);
                thumbLP2.gravity = Gravity.CENTER;
                itemHolder.addMoreLayout.setLayoutParams(thumbLP2);
                break;
        }
        if (ps.getItemType() == ProjectSettings.ItemType.ADD_MORE) {
            itemHolder.addMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add-more tile opens the editor with argument 0.
                    activity.openEditor(0);
                }
            });
        } else {
            // Only unchecked clip and theme tiles get a click listener; checked ones have it cleared.
            if (!ps.isChecked()) {
                itemHolder.root.setTag(position);
                itemHolder.root.setOnClickListener(view -> onThemeClick(itemHolder, view));

            } else {
                // Cleared because a reused holder may still carry a listener from an earlier
                // unchecked binding.
                itemHolder.root.setOnClickListener(null);
            }
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View root = inflater.inflate(LayoutRes.layoutPreviewItem, viewGroup, false);
        // Example: a 1080 px wide screen gives 166 px width, 207 px height (5:4) and an 8 px
        // margin on every side.
        int width = (int) (ScreenMetrics.screenWidth / 6.5f);
        int height = width * 5 / 4;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        int swipeAreaWidth = width / 20;
        lp.setMargins(
                swipeAreaWidth,
                swipeAreaWidth,
                swipeAreaWidth,
                swipeAreaWidth
        );

        root.setLayoutParams(lp);
        return new ItemHolder(root);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so the recycled pool only hands a holder back to the
        // same position.
        return position;
    }

    /**
     * Rebuilds from the shared lists and rebinds everything, since item positions and counts may
     * all change.
     */
    public void refreshItems() {
        rebuildItems();
        notifyDataSetChanged();
    }

}

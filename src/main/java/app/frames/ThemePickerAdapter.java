/*
 * Shows the theme choices of one kind in a RecyclerView grid: 2D animations, 3D filters or mix
 * masks, picked by the constructor's type. Binding marks the entry whose effect-list string
 * matches, ignoring case, either the shared project theme name in multi mode or the single-theme
 * name in single mode. In multi mode a tap rebuilds a ThemeLayer and applies it to the project's
 * photo clips through the application singleton, first asking for confirmation when the existing
 * clips disagree. In single mode it records the name and passes the layer to a new
 * PreviewController. The application singleton's fields carry this state between the adapter and
 * the preview screen.
 */
package app.frames;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.DebugLog;
import app.ads.ScreenMetrics;
import app.media2.AppCache;
import app.overlay.Theme2D;
import app.overlay.Theme3D;
import app.overlay.TransitionEffect;
import app.resources.ids.ColorRes;
import app.resources.ids.LayoutRes;
import app.resources.ids.ResourceIdsK;
import app.resources.ids.StringIds;
import app.resources.ids.ViewIds;
import app.media2.ToastUtil;
import editor.model.ThemeLayer;
import ui.filter.DensityUtil;

import com.bumptech.glide.Glide;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.shapeimageview.RoundedImageView;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivity;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewController;

import java.util.ArrayList;
import java.util.Arrays;

public class ThemePickerAdapter extends RecyclerView.Adapter<ThemePickerAdapter.ThemeViewHolder> {

    /**
     * Only the list that matches themeType is filled in the constructor; the other two stay null,
     * so every read goes through a switch on themeType or through the click handler for that kind.
     */
    private ArrayList<Theme2D> themes2D;
    private ArrayList<Theme3D> themes3D;
    private ArrayList<TransitionEffect> mixThemes;

    private LayoutInflater inflater;
    /**
     * Captured once; releaseThemes sets it to null, after which no binding or click handling can
     * run.
     */
    private MyApplication app = MyApplication.getInstance();
    private PreviewActivity activity;
    /**
     * Fixed for the adapter's lifetime and picks both the list to show and the click handler wired
     * in onBindViewHolder.
     */
    private ThemeLayer.ThemeType themeType;
    /**
     * Chooses the shared name used for the highlight and the click logic: themeName when true,
     * singleThemeName when false.
     */
    private boolean multiMode;

    /**
     * The selected thumbnail's border width in pixels, converted from 2 dp once here so each bind
     * reuses it.
     */
    private int borderWidth;

    public ThemePickerAdapter(PreviewActivity activity, ThemeLayer.ThemeType themeType, boolean multiMode) {
        this.themeType = themeType;
        this.multiMode = multiMode;
        this.activity = activity;

        borderWidth = DensityUtil.dpToPx(activity, 2.0F);

        // Each list is a fresh copy of its enum's values() in declaration order, so adapter
        // position i is the i-th constant of that enum.
        switch (themeType) {
            case THEME_2D:
                themes2D = new ArrayList<>(Arrays.asList(Theme2D.values()));
                break;
            case THEME_3D:
                themes3D = new ArrayList<>(Arrays.asList(Theme3D.values()));
                break;
            case THEME_MIX:
                mixThemes = new ArrayList<>(Arrays.asList(TransitionEffect.values()));
                break;
        }
        // Kept for onCreateViewHolder, which inflates every cell with it.
        inflater = LayoutInflater.from(activity);
    }

    // True when more than two clips exist and they do not all share the first clip's theme.
    private boolean hasMismatchedThemes() {
        boolean hasStyleNotMatching = false;
        // With two clips or fewer the check is skipped and false is returned, so such projects
        // never get the confirmation dialog, even if their two clips differ.
        if (app.getPhotoClips().size() > 2) {
            // The first clip is the reference. Which part of it is read (animation, filter or
            // mask) follows its theme kind, and that part's effect list as a string is the
            // comparison key.
            ThemeLayer.ThemeType type = app.getPhotoClips().get(0).getTheme();
            String typeName = null;
            switch (type) {
                case THEME_2D:
                    typeName = app.getPhotoClips().get(0).getAnimation().getEffectList().toString();
                    break;
                case THEME_3D:
                    typeName = app.getPhotoClips().get(0).getFilter().getEffectList().toString();
                    break;
                case THEME_MIX:
                    typeName = app.getPhotoClips().get(0).getMask().getEffectList().toString();
                    break;
            }

            // Index 0 is compared with itself and always matches. A clip of another kind sets the
            // flag without any string comparison. The flag is never cleared, so one mismatch is
            // enough: clips 2D, 2D, 3D return true at index 2.
            for (int i = 0; i < app.getPhotoClips().size(); i++) {
                if (type == app.getPhotoClips().get(i).getTheme()) {
                    switch (type) {
                        case THEME_2D:
                            if (!typeName.equalsIgnoreCase(app.getPhotoClips().get(i).getAnimation().getEffectList().toString()))
                                hasStyleNotMatching = true;
                            break;
                        case THEME_3D:
                            if (!typeName.equalsIgnoreCase(app.getPhotoClips().get(i).getFilter().getEffectList().toString()))
                                hasStyleNotMatching = true;
                            break;
                        case THEME_MIX:
                            if (!typeName.equalsIgnoreCase(app.getPhotoClips().get(i).getMask().getEffectList().toString()))
                                hasStyleNotMatching = true;
                            break;
                    }
                } else {
                    hasStyleNotMatching = true;
                }
            }
        }

        return hasStyleNotMatching;
    }

    /**
     * Removes the cached directory for the given theme kind on a new background thread, so the tap
     * handler returns before the deletion finishes. A null argument does nothing.
     */
    private void reportTheme(String styleType) {
        if (styleType != null) {
            new Thread() {
                @Override
                public void run() {
                    AppCache.deleteThemeDir(styleType);
                }
            }.start();

        }
    }

    /**
     * Handles a tap on a 2D entry in one of three ways. In multi mode with mismatched clips it
     * asks first. In multi mode otherwise it applies at once. In single mode it previews, but only
     * once music is ready.
     */
    private void onThemeClick2D(final int index, View v) {
        if (multiMode) {
            if (hasMismatchedThemes()) {
                // A new dialog is built on each tap from the shared confirm layout. The close and
                // negative buttons only dismiss it, leaving the project unchanged.
                final Dialog dialog = new Dialog(activity, ResourceIdsK.dialogStyle);
                dialog.setContentView(LayoutRes.dialogConfirm);
                // A transparent window background lets the dialog layout's own background show
                // instead of the default window frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().getDecorView().setSystemUiVisibility(4866);
                dialog.setCancelable(true);
                TextView tvTitle, tvMessage, btNegative, btPositive;
                View btnClose;
                tvTitle = (TextView) dialog.findViewById(ViewIds.dialogTitle);
                tvTitle.setText(activity.getString(StringIds.dialogTitleText));

                tvMessage = (TextView) dialog.findViewById(ViewIds.dialogMessage);
                tvMessage.setText(activity.getString(StringIds.dialogMessageText));
                btnClose = dialog.findViewById(ViewIds.dialogClose);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                btNegative = (TextView) dialog.findViewById(ViewIds.dialogNegative);
                btNegative.setText(activity.getString(StringIds.negativeText));
                btNegative.setOnClickListener(v1 -> {
                    dialog.dismiss();
                });
                btPositive = (TextView) dialog.findViewById(ViewIds.dialogPositive);
                btPositive.setText(activity.getString(StringIds.positiveText));
                // The positive button dismisses the dialog first, then re-checks the name, so
                // confirming the theme that is already applied changes nothing.
                btPositive.setOnClickListener(v12 -> {
                    dialog.dismiss();
                    if (!app.themeName.equalsIgnoreCase(themes2D.get(index).getEffectList().toString())) {
                        reportTheme("THEME_2D");
                        // The shared image path list is cleared before the new layer is built and
                        // the clips replaced, so the reload that follows starts from an empty
                        // list.
                        MyApplication.imagePaths.clear();
                        ThemeLayer theme = new ThemeLayer();
                        theme.setTheme(ThemeLayer.ThemeType.THEME_2D);
                        theme.setLayerId(themes2D.get(index).getStyleId());
                        theme.setAnimation(themes2D.get(index));
                        // themeName is updated before notifyDataSetChanged, so the rebind moves
                        // the checked mark to this entry.
                        app.themeName = themes2D.get(index).getEffectList().toString();
                        app.replaceUnselectedPhotoClips(theme);
                        activity.refreshTimeline();
                        activity.reloadAllData(25,false,false);
                        notifyDataSetChanged();
                    }
                });
                dialog.show();
            } else {
                // Follows the same apply steps as the confirmed path, with no dialog, when the
                // clips agree or there are at most two.
                DebugLog.log("Check click  theme: " + app.themeName + "  theme click: " + themes2D.get(index).getEffectList().toString());
                if (!app.themeName.equalsIgnoreCase(themes2D.get(index).getEffectList().toString())) {
                    reportTheme("THEME_2D");
                    MyApplication.imagePaths.clear();
                    ThemeLayer theme = new ThemeLayer();
                    theme.setTheme(ThemeLayer.ThemeType.THEME_2D);
                    theme.setLayerId(themes2D.get(index).getStyleId());
                    theme.setAnimation(themes2D.get(index));
                    DebugLog.log("Check click  theme IN");
                    app.themeName = themes2D.get(index).getEffectList().toString();
                    app.replaceUnselectedPhotoClips(theme);
                    activity.refreshTimeline();
                    activity.reloadAllData(26,false,false);
                    DebugLog.log("Check click  theme IN 1");
                    notifyDataSetChanged();
                }
            }
        } else {
            DebugLog.log("Single Theme Select 2D");
            // Single mode does nothing but show a toast until the shared music-ready flag is set.
            if (MyApplication.isMusicReady) {
                // Tapping the entry that is already selected, or tapping while projectSettings is
                // null, leaves everything unchanged.
                if (!app.singleThemeName.equalsIgnoreCase(themes2D.get(index).getEffectList().toString()) && app.projectSettings != null) {
                    app.singleThemeName = themes2D.get(index).getEffectList().toString();

                    // singleThemeName is set before the rebind so the highlight moves at once. The
                    // layer built below only goes to the preview and is not applied to the clips
                    // here.
                    notifyDataSetChanged();
                    final ThemeLayer theme = new ThemeLayer();
                    theme.setTheme(ThemeLayer.ThemeType.THEME_2D);
                    theme.setLayerId(themes2D.get(index).getStyleId());
                    theme.setAnimation(themes2D.get(index));
                    // A new PreviewController is created for each selection and given the layer
                    // for its buttons.
                    new PreviewController(activity,theme).bindButtons();
                }
            } else {
                ToastUtil.showToast(activity, activity.getString(StringIds.notReadyMessage));
            }
        }
    }
    /**
     * Mirrors the 2D handler for Theme3D entries, which are stored through setFilter and use the
     * "THEME_3D" cache key and their own reload code.
     */
    private void onThemeClick3D(final int index, View v) {
        if (multiMode) {
            if (hasMismatchedThemes()) {
                final Dialog dialog = new Dialog(activity, ResourceIdsK.dialogStyle);
                dialog.setContentView(LayoutRes.dialogConfirm);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().getDecorView().setSystemUiVisibility(4866);
                dialog.setCancelable(true);
                TextView tvTitle, tvMessage, btNegative, btPositive;
                View btnClose;
                tvTitle = (TextView) dialog.findViewById(ViewIds.dialogTitle);
                tvTitle.setText(activity.getString(StringIds.dialogTitleText));

                tvMessage = (TextView) dialog.findViewById(ViewIds.dialogMessage);
                tvMessage.setText(activity.getString(StringIds.dialogMessageText));
                btnClose = dialog.findViewById(ViewIds.dialogClose);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                btNegative = (TextView) dialog.findViewById(ViewIds.dialogNegative);
                btNegative.setText(activity.getString(StringIds.negativeText));
                btNegative.setOnClickListener(v1 -> {
                    dialog.dismiss();
                });
                btPositive = (TextView) dialog.findViewById(ViewIds.dialogPositive);
                btPositive.setText(activity.getString(StringIds.positiveText));
                btPositive.setOnClickListener(v12 -> {
                    dialog.dismiss();
                    // Confirming the theme that is already applied only closes the dialog, and the
                    // clips are left as they are.
                    if (!app.themeName.equalsIgnoreCase(themes3D.get(index).getEffectList().toString())) {
                        reportTheme("THEME_3D");
                        MyApplication.imagePaths.clear();
                        ThemeLayer theme = new ThemeLayer();
                        theme.setTheme(ThemeLayer.ThemeType.THEME_3D);
                        theme.setLayerId(themes3D.get(index).getStyleId());
                        theme.setFilter(themes3D.get(index));
                        app.themeName = themes3D.get(index).getEffectList().toString();
                        app.replaceUnselectedPhotoClips(theme);
                        activity.refreshTimeline();
                        activity.reloadAllData(27,false,false);
                        notifyDataSetChanged();
                    }
                });
                dialog.show();

            } else {
                // Runs when the clips agree or there are at most two: the 3D theme is applied
                // without asking.
                if (!app.themeName.equalsIgnoreCase(themes3D.get(index).getEffectList().toString())) {
                    reportTheme("THEME_3D");
                    MyApplication.imagePaths.clear();
                    ThemeLayer theme = new ThemeLayer();
                    theme.setTheme(ThemeLayer.ThemeType.THEME_3D);
                    theme.setLayerId(themes3D.get(index).getStyleId());
                    theme.setFilter(themes3D.get(index));
                    app.themeName = themes3D.get(index).getEffectList().toString();
                    app.replaceUnselectedPhotoClips(theme);
                    activity.refreshTimeline();
                    activity.reloadAllData(28,false,false);
                    notifyDataSetChanged();
                }
            }
        } else {
            DebugLog.log("Single Theme Select 3D");
            // Like the 2D case, single mode needs the music-ready flag. Without it a toast is
            // shown and nothing changes.
            if (MyApplication.isMusicReady) {
                if (!app.singleThemeName.equalsIgnoreCase(themes3D.get(index).getEffectList().toString()) && app.projectSettings != null) {
                    app.singleThemeName = themes3D.get(index).getEffectList().toString();
                    notifyDataSetChanged();
                    app.projectSettings.getIndex();
                    final ThemeLayer theme = new ThemeLayer();
                    theme.setTheme(ThemeLayer.ThemeType.THEME_3D);
                    theme.setLayerId(themes3D.get(index).getStyleId());
                    theme.setFilter(themes3D.get(index));
                    new PreviewController(activity,theme).bindButtons();
                }
            } else {
                ToastUtil.showToast(activity, activity.getString(StringIds.notReadyMessage));
            }
        }

    }

    /**
     * Mirrors the 2D handler for mix entries, stored through setMask. Here the clips are replaced
     * before themeName is updated, and notifyDataSetChanged still comes after both.
     */
    private void onThemeClickMix(final int index, View v) {
        if (multiMode) {
            if (hasMismatchedThemes()) {
                final Dialog dialog = new Dialog(activity, ResourceIdsK.dialogStyle);
                dialog.setContentView(LayoutRes.dialogConfirm);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().getDecorView().setSystemUiVisibility(4866);
                dialog.setCancelable(true);
                TextView tvTitle, tvMessage, btNegative, btPositive;
                View btnClose;
                tvTitle = (TextView) dialog.findViewById(ViewIds.dialogTitle);
                tvTitle.setText(activity.getString(StringIds.dialogTitleText));

                tvMessage = (TextView) dialog.findViewById(ViewIds.dialogMessage);
                tvMessage.setText(activity.getString(StringIds.dialogMessageText));
                btNegative = (TextView) dialog.findViewById(ViewIds.dialogNegative);
                btNegative.setText(activity.getString(StringIds.negativeText));
                btNegative.setOnClickListener(v1 -> {
                    dialog.dismiss();
                });
                // The close button is wired after the negative one, but both only dismiss the
                // dialog.
                btnClose = dialog.findViewById(ViewIds.dialogClose);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                btPositive = (TextView) dialog.findViewById(ViewIds.dialogPositive);
                btPositive.setText(activity.getString(StringIds.positiveText));
                btPositive.setOnClickListener(v12 -> {
                    dialog.dismiss();
                    // If the chosen mix entry is already the applied theme, confirming does
                    // nothing beyond closing the dialog.
                    if (!app.themeName.equalsIgnoreCase(mixThemes.get(index).getEffectList().toString())) {
                        reportTheme("THEME_MIX");
                        MyApplication.imagePaths.clear();
                        ThemeLayer theme = new ThemeLayer();
                        theme.setTheme(ThemeLayer.ThemeType.THEME_MIX);
                        theme.setLayerId(mixThemes.get(index).getStyleId());
                        theme.setMask(mixThemes.get(index));
                        app.replaceUnselectedPhotoClips(theme);
                        app.themeName = mixThemes.get(index).getEffectList().toString();
                        activity.refreshTimeline();
                        activity.reloadAllData(29,false,false);
                        notifyDataSetChanged();
                    }
                });
                dialog.show();

            } else {
                // Applies the mix theme directly when there are at most two clips or they all
                // match.
                if (!app.themeName.equalsIgnoreCase(mixThemes.get(index).getEffectList().toString())) {
                    reportTheme("THEME_MIX");
                    MyApplication.imagePaths.clear();
                    ThemeLayer theme = new ThemeLayer();
                    theme.setTheme(ThemeLayer.ThemeType.THEME_MIX);
                    theme.setLayerId(mixThemes.get(index).getStyleId());
                    theme.setMask(mixThemes.get(index));
                    app.replaceUnselectedPhotoClips(theme);
                    app.themeName = mixThemes.get(index).getEffectList().toString();
                    activity.refreshTimeline();
                    activity.reloadAllData(30,false,false);
                    notifyDataSetChanged();
                }
            }
        } else {
            DebugLog.log("Single Theme Select Mix");
            if (MyApplication.isMusicReady) {
                if (!app.singleThemeName.equalsIgnoreCase(mixThemes.get(index).getEffectList().toString()) && app.projectSettings != null) {
                    app.singleThemeName = mixThemes.get(index).getEffectList().toString();
                    // The clip index from projectSettings is used to read that clip's theme for
                    // the log, so it must be a valid position in the photo clip list or get
                    // throws.
                    int indexChange = app.projectSettings.getIndex();
                    DebugLog.log("indexChange: " + indexChange);
                    DebugLog.log("Theme Currently of " + indexChange + " : " + app.getPhotoClips().get(indexChange).getTheme().toString());
                    notifyDataSetChanged();
                    final ThemeLayer theme = new ThemeLayer();
                    theme.setTheme(ThemeLayer.ThemeType.THEME_MIX);
                    theme.setLayerId(mixThemes.get(index).getStyleId());
                    theme.setMask(mixThemes.get(index));
                    new PreviewController(activity,theme).bindButtons();
                }
            } else {
                ToastUtil.showToast(activity, activity.getString(StringIds.notReadyMessage));
            }
        }
    }

    /**
     * Drops the lists, the activity and the application reference. Afterwards getItemCount,
     * onBindViewHolder and the click handlers would dereference null, so the adapter can no longer
     * be shown.
     */
    public void releaseThemes() {
        themes2D = null;
        themes3D = null;
        mixThemes = null;
        activity = null;
        app = null;

    }

    /**
     * Binds the entry at this position. Its thumbnail is loaded with Glide, tied to the activity's
     * lifecycle, and its highlight follows a name match. Both highlight branches set all four
     * properties because a recycled holder keeps the previous entry's state. The lint suppression
     * allows capturing the position in the listener. That is workable because this class never
     * adds to or removes from the lists after construction.
     */
    @Override
    public void onBindViewHolder(final ThemeViewHolder holder, @SuppressLint("RecyclerView") final int index) {

        switch (themeType) {
            case THEME_2D:
                Theme2D theme = themes2D.get(index);
                Glide.with(activity).load(theme.getNameRes()).into(holder.thumbnail);
                if (multiMode) {
                    // Case-insensitive match against the project-wide name. Only the matching
                    // entry gets the checked box, the selected colors and the border width.
                    if (app.themeName.equalsIgnoreCase(themes2D.get(index).getEffectList().toString())) {
                        DebugLog.log("Check currently click this theme");
                        holder.checkBox.setChecked(true);
                        holder.titleText.setTextColor(activity.getColor(ColorRes.selectedText));
                        holder.thumbnail.setBorderColor(ContextCompat.getColor(activity, ColorRes.selectedBorder));
                        holder.thumbnail.setBorderWidth(borderWidth);
                    } else {
                        // A zero border width hides the border on entries that are not selected.
                        holder.checkBox.setChecked(false);
                        holder.titleText.setTextColor(activity.getColor(ColorRes.normalText));
                        holder.thumbnail.setBorderColor(ContextCompat.getColor(activity, ColorRes.normalBorder));
                        holder.thumbnail.setBorderWidth(0);
                    }
                } else {
                    // In single mode the comparison uses the separately stored single-theme name
                    // instead.
                    if (app.singleThemeName.equalsIgnoreCase(themes2D.get(index).getEffectList().toString())) {
                        DebugLog.log("Check currently click this theme");
                        holder.checkBox.setChecked(true);
                        holder.titleText.setTextColor(activity.getColor(ColorRes.selectedText));
                        holder.thumbnail.setBorderColor(ContextCompat.getColor(activity, ColorRes.selectedBorder));
                        holder.thumbnail.setBorderWidth(borderWidth);
                    } else {
                        holder.checkBox.setChecked(false);
                        holder.titleText.setTextColor(activity.getColor(ColorRes.normalText));
                        holder.thumbnail.setBorderColor(ContextCompat.getColor(activity, ColorRes.normalBorder));
                        holder.thumbnail.setBorderWidth(0);
                    }
                }
                // The title is the enum constant's toString, and the thumbnail comes from its name
                // resource.
                holder.titleText.setText(theme.toString());
                // The listener goes on the click-area view, not the whole item, and captures this
                // bind's position.
                holder.selectedMark.setOnClickListener(v -> onThemeClick2D(index, v));
                break;
            case THEME_3D:
                // The 3D branch repeats the same highlight rules with the filter list.
                Theme3D theme3d = themes3D.get(index);
                Glide.with(activity).load(theme3d.getNameRes()).into(holder.thumbnail);
                if (multiMode) {
                    if (app.themeName.equalsIgnoreCase(themes3D.get(index).getEffectList().toString())) {
                        DebugLog.log("Check currently click this theme");
                        holder.checkBox.setChecked(true);
                        holder.titleText.setTextColor(activity.getColor(ColorRes.selectedText));
                        holder.thumbnail.setBorderColor(ContextCompat.getColor(activity, ColorRes.selectedBorder));
                        holder.thumbnail.setBorderWidth(borderWidth);
                    } else {
                        holder.checkBox.setChecked(false);
                        holder.titleText.setTextColor(activity.getColor(ColorRes.normalText));
                        holder.thumbnail.setBorderColor(ContextCompat.getColor(activity, ColorRes.normalBorder));
                        holder.thumbnail.setBorderWidth(0);
                    }
                } else {
                    if (app.singleThemeName.equalsIgnoreCase(themes3D.get(index).getEffectList().toString())) {
                        DebugLog.log("Check currently click this theme");
                        holder.checkBox.setChecked(true);
                        holder.titleText.setTextColor(activity.getColor(ColorRes.selectedText));
                        holder.thumbnail.setBorderColor(ContextCompat.getColor(activity, ColorRes.selectedBorder));
                        holder.thumbnail.setBorderWidth(borderWidth);
                    } else {
                        holder.checkBox.setChecked(false);
                        holder.titleText.setTextColor(activity.getColor(ColorRes.normalText));
                        holder.thumbnail.setBorderColor(ContextCompat.getColor(activity, ColorRes.normalBorder));
                        holder.thumbnail.setBorderWidth(0);
                    }
                }
                holder.titleText.setText(theme3d.toString());
                holder.selectedMark.setOnClickListener(v -> onThemeClick3D(index, v));
                break;
            case THEME_MIX:
                // The mix branch repeats the same highlight rules with the transition list.
                TransitionEffect theme4 = mixThemes.get(index);
                Glide.with(activity).load(theme4.getNameRes()).into(holder.thumbnail);
                if (multiMode) {
                    if (app.themeName.equalsIgnoreCase(mixThemes.get(index).getEffectList().toString())) {
                        DebugLog.log("Check currently click this theme");
                        holder.checkBox.setChecked(true);
                        holder.titleText.setTextColor(activity.getColor(ColorRes.selectedText));
                        holder.thumbnail.setBorderColor(ContextCompat.getColor(activity, ColorRes.selectedBorder));
                        holder.thumbnail.setBorderWidth(borderWidth);
                    } else {
                        holder.checkBox.setChecked(false);
                        holder.titleText.setTextColor(activity.getColor(ColorRes.normalText));
                        holder.thumbnail.setBorderColor(ContextCompat.getColor(activity, ColorRes.normalBorder));
                        holder.thumbnail.setBorderWidth(0);
                    }
                } else {
                    if (app.singleThemeName.equalsIgnoreCase(mixThemes.get(index).getEffectList().toString())) {
                        DebugLog.log("Check currently click this theme");
                        holder.checkBox.setChecked(true);
                        holder.titleText.setTextColor(activity.getColor(ColorRes.selectedText));
                        holder.thumbnail.setBorderColor(ContextCompat.getColor(activity, ColorRes.selectedBorder));
                        holder.thumbnail.setBorderWidth(borderWidth);
                    } else {
                        holder.checkBox.setChecked(false);
                        holder.titleText.setTextColor(activity.getColor(ColorRes.normalText));
                        holder.thumbnail.setBorderColor(ContextCompat.getColor(activity, ColorRes.normalBorder));
                        holder.thumbnail.setBorderWidth(0);
                    }
                }
                holder.titleText.setText(theme4.toString());
                holder.selectedMark.setOnClickListener(v -> onThemeClickMix(index, v));
                break;
        }

    }

    /**
     * Each cell is sized from the screen width. For a 1080 px screen: width 1080 / 6 = 180, height
     * 180 * 5 / 4 = 225, and each margin 180 / 20 = 9 px.
     */
    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = inflater.inflate(LayoutRes.itemTheme, parent, false);
        int width = (int) (ScreenMetrics.screenWidth / 6.0f);
        int height = width * 5 / 4;
        // FrameLayout.LayoutParams is used through its MarginLayoutParams type so the margins can
        // be set before it replaces the inflated layout params.
        ViewGroup.MarginLayoutParams margin = new FrameLayout.LayoutParams(width, height);
        margin.setMargins(width / 20, width / 20, width / 20, width / 20);
        mView.setLayoutParams(margin);
        return new ThemeViewHolder(mView);
    }


    /**
     * Reports the size of the list for the constructed kind. The final return of 0 covers any
     * other enum value.
     */
    @Override
    public int getItemCount() {
        switch (themeType) {
            case THEME_2D:
                return themes2D.size();
            case THEME_3D:
                return themes3D.size();
            case THEME_MIX:
                return mixThemes.size();
        }
        return 0;
    }

    /**
     * Looks up the cell's child views once per inflated item, so binding only sets their state.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout container;
        private RoundedImageView thumbnail;
        private TextView titleText;
        CheckBox checkBox;
        private View selectedMark;
        private View itemRoot;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(ViewIds.themeContainer);
            checkBox = (CheckBox) itemView.findViewById(ViewIds.themeCheckBox);
            thumbnail = (RoundedImageView) itemView.findViewById(ViewIds.themeThumbnail);
            titleText = (TextView) itemView.findViewById(ViewIds.themeTitle);
            selectedMark = itemView.findViewById(ViewIds.themeClickArea);
            itemRoot = itemView;

        }
    }

    // Previews the currently selected single theme of the given kind (0 = 2D, 1 = 3D, 2 = mix) and scrolls to it.
    public void previewThemeAt(int type) {
        // The work is posted with a 1 ms delay to a Handler on the calling thread's looper, so it
        // runs after the current message finishes. The type argument must match the constructed
        // kind, because only that list is non-null. The inner break stops at the first name match,
        // which is both previewed and scrolled to. No match, or a type outside 0 to 2, does
        // nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 0:
                        for (int i = 0; i < themes2D.size(); i++) {
                            if (app.singleThemeName.equalsIgnoreCase(themes2D.get(i).getEffectList().toString())) {
                                ThemeLayer tmpTheme = new ThemeLayer();
                                tmpTheme.setTheme(ThemeLayer.ThemeType.THEME_2D);
                                tmpTheme.setLayerId(themes2D.get(i).getStyleId());
                                tmpTheme.setAnimation(themes2D.get(i));
                                new PreviewController(activity, tmpTheme).bindButtons();
                                activity.scrollStickerTo(i);
                                break;
                            }
                        }
                        break;
                    case 1:
                        for (int i = 0; i < themes3D.size(); i++) {
                            if (app.singleThemeName.equalsIgnoreCase(themes3D.get(i).getEffectList().toString())) {
                                ThemeLayer tmpTheme = new ThemeLayer();
                                tmpTheme.setTheme(ThemeLayer.ThemeType.THEME_3D);
                                tmpTheme.setLayerId(themes3D.get(i).getStyleId());
                                tmpTheme.setFilter(themes3D.get(i));
                                new PreviewController(activity, tmpTheme).bindButtons();
                                activity.scrollStickerTo(i);
                                break;
                            }
                        }
                        break;
                    case 2:
                        for (int i = 0; i < mixThemes.size(); i++) {
                            if (app.singleThemeName.equalsIgnoreCase(mixThemes.get(i).getEffectList().toString())) {
                                ThemeLayer tmpTheme = new ThemeLayer();
                                tmpTheme.setTheme(ThemeLayer.ThemeType.THEME_MIX);
                                tmpTheme.setLayerId(mixThemes.get(i).getStyleId());
                                tmpTheme.setMask(mixThemes.get(i));
                                new PreviewController(activity, tmpTheme).bindButtons();
                                activity.scrollStickerTo(i);
                                break;
                            }
                        }
                        break;
                }
            }
        }, 1L);
    }

}

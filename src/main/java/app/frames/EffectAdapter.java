/*
 * Fills a RecyclerView with a synthetic "No Effect" row followed by the cached effect items whose
 * category equals the one passed in, drawing each row's thumbnail, name and selected state.
 * Binding any row after the first hands a file-existence check to a background pool. Its result is
 * posted back to the main thread and changes the loading overlay only if the overlay's tag still
 * holds that position, because recycled views may be rebound in the meantime. Tapping an unchecked
 * row calls applyEffect, which stops the preview and stores the effect id in the application
 * object. Row 0 then clears the applied effects, while other rows start a download gated by the
 * shared isAdRequested flag.
 */
package app.frames;

import static android.view.View.GONE;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.DebugLog;
import app.ads.ScreenMetrics;
import app.media2.AppCache;
import app.resources.ids.ColorRes;
import app.resources.ids.LayoutRes;
import app.resources.ids.ViewIds;
import app.download.SlideshowAssetManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.owl93.dpb.CircularProgressView;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.shapeimageview.RoundedImageView;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivity;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.utils.ExtractVideoFrame;

import editor.model.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ads.NetworkChecker;

import cache.AdsCache;
import cache.CacheItem;

import ui.filter.DensityUtil;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {

    /**
     * Replaced wholesale by loadEffects; position 0 is always the synthetic no-effect entry, so
     * list indices and adapter positions match.
     */
    private ArrayList<CacheItem> effects;
    private final LayoutInflater inflater;
    private final Bitmap placeholderBitmap;
    private RequestManager requestManager;
    /**
     * A cached pool creates threads on demand, so file checks from many binds can run at once and
     * finish in any order; the tag check in checkFileExists absorbs that.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private int borderWidth;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public MyApplication app;
    public PreviewActivity activity;
    private String category;
    int selectedIndex=0;

    public EffectAdapter(PreviewActivity activity, String category) {
        app=MyApplication.getInstance();
        this.activity = activity; this.category= category;
        this.inflater = LayoutInflater.from(activity);
        this.requestManager = Glide.with(activity);
        // Row 0 has no thumbnail URL, so it shows this 150x150 solid-colour bitmap instead.
        int w=150;
        placeholderBitmap = BitmapUtils.createSolidBitmap(w, w,
                activity.getColor(ColorRes.placeholderColor));
        // The 2dp border is converted to pixels once and applied only to the thumbnail of the row
        // whose id matches the current selection.
        this.borderWidth= DensityUtil.dpToPx(activity, 2);
        // The list is filled in the constructor so getItemCount is valid before the first layout
        // pass.
        loadEffects();
    }

    public void applyEffect(int position,
                             CacheItem effect,
                             EffectViewHolder clickableView) {
        activity.stopPreview();

        // Setting the id first matters because onBindViewHolder compares every row's id against
        // effectIndex, so the notifyDataSetChanged below redraws the new selection.
        app.effectIndex = effect.getId();
        // This is the same location checkFileExists tests, so a file already present there skips
        // the network check below.
        File bannerCacheFile = new File(AppCache.tempResourceDir, effect.getFileName());


        if (position == 0) {

            // cancelExtraction reports whether an extraction was actually stopped; only then is
            // the pending output path cleaned up.
            boolean cancelled = new ExtractVideoFrame().cancelExtraction();
            MyApplication.isAdRequested = true;
            // The shared list is emptied and passed to the activity, which applies "no effects" to
            // the preview.
            app.effects.clear();
            activity.applyEffects(app.effects, true);
            notifyDataSetChanged();

            if (cancelled) {
                // The Handler is created on the calling thread, the UI thread for a click, and
                // runs the cleanup one second later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String path = null;
                        // pendingTimestamp may be null; its first element holds the path whose
                        // files are deleted recursively, and the field is reset either way.
                        if (MyApplication.pendingTimestamp != null) {
                            path = MyApplication.pendingTimestamp.first;
                        }

                        if (!TextUtils.isEmpty(path)) {
                            AppCache.deleteRecursive(new File(path));
                        }
                        MyApplication.pendingTimestamp = null;
                    }
                }, 1000); //1000L is the delay time in milliseconds.
            }

        } else if (bannerCacheFile.exists() || (!bannerCacheFile.exists() && NetworkChecker.isConnected(activity, !bannerCacheFile.exists()))) {

            // Only the first tap starts a download; while the flag stays true, later taps just
            // log.
            if (!MyApplication.isAdRequested) {
                MyApplication.isAdRequested = true;
                // The overlay is hidden and the row's progress view goes to the download manager,
                // which drives it during the download.
                clickableView.loadingLayout.setVisibility(View.GONE);
                new SlideshowAssetManager(activity).downloadItem(effect, clickableView.progressView);
            } else
                DebugLog.log(" clickableView isSelectingEffect = " + MyApplication.isAdRequested);
        }
    }

    public CacheItem getEffect(int position) {
        return effects.get(position);
    }

    /**
     * The result is the no-effect entry plus every AdsCache item whose category equals this
     * adapter's category, in cache order; for example, 5 cached items with 2 matching give 3 rows.
     */
    public void loadEffects() {
        effects = new ArrayList<>();
        effects.clear();

        // The placeholder entry has an empty category and thumbnail URL; onBindViewHolder
        // special-cases position 0 rather than reading these values.
        CacheItem effect = new CacheItem();
        effect.setName("No Effect");
        effect.setCategory("");
        effect.setThumbnailUrl("");
        effects.add(effect);

        if (AdsCache.effectItems.size() > 0) {
            DebugLog.log("Clear1 z2: "+ AdsCache.effectItems.size());
            for (int i=0;i<AdsCache.effectItems.size();i++) {
                if(AdsCache.effectItems.get(i).getCategory().equals(category))
                        effects.add(AdsCache.effectItems.get(i));
            }
        }

    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {

        // Row 0 clears the overlay tag so that a pending file check from the view's earlier
        // position fails its tag comparison and leaves the overlay hidden.
        CacheItem effect = getEffect(position);

        holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);

        // Set effect name
        holder.nameText.setText(effect.getName());
        if (position == 0) {

            holder.loadingLayout.setVisibility(GONE);
            holder.loadingLayout.setTag(null);

            holder.progressView.setVisibility(GONE);
            holder.thumbnail.setImageBitmap(placeholderBitmap);
        } else {
            // The thumbnail URL is loaded asynchronously; progress is hidden and the overlay's
            // visibility is decided later by scheduleFileCheck.
            Glide.with(activity).load(effect.getThumbnailUrl()).into(holder.thumbnail);

            holder.progressView.setVisibility(GONE);
            scheduleFileCheck(position, holder.loadingLayout);
        }

        // Selection is decided by id equality with app.effectIndex, not by position, so the
        // highlight follows the effect even if list order changes.
        if (effect.getId() == app.effectIndex) {

            // Check effect radio button
            holder.checkBox.setChecked(true);
            holder.nameText.setTextColor(activity.getColor(ColorRes.selectedText));
            holder.thumbnail.setBorderWidth(borderWidth);
            holder.thumbnail.setBorderColor(activity.getColor(ColorRes.selectedBorder));

        } else {

            // Uncheck effect radio button
            holder.checkBox.setChecked(false);
            holder.nameText.setTextColor(activity.getColor(ColorRes.normalText));
            holder.thumbnail.setBorderWidth(0);
            holder.thumbnail.setBorderColor(activity.getColor(ColorRes.normalBorder));
        }
        // The listener captures the bind-time position and effect; a rebind replaces it with fresh
        // values.
        holder.clickArea.setOnClickListener(view -> {
            onItemClick(holder, position, effect, view);
        });
    }

    @Override
    public EffectAdapter.EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Tiles are one sixth of the screen wide, 5:4 tall and have margins of one twentieth of
        // the width; for a 1080px screen that gives 180x225 with 9px margins.
        View view = inflater.inflate(LayoutRes.effectItemLayout, parent, false);

        int w = (int) (ScreenMetrics.screenWidth / 6.0f);
        int h = (w * 5) / 4;
        int p = (w/20);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.setMargins(p, p, p, p);
        view.setLayoutParams(params);

        return new EffectViewHolder(view);
    }

    /**
     * The checkbox is hidden on creation but its checked state is still the selection flag that
     * onItemClick reads to ignore taps on the current effect.
     */
    public class EffectViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        private RoundedImageView thumbnail;
        private TextView nameText;
        private RelativeLayout itemContainer;
        private LinearLayout loadingLayout;
        private CircularProgressView progressView;
        private View clickArea;
        private View rootView;

        public EffectViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(ViewIds.checkBox);
            thumbnail = itemView.findViewById(ViewIds.thumbnail);
            nameText = itemView.findViewById(ViewIds.nameText);
            itemContainer = itemView.findViewById(ViewIds.itemContainer);
            loadingLayout = itemView.findViewById(ViewIds.loadingLayout);
            progressView = itemView.findViewById(ViewIds.progressView);
            nameText.setVisibility(View.VISIBLE);
            checkBox.setVisibility(GONE);
            clickArea = itemView.findViewById(ViewIds.clickArea);
            this.rootView=itemView;
        }
    }

    /**
     * The tag is set synchronously on the calling thread before the job is queued, so the latest
     * bind of a layout always owns it.
     */
    public void scheduleFileCheck(int position, LinearLayout loadingLayout) {
        loadingLayout.setTag(position);
        this.executor.submit(() -> {
            checkFileExists(position, loadingLayout);
        });
    }

    /**
     * Runs on a pool thread; the size check covers a list that has shrunk since the bind, in which
     * case the overlay is left unchanged.
     */
    private void checkFileExists(int i, LinearLayout linearLayout) {

        // Preventing Index out of bound
        if (effects.size() > i ) {
            boolean exists = new File(AppCache.tempResourceDir, getEffect(i).getFileName()).exists();
            // An existing file makes the task hide the overlay, while a missing one shows it.
            EffectVisibilityTask task = new EffectVisibilityTask(this, exists, linearLayout);
            this.mainHandler.post(() -> {
                // The tag equals this position only if the layout has not been rebound or cleared,
                // as row 0 does, since the check was scheduled.
                if (Integer.valueOf(i).equals(linearLayout.getTag())) {
                    task.run();
                }
            });
        }
    }

    private void onItemClick(EffectViewHolder holder, int position, CacheItem effect, View view) {

        // The selected row's checkbox is checked, so tapping the current effect again does
        // nothing.
        if(holder.checkBox.isChecked()) return;
        applyEffect(position, effect, holder);
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }
}

/*
 * Shows the application's clip list as thumbnail tiles, optionally followed by an "add more" tile,
 * with layout driven by mode, canAddMore and selectMode. loadItems wraps each kept clip in a
 * ProjectSettings that stores the clip's original index, so adapter position and clip index can
 * differ. Every click handler stores the position in a view tag and maps it back through getIndex.
 * Thumbnail work is queued on one shared background thread, which reads file metadata and then
 * hands the image request back to the UI thread. refreshItems rebuilds the list and redraws every
 * row.
 */
package app.frames;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.shapeimageview.RoundedImageView;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivity;

import editor.model.ProjectSettings;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ui.filter.DensityUtil;

public class SlideshowImageAdapter extends RecyclerView.Adapter<SlideshowImageAdapter.ImageViewHolder> {

    /**
     * Static, so all instances share one thread, and thumbnail jobs run one at a time in the order
     * rows were bound.
     */
    private static final ExecutorService thumbnailExecutor = Executors.newSingleThreadExecutor();
    private ArrayList<ProjectSettings> items = new ArrayList<>();
    /**
     * Changes which clips mode 1 highlights; setting it does not rebind rows, so the new value
     * shows only on the next bind.
     */
    private boolean selectMode = false;
    /**
     * Debounce for the remove button; set on tap and cleared 750 ms later, so taps inside that
     * window are ignored.
     */
    private boolean clickLocked = false;
    public PreviewActivity activity;
    private RequestManager requestManager;
    private LayoutInflater inflater;
    private boolean canAddMore;
    /**
     * Value 1 switches image tiles to the replace/selection layout; other values use the
     * canAddMore rules in onBindViewHolder.
     */
    private int mode;
    public MyApplication app;

    public SlideshowImageAdapter(PreviewActivity activity, boolean canAddMore, int mode) {
        this.activity = activity;
        this.canAddMore = canAddMore;
        this.mode = mode;
        this.inflater = LayoutInflater.from(activity);
        this.requestManager = Glide.with(activity);
        app=MyApplication.getInstance();
        loadItems();
    }

    /**
     * A clip is left out when the matching entry of the transition-flag list has first set to
     * true; clips beyond that list's length are kept. For example, with 4 clips and flags [false,
     * true], clips 0, 2 and 3 become positions 0, 1 and 2.
     */
    private void loadItems() {

        items = new ArrayList<>();
        if (MyApplication.getClips().size() > 0 ) {
            for (int i = 0; i < MyApplication.getClips().size(); i++) {
                ProjectSettings item = new ProjectSettings();

                item.setIndex(i);
                item.setMediaItem(MyApplication.getClips().get(i));
                item.setItemType(ProjectSettings.ItemType.IMAGE);
                // Clips whose flag is set are left out
                boolean flag=true;
                if(app.getTransitionFlags().size()>i){
                    flag = !app.getTransitionFlags().get(i).first;
                }
                if (flag) items.add(item);
            }
        }

        // The trailing tile is added when canAddMore is false, or when it is true and the clip
        // count is below app.clipCount. With canAddMore set, 5 clips and clipCount 5, no tile is
        // added. Its index is its own position, not a clip index.
        if(app!=null) {
            if (!canAddMore || (canAddMore
                    && MyApplication.getClips().size() < app.clipCount)) {
            ProjectSettings item = new ProjectSettings();
            item.setIndex(items.size());
            item.setItemType(ProjectSettings.ItemType.ADD_MORE);
            items.add(item);
        }
        }
    }

    /**
     * Keying the request on lastModified makes Glide treat an edited file at the same path as a
     * new image instead of serving the cached one. thumbnail(0.1f) shows a tenth-size version
     * first.
     */
    private void loadThumbnail(String imagePath, long lastModified, ImageViewHolder imageViewHolder) {
        try {
            RequestBuilder<Drawable> thumbnailReqBuilder = Glide.with(activity).load(imagePath);
            ((RequestBuilder) thumbnailReqBuilder.signature(new ObjectKey(lastModified))).apply(new RequestOptions()).thumbnail(0.1f).into(imageViewHolder.image);
        } catch (Exception exception) {
            // Thumbnail loading is best-effort
        }
    }

    /**
     * Called on the executor thread, so the absolute path and the lastModified file stat happen
     * there. Glide's into() must run on the main thread, hence runOnUiThread.
     */
    private void loadThumbnailAsync(File file, ImageViewHolder imageViewHolder) {
        SlideshowImageAdapter slideshowImageAdapter = this;
        String absolutePath = file.getAbsolutePath();
        long lastModified = file.lastModified();
        slideshowImageAdapter.activity.runOnUiThread(() -> {
            loadThumbnail(absolutePath, lastModified, imageViewHolder);
        });
    }


    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Holders are recycled, so visibility, layout params and padding are reset on every bind.
        holder.root.setVisibility(View.VISIBLE);
        ProjectSettings item = items.get(position);

        switch (item.getItemType()) {
            case IMAGE:
                holder.imageContainer.setVisibility(VISIBLE);
                holder.addMoreLayout.setVisibility(GONE);

                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
                holder.image.setLayoutParams(imageParams);
                holder.image.setPadding(0, 0, 0, 0);

                // An empty item shows only the placeholder; otherwise controls, remove, replace
                // text and edit are shown, and mode 1 may hide some again below.
                if (item.isEmpty()) {

                    // Hide all and only show placeholderLayout
                    holder.controlsLayout.setVisibility(GONE);
                    holder.removeButton.setVisibility(GONE);
                    //----------------PLACEHOLDER------------------//
                    holder.placeholderLayout.setVisibility(VISIBLE);
                    holder.replaceText.setVisibility(GONE);
                    holder.editButton.setVisibility(GONE);

                } else {

                    // Show controlsLayout, removeButton, replaceText & editButton
                    holder.controlsLayout.setVisibility(VISIBLE);
                    holder.removeButton.setVisibility(VISIBLE);
                    //----------------PLACEHOLDER------------------//
                    holder.placeholderLayout.setVisibility(GONE);
                    holder.replaceText.setVisibility(VISIBLE);
                    holder.editButton.setVisibility(VISIBLE);

                    //----------------removeButton-----------------//
                    holder.removeButton.setTag(position);
                    holder.removeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!clickLocked) {
                                clickLocked=true;
                                int index=(Integer) view.getTag();
                                app.showBanner(activity,MyApplication.getClips().get(items.get(index).getIndex()).getPath());

                                // The Handler is created on the UI thread where the click runs and
                                // releases the lock after 750 ms.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        clickLocked=false;
                                    }
                                }, 750);
                            }
                        }
                    });

                    //----------------editButton-----------------//
                    holder.editButton.setTag(position);
                    holder.editButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The clip index found through the tag selects the duration and start
                            // time passed to startExport, together with this adapter's mode.
                            if(app!=null) {
                                int pos = items
                                        .get((Integer) v.getTag()).
                                        getIndex();
                                app.startExport(activity,
                                        new ArrayList<>(), false,
                                        false,
                                        mode, "",
                                        true,
                                        pos,
                                        MyApplication.getClips().get(pos).getDuration(),
                                        MyApplication.getClips().get(pos).getStartTime(),
                                        0);
                            }

                        }
                    });
                }

                holder.replaceText.setText("Replace");

                File imagePath;

                // This is the clip index, used for every getClips() lookup in this bind; the
                // adapter position is kept separately in the tags.
                int index=items.get(position).getIndex();

                // openEditor receives this tag, that is, the adapter position rather than the clip
                // index.
                holder.replaceLayout.setTag(position);

                // In mode 1 the tile is highlighted either when not selecting and lastSavedPath
                // equals the output video name, which holds for every tile at once, or when
                // selecting and this clip is marked selected.
                if(mode==1){
                    holder.replaceText.setVisibility(GONE);
                    holder.controlsLayout.setVisibility(GONE);
                    holder.removeButton.setVisibility(View.GONE);
                    holder.replaceLayout.setVisibility(VISIBLE);
                    DebugLog.log("SelectIm : "+MyApplication.lastSavedPath+"    "+selectMode+"    "+MyApplication.getClips().get(index).isSelected());
                    if((MyApplication.lastSavedPath.equals(AppCache.outputVideoName)&&!selectMode)
                            ||(MyApplication.getClips().get(index).isSelected()&&selectMode)){
                        holder.replaceLayout.setBackgroundColor(activity.getColor(ColorRes.selectedBackground));
                        holder.selectedIcon.setVisibility(View.VISIBLE);
                    }else {
                        holder.replaceLayout.setBackgroundColor(activity.getColor(android.R.color.transparent));
                        holder.selectedIcon.setVisibility(View.GONE);
                    }

                    holder.replaceLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.openEditor((Integer) v.getTag());
                        }
                    });
                }else if(canAddMore &&MyApplication.getClips().get(index).isSelected()) {
                    holder.replaceText.setVisibility(GONE);
                    holder.controlsLayout.setVisibility(GONE);
                    holder.removeButton.setVisibility(View.GONE);
                    holder.replaceLayout.setVisibility(VISIBLE);
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                    holder.replaceLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.openEditor((Integer) v.getTag());
                        }
                    });
                }else {
                    holder.replaceLayout.setVisibility(GONE);
                    holder.selectedIcon.setVisibility(GONE);
                }

                // The same highlight condition as above takes the path straight from the clip
                // list; otherwise the wrapped media item's path is used.
                if(mode==1&&
                        ((MyApplication.lastSavedPath.equals(AppCache.outputVideoName)&&!selectMode)
                                ||(MyApplication.getClips().get(index).isSelected()&&selectMode))
                ) {
                    imagePath = new File(MyApplication.getClips().get(index).path);
                }else{
                    imagePath = new File(item.getMediaItem().getPath());
                }

                // Thumbnail work runs in bind order on one shared background thread. File
                // metadata is read there, off the UI thread.
                thumbnailExecutor.execute(() -> {
                    // The holder is captured by reference, so the request targets whatever row it
                    // shows when the job runs; Glide replaces an earlier request on the same
                    // ImageView.
                    loadThumbnailAsync(imagePath, holder);
                });

                break;

            // The add-more tile is a centred square one seventh of the screen wide, for example
            // 154px on a 1080px screen.
            case ADD_MORE: {

                holder.imageContainer.setVisibility(GONE);
                holder.addMoreLayout.setVisibility(VISIBLE);
            int imgW = (int)(ScreenMetrics.screenWidth / 7.0f);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imgW, imgW);
                layoutParams.gravity = Gravity.CENTER;
                holder.addMoreLayout.setLayoutParams(layoutParams);

                break;
            }
        }

        // The add-more tile always opens the editor at 0.
        if(item.getItemType() == ProjectSettings.ItemType.ADD_MORE){
            holder.addMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openEditor(0);
                }
            });
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Tiles are screen width / 5.5 wide, 5:4 tall and have margins of one twentieth of the
        // width; 1080px gives 196x245 with 9px margins.
        View view = inflater.inflate(LayoutRes.imageItemLayout, parent, false);

        int w = (int) (ScreenMetrics.screenWidth / 5.5f);
        int h = (w * 5) / 4;
        int p = (w/20);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.setMargins(p, p, p, p);
        view.setLayoutParams(params);

        return new ImageViewHolder(view);
    }

    /**
     * Call after the clip list, transition flags or clipCount change; it rebuilds items and
     * redraws every row.
     */
    public void refreshItems() {
        loadItems();
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        View root;

        private RoundedImageView image;
        RelativeLayout imageContainer;
        RelativeLayout replaceLayout;
        LinearLayout addMoreLayout;
        LinearLayout controlsLayout;
        TextView replaceText;
        View removeButton;
        View editButton;

        LinearLayout placeholderLayout;

        ImageView selectedIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            image = itemView.findViewById(ViewIds.image);
            imageContainer = itemView.findViewById(ViewIds.imageContainer);
            replaceLayout = itemView.findViewById(ViewIds.replaceLayout);
            addMoreLayout = itemView.findViewById(ViewIds.addMoreLayout);

            // Set image scale type to crop
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            controlsLayout = itemView.findViewById(ViewIds.controlsLayout);
            replaceText = itemView.findViewById(ViewIds.replaceText);
            removeButton = itemView.findViewById(ViewIds.removeButton);
            editButton = itemView.findViewById(ViewIds.editButton);

            placeholderLayout = itemView.findViewById(ViewIds.placeholderLayout);
            selectedIcon = (ImageView) itemView.findViewById(ViewIds.selectedIcon);

            // Each holder builds its own left-to-right four-colour gradient with 10dp rounded
            // corners for the add-more background.
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Color.parseColor("#FFAB17"), Color.parseColor("#FC3A54"), Color.parseColor("#BE279A"), Color.parseColor("#702E8E")});
            gd.setCornerRadius(DensityUtil.dpToPx(activity,10));
            addMoreLayout.setBackground(gd);
        }
    }
}

/*
 * Shows a bottom sheet with a grid of images from the asset catalog's entry at index 8, and
 * returns the tapped image as a decoded bitmap. setupDialog inflates the sheet, hooks a callback
 * that dismisses the fragment once the sheet is hidden, and wires a three-column grid to the inner
 * adapter. On a tap, a view holder decodes the item's file, hands the bitmap to the fragment's
 * listener, then dismisses.
 */
package ui.imagesheet;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import app.assets.AssetCatalog;
import app.ui.listeners.BitmapListener;
import app.model.ImageItem;
import app.resources.ids.ColorRes;
import app.resources.ids.LayoutRes;
import app.resources.ids.ViewIds;

public class ImagePickerSheet8 extends BottomSheetDialogFragment {
    /**
     * Called from the view holders on a tap; when null, the tap only closes the sheet.
     */
    public BitmapListener listener;
    public void setListener(BitmapListener listener){
        this.listener=listener;
    }
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), LayoutRes.layoutSheet, null);
        // Set as content first so contentView has a parent for the next line, whose cast expects
        // that parent in a CoordinatorLayout.
        dialog.setContentView(contentView);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        // The callback goes only onto a BottomSheetBehavior, so a swipe that hides the sheet also
        // dismisses the fragment.
        if(behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(sheetCallback);
        }
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(ColorRes.colorSheetBackground));
        RecyclerView recyclerView = contentView.findViewById(ViewIds.recyclerView);
        // With three columns, position 8 is row 8/3 = 2 and column 8%3 = 2, counted from zero.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        recyclerView.setAdapter(new ImageAdapter8());
    }
    public class ImageAdapter8 extends RecyclerView.Adapter<ImageAdapter8.ImageViewHolder8> {
        /**
         * Created once with the adapter in setupDialog; its size is the item count, and an empty
         * list leaves the grid empty.
         */
        ArrayList<ImageItem> images = AssetCatalog.findPaths(AssetCatalog.defaultAssets.get(8));
        @NonNull
        @Override
        public ImageAdapter8.ImageViewHolder8 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageAdapter8.ImageViewHolder8(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.layoutImageItem, parent, false));
        }
        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder8 holder, int position) {
            // thumbnail(.1f) shows a copy at a tenth of the target size, e.g. 25 pixels for a
            // 250-pixel cell, until the full load ends.
            Glide.with(getActivity())
                    .load(images.get(position).path())
                    .thumbnail(.1f)
                    .into(holder.imageView);
        }
        @Override
        public int getItemCount() {
            return images.size();
        }
        class ImageViewHolder8 extends RecyclerView.ViewHolder {
            ImageView imageView;
            ImageViewHolder8(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(ViewIds.itemImage);
                itemView.setOnClickListener(this::onClick);
            }
            private void onClick(View view) {
                ImageAdapter8 imageAdapter8 = ImageAdapter8.this;
                if(imageAdapter8.outer().listener !=null) {
                    String image = images.get(getAdapterPosition()).path();
                    // getAdapterPosition is read at click time since holders get rebound;
                    // decodeFile with no options decodes the file at full resolution.
                    listener.onBitmapReady(BitmapFactory.decodeFile(image));
                }
                // Reached whether a listener exists or not, so each tap closes the sheet.
                dismiss();
            }
        }
        // Retrieves the current instance of ImagePickerSheet8
        ImagePickerSheet8 outer() {
            return ImagePickerSheet8.this;
        }
    }
    private final BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // A sheet swiped away reaches STATE_HIDDEN, and dismiss removes both dialog and
            // fragment.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }
    };
}

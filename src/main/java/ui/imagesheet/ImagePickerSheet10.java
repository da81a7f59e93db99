/*
 * Shows a bottom sheet with a grid of images from the asset catalog's entry at index 10, and hands
 * the tapped image back as a decoded bitmap. setupDialog inflates the sheet, adds a callback that
 * dismisses the fragment once the sheet is hidden, and attaches a three-column grid backed by the
 * inner adapter. Each view holder's click decodes the item's file and passes the bitmap to the
 * fragment's listener field, then dismisses the sheet.
 */
package ui.imagesheet;

import android.annotation.SuppressLint;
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

public class ImagePickerSheet10 extends BottomSheetDialogFragment {
    /**
     * Read by the view holders' click handler; while null, a tap only closes the sheet.
     */
    public BitmapListener listener;
    public void setListener(BitmapListener listener){
        this.listener=listener;
    }
    /**
     * Suppresses the lint warning for overriding setupDialog, which the fragment library marks as
     * restricted.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), LayoutRes.layoutSheet, null);
        // Setting the content first gives contentView a parent, which the next line needs; the
        // cast there assumes that parent sits in a CoordinatorLayout.
        dialog.setContentView(contentView);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        // Only a BottomSheetBehavior gets the callback, so that swiping the sheet away also
        // dismisses the fragment.
        if(behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(sheetCallback);
        }
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(ColorRes.colorSheetBackground));
        RecyclerView recyclerView = contentView.findViewById(ViewIds.recyclerView);
        // With three columns, position 7 lands in row 7/3 = 2 and column 7%3 = 1, both counted
        // from zero.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        recyclerView.setAdapter(new ImageAdapter10());
    }
    public class ImageAdapter10 extends RecyclerView.Adapter<ImageAdapter10.ImageViewHolder10> {
        /**
         * Filled once, when setupDialog builds the adapter; its size is the item count, so an
         * empty list gives an empty grid.
         */
        ArrayList<ImageItem> images = AssetCatalog.findPaths(AssetCatalog.defaultAssets.get(10));
        @NonNull
        @Override
        public ImageAdapter10.ImageViewHolder10 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageAdapter10.ImageViewHolder10(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.layoutImageItem, parent, false));
        }
        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder10 holder, int position) {
            // thumbnail(.1f) first shows a copy at a tenth of the target size, e.g. 30 pixels wide
            // for a 300-pixel cell.
            Glide.with(getActivity())
                    .load(images.get(position).path())
                    .thumbnail(.1f)
                    .into(holder.imageView);
        }
        @Override
        public int getItemCount() {
            return images.size();
        }
        class ImageViewHolder10 extends RecyclerView.ViewHolder {
            ImageView imageView;
            ImageViewHolder10(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(ViewIds.itemImage);
                itemView.setOnClickListener(this::onClick);
            }
            private void onClick(View view) {
                ImageAdapter10 imageAdapter10 = ImageAdapter10.this;
                if(imageAdapter10.outer().listener !=null) {
                    // The item is looked up at click time because holders are reused across
                    // positions; decodeFile without options yields a full-resolution bitmap.
                    String image = images.get(getAdapterPosition()).path();
                    listener.onBitmapReady(BitmapFactory.decodeFile(image));
                }
                // Runs whether or not a listener is set, so every tap closes the sheet.
                dismiss();
            }
        }
        // Retrieves the current instance of ImagePickerSheet10
        ImagePickerSheet10 outer() {
            return ImagePickerSheet10.this;
        }
    }
    private final BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Dismissing on STATE_HIDDEN removes the dialog along with the fragment.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }
    };
}

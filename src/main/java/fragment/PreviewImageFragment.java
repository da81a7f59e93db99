package fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.model.ImageItem;
import contract.PickerContract;

/**
 * One album page of the image picker: a three-column grid of the album's images, newest first, as
 * the picker activity (a PickerContract.Listener) holds them. A tap hands the image to the
 * activity; a plain multi-pick stops at the maximum, template and single picks replace a slot.
 */
public class PreviewImageFragment extends Fragment {
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        int album = args.getInt("album_position");
        int size = args.getInt("size");
        boolean single = args.getBoolean("is_choose_single_image");
        boolean template = args.getBoolean("is_template");
        PickerContract.Listener picker = (PickerContract.Listener) requireActivity();
        RecyclerView grid = new RecyclerView(requireContext());
        grid.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView view = new ImageView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ImageItem item = picker.getBucketImages(album).get(position);
                ImageView view = (ImageView) holder.itemView;
                // Picked images are dimmed.
                view.setAlpha(item.selected ? 0.5f : 1f);
                Glide.with(view).load(item.uri).into(view);
                view.setOnClickListener(v -> {
                    Pair<Integer, Integer> count = picker.getSelectionCount();
                    if (template || single || count.first < count.second) {
                        picker.onImageResult(album, holder.getAdapterPosition(), item.id, item.uri);
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return picker.getBucketImages(album).size();
            }
        };
        grid.setAdapter(adapter);
        return grid;
    }

    /** Redraws the grid after the album or its picked marks changed. */
    public void refresh() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}

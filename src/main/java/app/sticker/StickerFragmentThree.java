/*
 * Shows one default asset catalog entry's stickers in a horizontal list and passes the path of a
 * tapped sticker to a static listener shared by all instances. newInstance records the listener,
 * and onCreateView loads the items and wires a StickerAdapter back to this fragment.
 * onStickerSelected forwards each path.
 */
package app.sticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.assets.AssetCatalog;
import app.callbacks.StringCallback;
import app.model.ImageItem;
import app.resources.ids.LayoutRes;
import app.resources.ids.ViewIds;

public class StickerFragmentThree extends Fragment implements StickerAdapter.OnStickerClickListener {
    /**
     * Static, so one listener is shared by every instance and outlives destroyed or recreated
     * fragments. newInstance replaces it with each non-null listener, so the latest one is used.
     */
    public static StringCallback selectionListener;
    /**
     * Loaded anew on each onCreateView.
     */
    ArrayList<ImageItem> stickers;
    RecyclerView recyclerView;

    /**
     * Reads entry 13 of defaultAssets; private here, so only this fragment calls it.
     */
    private ArrayList<ImageItem> loadStickers() {
        return AssetCatalog.findPaths(AssetCatalog.defaultAssets.get(13));
    }

    /**
     * Null keeps the listener set earlier, which every instance then reports to.
     */
    public static StickerFragmentThree newInstance(StringCallback listener) {
        if (listener != null) {
            selectionListener = listener;
        }
        return new StickerFragmentThree();
    }

    @Override
    public void onStickerSelected(String sticker) {
        // A tap before any listener is registered has no effect.
        if (selectionListener != null) {
            selectionListener.onResult(sticker);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent_view = inflater.inflate(LayoutRes.stickerListFragment, container, false);

        recyclerView = parent_view.findViewById(ViewIds.stickerRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

        stickers = loadStickers();
        recyclerView.setAdapter(new StickerAdapter(stickers, getActivity(), this));

        return parent_view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

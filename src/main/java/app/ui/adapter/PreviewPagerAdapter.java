/*
 * Backs a ViewPager2 with one PreviewImageFragment per ImageFolder entry. Each page gets a new
 * fragment whose arguments carry its position, the image count and the single-image and template
 * flags. Before a page is rebound, any fragment the manager already holds for it is refreshed. The
 * list is read only for its size, so it decides the page count.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.adapter.FragmentViewHolder;

import java.util.ArrayList;
import java.util.List;

import fragment.PreviewImageFragment;
import model.ImageFolder;


public class PreviewPagerAdapter extends FragmentStateAdapter {
    private Context context;
    private ArrayList<ImageFolder> items;
    /**
     * Kept so that attached fragments can be looked up by tag when a page is rebound.
     */
    private FragmentManager fragmentManager;
    private int imageCount;
    private boolean chooseSingleImage;
    private boolean template;

    public PreviewPagerAdapter(Context context, FragmentManager fragmentManager, Lifecycle lifecycle, ArrayList<ImageFolder> items, int imageCount, boolean chooseSingleImage, boolean template) {
        super(fragmentManager, lifecycle);
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.items = items;
        this.imageCount = imageCount;
        this.chooseSingleImage = chooseSingleImage;
        this.template = template;

    }

    @Override
    public Fragment createFragment(int position) {

        Fragment fragment = new PreviewImageFragment();
        Bundle args = new Bundle();
        // Only the position is passed, not the ImageFolder itself; these key strings must match
        // the ones the fragment reads.
        args.putInt("album_position", position);
        args.putInt("size", imageCount);
        args.putBoolean("is_choose_single_image", chooseSingleImage);
        args.putBoolean("is_template", template);
        fragment.setArguments(args);
        return fragment;

    }

    // Refreshes the already attached fragment (tagged "f" + item id) before it is rebound
    @Override
    public void onBindViewHolder(FragmentViewHolder holder, int position, List<Object> payloads) {
        PreviewImageFragment previewImageFragment = (PreviewImageFragment) fragmentManager.findFragmentByTag("f" + holder.getItemId());
        // Null on a page's first bind, before its fragment exists, so only an existing fragment is
        // refreshed.
        if (previewImageFragment != null) previewImageFragment.refresh();
        super.onBindViewHolder(holder, position, payloads);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}

/*
 * Hosts a tab strip over a pager of sticker pages and turns a chosen sticker file path into a
 * bitmap for whoever registered a listener. onCreateView sets the pager adapter, links the tabs to
 * the pager and then restyles the tab labels. When a page reports a path, loadBitmap decodes it
 * and hands the result on.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.resources.ids.LayoutRes;
import app.resources.ids.ViewIds;

public class ImageTabFragment extends Fragment {
    TabLayout tabLayout;
    ViewPager viewPager;

    OnBitmapLoadedListener bitmapListener;

    /**
     * Walks the tab layout's first child, the row of tabs, and each tab's own children, setting
     * the bundled font on every TextView. Tabs must already exist, so this runs after
     * setupWithViewPager.
     */
    private void applyTabFont() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    String myFontPath = "fonts/slabo.ttf";
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), myFontPath));
                }
            }
        }
    }

    /**
     * With no listener nothing is decoded. Decoding runs on the calling thread, and decodeFile
     * gives null for an unreadable file, which is passed on as is.
     */
    private void loadBitmap(String path) {
        if (bitmapListener != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            bitmapListener.onBitmapLoaded(bitmap);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent_view = inflater.inflate(LayoutRes.stickerTabsFragment, container, false);

        tabLayout = parent_view.findViewById(ViewIds.tabLayout);
        viewPager = parent_view.findViewById(ViewIds.viewPager);

        viewPager.setAdapter(new StickerPagerAdapter(getChildFragmentManager(), getActivity(), path -> loadBitmap(path)));

        tabLayout.setupWithViewPager(viewPager);

        applyTabFont();

        return parent_view;
    }

    public void setBitmapListener(OnBitmapLoadedListener listener) {
        bitmapListener = listener;
    }

    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap);
    }
}

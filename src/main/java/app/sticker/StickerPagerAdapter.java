package app.sticker;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import app.assets.AssetCatalog;
import app.callbacks.StringCallback;
import ui.TabsAdapter;

/**
 * The five bundled sticker folders as pager tabs; a picked sticker's path goes to the callback.
 */
public class StickerPagerAdapter extends TabsAdapter {

    public StickerPagerAdapter(FragmentManager fm, Activity activity, StringCallback callback) {
        super(fm);
        addFragment(StickerFragmentOne.newInstance(callback), title(11));
        addFragment(StickerFragmentTwo.newInstance(callback), title(12));
        addFragment(StickerFragmentThree.newInstance(callback), title(13));
        addFragment(StickerFragmentFour.newInstance(callback), title(15));
        addFragment(StickerFragmentFive.newInstance(callback), title(14));
    }

    /** The folder name of a defaultAssets entry, e.g. "HEART" for "Sticker/HEART". */
    private static String title(int asset) {
        String folder = AssetCatalog.defaultAssets.get(asset);
        return folder.substring(folder.lastIndexOf('/') + 1);
    }
}

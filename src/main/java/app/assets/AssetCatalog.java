package app.assets;

import app.ads.DebugLog;
import images.ImageItem;

import java.util.ArrayList;

public class AssetCatalog {
    /**
     * Fixed list of built-in asset folder names, filled when the class loads.
     */
    static class DefaultAssetList extends ArrayList<String> {
        DefaultAssetList() {

            add("Emoji");
            add("fonts");
            add("Overlays/Christmas");
            add("Overlays/Food");
            add("Overlays/Love");
            add("Overlays/Motivation");
            add("Overlays/Phrases");
            add("Overlays/Sayings");
            add("Overlays/Summer");
            add("Overlays/Travel");
            add("Overlays/Winter");
            add("Sticker/CHISTMAS");
            add("Sticker/FIREWORK");
            add("Sticker/FLOWERS");
            add("Sticker/HEART");
            add("Sticker/LIGHT");

        }
    }

    public static ArrayList<String> defaultAssets = new DefaultAssetList();
    /**
     * Starts empty, so findPaths returns nothing until something fills this list.
     */
    public static ArrayList<String> activeAssets = new ArrayList<>();

    public static ArrayList<ImageItem> findPaths(String findStr) {
        ArrayList<ImageItem> myArrList = new ArrayList<>();
        for (int i = 0; i < activeAssets.size(); i++) {
            // Plain case-sensitive substring match; for example, "Love" matches "Overlays/Love".
            if (activeAssets.get(i).contains(findStr)) {
                DebugLog.log(activeAssets.get(i) + " ->> " + findStr);
                myArrList.add(new ImageItem(activeAssets.get(i)));
            }
        }

        return myArrList;
    }

}

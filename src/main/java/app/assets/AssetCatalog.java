package app.assets;

import android.content.Context;

import app.ads.DebugLog;
import app.model.ImageItem;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import util.file.FileUtils;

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
     * The file paths of the bundled asset images, filled by load on the first findPaths.
     */
    public static ArrayList<String> activeAssets = new ArrayList<>();

    /**
     * Copies the files of every defaultAssets folder out of the APK's assets (once) into
     * files/assets/, keeping the folder names, and lists the copies in activeAssets, so they can be
     * decoded from a path. A folder that is not bundled adds nothing.
     */
    private static void load(Context context) {
        if (!activeAssets.isEmpty()) return;
        for (String folder : defaultAssets) {
            try {
                for (String name : context.getAssets().list(folder)) {
                    File file = new File(context.getFilesDir(), "assets/" + folder + "/" + name);
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        FileUtils.copyStream(context.getAssets().open(folder + "/" + name), file);
                    }
                    activeAssets.add(file.getPath());
                }
            } catch (IOException e) {
                DebugLog.log("AssetCatalog.load " + folder + ": " + e);
            }
        }
    }

    public static ArrayList<ImageItem> findPaths(String findStr) {
        load(MyApplication.getInstance());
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

package cache;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import editor.model.StickerItem;

/**
 * The resource catalogue the host app hands over (AdsConfigApi fills it). Each resource list has a
 * key list of (resource-type key, title) pairs for its category tabs; backgrounds have none.
 */
public class AdsCache {

    // Fonts (setAppFontResource).
    public static final List<CacheItem> templates = new ArrayList<>();

    // In-app purchase plans (setIAPItems) and the preview video of the purchase screen.
    public static final List<StickerItem> stickers = new ArrayList<>();
    public static String stickerSource;

    public static final List<CacheItem> frameItems = new ArrayList<>();
    public static final List<Pair<String, String>> frameKeys = new ArrayList<>();

    public static final List<CacheItem> stickerItems = new ArrayList<>();
    public static final List<Pair<String, String>> stickerKeys = new ArrayList<>();

    public static final List<CacheItem> backgroundItems = new ArrayList<>();

    public static final List<CacheItem> effectItems = new ArrayList<>();
    public static final List<Pair<String, String>> effectKeys = new ArrayList<>();
}

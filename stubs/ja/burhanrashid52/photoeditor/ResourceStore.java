// Stand-in for the photo editor fork's sticker store (no published version of the library holds
// it): the sticker tabs (key, name) and the sticker items that EditImageActivity loads from the
// "sticker" asset and FrameAdapter lists per tab.
package ja.burhanrashid52.photoeditor;

import android.util.Pair;

import java.util.ArrayList;

import app.resource.model.Resource;

public final class ResourceStore {
    public static final ArrayList<Pair<String, String>> categories = new ArrayList<>();
    public static final ArrayList<Resource> resources = new ArrayList<>();
}

package util;

import android.content.Context;

import helper.SharedPrefs;

/**
 * Reads a text the app stored under a name: setAppResource stores the sticker JSON as "sticker".
 */
public class AssetReader {

    /** The stored text, or null when none is stored. */
    public String read(Context context, String name) {
        String value = new SharedPrefs().getPref(context, name);
        return value.isEmpty() ? null : value;
    }
}

// Stand-in for the photo editor fork's static PhotoEditor.getEmojis(Context): the served library
// (3.x) makes PhotoEditor an interface and no longer ships the emoji list. The emoji characters
// that the editor offers, from the app's code point list (R.array.emojis).
package ja.burhanrashid52.photoeditor;

import android.content.Context;

import java.util.ArrayList;

public final class Emojis {

    public static ArrayList<String> getEmojis(Context context) {
        ArrayList<String> emojis = new ArrayList<>();
        for (String codePoint : context.getResources().getStringArray(R.array.emojis)) {
            emojis.add(new String(Character.toChars(Integer.parseInt(codePoint, 16))));
        }
        return emojis;
    }
}

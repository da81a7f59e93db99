// Stand-in for the photo editor fork's static PhotoEditor.getEmojis(Context): the served library
// (3.x) makes PhotoEditor an interface and no longer ships the emoji list. The list of emoji
// characters that the editor's emoji panel offers.
package ja.burhanrashid52.photoeditor;

import java.util.ArrayList;

public final class Emojis {
    private static final int[] CODE_POINTS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F607, 0x1F609, 0x1F60A,
            0x1F60B, 0x1F60C, 0x1F60D, 0x1F60E, 0x1F60F, 0x1F610, 0x1F612, 0x1F613, 0x1F614, 0x1F616,
            0x1F618, 0x1F61A, 0x1F61C, 0x1F61D, 0x1F61E, 0x1F620, 0x1F621, 0x1F622, 0x1F623, 0x1F624,
            0x1F625, 0x1F628, 0x1F629, 0x1F62A, 0x1F62B, 0x1F62D, 0x1F630, 0x1F631, 0x1F632, 0x1F633,
            0x1F635, 0x1F637, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x2764, 0x1F494, 0x1F48B,
            0x1F339, 0x1F31F, 0x1F525, 0x1F389, 0x1F382, 0x1F381, 0x1F388, 0x2600, 0x1F308, 0x1F30D};

    public static ArrayList<String> getEmojis() {
        ArrayList<String> emojis = new ArrayList<>();
        for (int codePoint : CODE_POINTS) {
            emojis.add(new String(Character.toChars(codePoint)));
        }
        return emojis;
    }
}

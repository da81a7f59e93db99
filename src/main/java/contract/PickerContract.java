package contract;

import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;

import app.model.ImageItem;

/**
 * What the picker's album pages ask of the picker activity.
 */
public class PickerContract {
    public interface Listener {
        /** Images picked so far and how many may be picked. */
        Pair<Integer, Integer> getSelectionCount();

        /** An image of album bucketId at position was tapped. */
        void onImageResult(int bucketId, int position, long imageId, Uri uri);

        /** The images of the album at position, newest first. */
        ArrayList<ImageItem> getBucketImages(int position);
    }
}

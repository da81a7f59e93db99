/*
 * Bridges the folder-picker activity to an outside PickerListener: each forwarding method passes
 * its arguments to one listener method, whose name differs from the proxy's. The listener is
 * static, so setListener and release act on every proxy at once. folderActivity belongs to one
 * instance and is used only by startSkipLoading. A listener must be installed before events
 * arrive, because events sent earlier are dropped.
 */
package imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.widget.LinearLayout;

import com.image.multipicker.multipleimageselect.activities.ImageSelectFromAllFolderActivity;

import java.util.ArrayList;

/**
 * Forwards picker events to one static listener. Each call does nothing while no listener is set,
 * except that loadExtraSteps still answers.
 */
public class ImagePickerProxy {
    /**
     * Passed to startSelection; release sets it to null, after which startSkipLoading hands the
     * listener null.
     */
    private ImageSelectFromAllFolderActivity folderActivity;
    public static int requestCode;
    /**
     * Public and static, so it can be replaced without setListener, and one assignment affects
     * every proxy.
     */
    public static PickerListener listener;

    public ImagePickerProxy(ImageSelectFromAllFolderActivity folderActivity) {
        this.folderActivity = folderActivity;
    }

    public static void setListener(PickerListener listener) {
        ImagePickerProxy.listener = listener;
    }

    public void openCrop(Activity context, Uri imageUri, String name, int size, int status) {
        if (listener != null)
            listener.dispatchImage(context, imageUri, name, size, status);
    }

    /**
     * The three lists are passed on as the same references, so the listener sees any later changes
     * the caller makes to them.
     */
    public void openTemplateCrop(Activity activity, boolean add, ArrayList<Pair<Long, String>> imageIndexToPathMap,
                                  ArrayList<Pair<Long, Integer>> mapModifiedDateToAngle,
                                  ArrayList<Pair<Integer, Integer>> mapModifiedDateToOrientation) {
        if (listener != null)
            listener.dispatchImageList(activity, add, imageIndexToPathMap, mapModifiedDateToAngle, mapModifiedDateToOrientation);
    }

    /**
     * With a listener, the index arrives whenever the listener invokes the wrapper it got from
     * pickImage. Without one, the callback runs at once with 0, before this method returns.
     * Callers must cope with both timings.
     */
    public void loadExtraSteps(Activity activity, IndexCallback callback) {
        if (listener != null)
            listener.pickImage(activity, new IndexCallback() {
                @Override
                public void onResult(int index) {
                    callback.onResult(index);
                }
            });
        else callback.onResult(0);
    }

    public void showDownloadError(Activity activity) {
        if (listener != null)
            listener.openFolders(activity);
    }

    public void logEvent(String path) {
        if (listener != null)
            listener.notifyPath(path);
    }

    /**
     * Clears the shared listener, not just this proxy's use of it: afterwards every proxy's calls
     * are dropped and loadExtraSteps answers 0.
     */
    public void release() {
        listener = null;
        folderActivity = null;
    }

    public void openEditor(Activity activity, Intent data) {
        if (listener != null)
            listener.handleActivityResult(activity, data);
    }

    public void setImageLimits(int dot, int count) {
        if (listener != null)
            listener.notifyProgress(dot, count);
    }

    public void startSkipLoading() {
        if (listener != null)
            listener.startSelection(folderActivity);
    }

    public void loadNativeAd(Activity activity, LinearLayout layout) {
        if (listener != null)
            listener.attachLayout(activity, layout);
    }

    public void preloadAd() {
        if (listener != null)
            listener.reset();
    }

    public void onTemplateLoaded(Activity activity) {
        if (listener != null)
            listener.finishPicker(activity);
    }

    /**
     * Receives the forwarded events, for example openCrop calls dispatchImage and
     * showDownloadError calls openFolders.
     */
    public interface PickerListener {
        void openFolders(Activity activity);

        void startSelection(ImageSelectFromAllFolderActivity activity);

        void pickImage(Activity activity, IndexCallback callback);

        void notifyPath(String pathToOpen);

        void notifyProgress(int dot, int count);

        void dispatchImage(Activity context,Uri imageUri, String name, int size, int status);

        void dispatchImageList(Activity activity, boolean add, ArrayList<Pair<Long, String>> imageIndexToPathMap,
                                      ArrayList<Pair<Long, Integer>> mapModifiedDateToAngle,
                                      ArrayList<Pair<Integer, Integer>> mapModifiedDateToOrientation);

        void handleActivityResult(Activity activity, Intent data);

        void attachLayout(Activity activity, LinearLayout layout);

        void reset();

        void finishPicker(Activity activity);
    }

    public interface IndexCallback {
        void onResult(int index);
    }
}

package overlay;

import android.graphics.Bitmap;

/**
 * Result of EditorController.saveLayer: the rendered layer, or why it could not be rendered.
 */
public interface SaveCallback {
    void onSuccess(Bitmap bitmap);

    void onFailure(Exception exception);
}

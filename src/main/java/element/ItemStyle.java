package element;

import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import editor.model.TransformInfo;

/**
 * Listener of the editor canvas (EditorController.setEditorListener). Each EditorItem keeps the
 * listener that its view reports to.
 */
public interface ItemStyle {
    /** A sticker image was tapped; view is its frame. */
    void onImageClicked(ImageView imageView, View view);

    /** The element at position of the given kind was removed; position is the count left. */
    void onRemoveView(ElementKind elementKind, int position);

    /** A drag of an element of the given kind has started. */
    void onStartViewChange(ElementKind elementKind);

    /** The element with id was moved; pair holds its new x and y translation. */
    void onViewChangePosition(ElementKind elementKind, long id, Pair<Float, Float> pair);

    /** The element with id was scaled or rotated by a pinch. */
    void onTransformScale(long id, TransformInfo transformInfo);

    /** An element was tapped; rotateView and closeView are its handles. */
    void onClickGetGraphicView(ImageView imageView, View rotateView, View closeView);
}

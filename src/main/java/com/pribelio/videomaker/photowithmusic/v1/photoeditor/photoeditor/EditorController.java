/*
 * Keeps a canvas of movable text and sticker elements in step with a list of models. addText,
 * addSticker and setAddedViews each build an EditorItem and pass it to addItem, which wraps the
 * content in a padded frame with a hidden close handle, gives it an id, centres it on the canvas
 * and attaches a touch handler. The handler moves, scales and turns the frame live, and writes
 * position, scale and rotation back to the model only when the finger lifts. textItems, nextId and
 * the listener are shared by all of these. The listener should be set before elements are added,
 * because addItem copies it into each model.
 */
package com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.StrokeTextView;

import app.editor.EditorItem;
import app.editor.EditorItemSnapshot;
import editor.model.TransformInfo;
import element.ElementKind;
import element.ItemStyle;
import ja.burhanrashid52.photoeditor.Emojis;
import overlay.SaveCallback;
import ui.filter.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Places text and sticker elements on a PhotoEditorView. Each element sits in a frame with a close
 * handle; a drag moves it, a pinch scales and turns it, a tap selects it and the handle removes it.
 * textItems holds the model of every element, in the order added; the listener hears of each change.
 */
public class EditorController {
    /**
     * Text size in sp for new text, and the fallback buildContent uses when a model's size is zero
     * or less.
     */
    private static final int DEFAULT_TEXT_SIZE = 24;

    /**
     * Models in the order added. Removing from this list directly leaves the element's frame on
     * the canvas, so removal goes through clearAddedViews or the close handle.
     */
    public final ArrayList<EditorItem> textItems = new ArrayList<>();
    private final Context context;
    private final PhotoEditorView editorView;
    /**
     * Read only during a two-finger move. When false, a pinch on text still turns it but keeps its
     * size.
     */
    private final boolean textScalable;
    private final Typeface defaultTypeface;
    /**
     * May be null; every call to it is guarded.
     */
    private ItemStyle listener;
    /**
     * Starts at 1 because addItem treats an id of 0 as not yet assigned.
     */
    private int nextId = 1;

    private EditorController(Builder builder) {
        context = builder.context;
        editorView = builder.editorView;
        textScalable = builder.textScalable;
        defaultTypeface = builder.defaultTypeface;
    }

    /**
     * textScalable defaults to false and defaultTypeface to null unless set.
     */
    public static class Builder {
        private final Context context;
        private final PhotoEditorView editorView;
        private boolean textScalable;
        private Typeface defaultTypeface;

        public Builder(Context context, PhotoEditorView editorView) {
            this.context = context;
            this.editorView = editorView;
        }

        /** Whether a pinch may scale text elements (stickers always scale). */
        public Builder setTextScalable(boolean textScalable) {
            this.textScalable = textScalable;
            return this;
        }

        public Builder setDefaultTypeface(Typeface typeface) {
            this.defaultTypeface = typeface;
            return this;
        }

        public EditorController build() {
            return new EditorController(this);
        }
    }

    /**
     * The emoji offered in the sticker grid: the photo editor's emoji list.
     */
    public static ArrayList<String> loadStrings(Activity activity) {
        return Emojis.getEmojis(activity);
    }

    public void setEditorListener(ItemStyle listener) {
        this.listener = listener;
    }

    /**
     * Adds a text element at the centre in the default typeface; color -1 is white.
     */
    public void addText(String text, int color) {
        // addItem builds the text view from these fields when the model holds no views.
        EditorItem item = new EditorItem();
        item.setType(ElementKind.TEXT);
        item.setText(text);
        item.setTextColor(color);
        item.setTextSize(DEFAULT_TEXT_SIZE);
        addItem(item);
    }

    /**
     * Adds a sticker at the centre. stickerId and fileName name the downloaded sticker it came from.
     */
    public void addSticker(Bitmap bitmap, int stickerId, String fileName) {
        EditorItem item = new EditorItem();
        item.setType(ElementKind.IMAGE);
        // The source stored here is what buildContent would decode as a file path if this element
        // were rebuilt without its views.
        item.setResourceId(stickerId);
        item.setSource(fileName);
        ImageView image = new ImageView(context);
        image.setImageBitmap(bitmap);
        // Passing the image in as the first view makes addItem use it as content instead of
        // decoding a file.
        item.setViews(new ArrayList<>(Arrays.asList(image)));
        addItem(item);
    }

    /**
     * Removes every element from the canvas and from textItems.
     */
    public void clearAddedViews() {
        for (EditorItem item : textItems) {
            // Removes the whole frame. Unlike the close handle, this does not tell the listener.
            editorView.removeView(item.getView());
        }
        // Cleared after the loop, since removing inside the for-each would throw
        // ConcurrentModificationException.
        textItems.clear();
    }

    /**
     * Replaces the elements with the saved ones. A snapshot whose view was never built (one made
     * from a template) gets a new view from its text or its source file.
     */
    public void setAddedViews(ArrayList<EditorItemSnapshot> snapshots) {
        // nextId is not reset. addItem raises it past each restored id, so snapshots with ids 3
        // and 7 leave it at least 8.
        clearAddedViews();
        for (EditorItemSnapshot snapshot : snapshots) {
            addItem(new EditorItem(snapshot));
        }
    }

    /**
     * Renders the elements of one kind, without the photo, into a bitmap of the canvas size.
     */
    public void saveLayer(SaveCallback callback, ElementKind kind) {
        // Lists only the views this call made invisible, so finally restores exactly those and
        // leaves views that were already hidden or gone as they were.
        ArrayList<View> hidden = new ArrayList<>();
        try {
            // Uses the canvas's current size. Before layout that size is 0, so createBitmap throws
            // and the exception reaches onFailure.
            Bitmap bitmap = Bitmap.createBitmap(editorView.getWidth(), editorView.getHeight(), Bitmap.Config.ARGB_8888);
            // Hiding the photo leaves only elements in the bitmap.
            hide(editorView.getSource(), hidden);
            for (EditorItem item : textItems) {
                // Elements of the wanted kind lose only their close handle; elements of other
                // kinds are hidden whole.
                hide(item.getType() == kind ? closeHandle(item) : item.getView(), hidden);
            }
            editorView.draw(new Canvas(bitmap));
            callback.onSuccess(bitmap);
        } catch (Exception e) {
            callback.onFailure(e);
        } finally {
            // Runs on success and failure alike, so a failed save never leaves the canvas hidden.
            for (View view : hidden) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Drops the elements and the listener; the controller is not used afterwards.
     */
    public void release() {
        clearAddedViews();
        listener = null;
    }

    private static void hide(View view, ArrayList<View> hidden) {
        // Skips views that are GONE or INVISIBLE, so a close handle that was not showing is
        // neither hidden nor later made VISIBLE.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
            hidden.add(view);
        }
    }

    private View closeHandle(EditorItem item) {
        // Index 1 is the close handle because addItem stores the views as content, then close.
        // This holds only for items that have gone through addItem.
        return item.getViews().get(1);
    }

    /**
     * Builds the element's frame (content and close handle), places it as the model says and adds
     * it to the canvas and to textItems.
     */
    private void addItem(EditorItem item) {
        // Reuses existing content, such as a sticker's image or a restored view, and builds new
        // content only when the model has none.
        View content = item.getViews() != null && !item.getViews().isEmpty() ? item.getViews().get(0) : buildContent(item);
        // A view can have only one parent. Restored content may still sit in its old frame, and
        // addView would throw if it were not detached first.
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        int handleSize = DensityUtil.dpToPx(context, 24);
        FrameLayout frame = new FrameLayout(context);
        // Half the handle size on every side lets the top-end handle overlap the content's corner
        // by half. At density 2 the handle is 48 px and the padding 24 px.
        frame.setPadding(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Hidden until a tap selects the element.
        close.setVisibility(View.GONE);
        frame.addView(close, new FrameLayout.LayoutParams(handleSize, handleSize, Gravity.TOP | Gravity.END));

        // An id of 0 gets the next free id. A kept id raises nextId, so later elements never reuse
        // it.
        if (item.getId() == 0) {
            item.setId(nextId++);
        } else {
            nextId = Math.max(nextId, item.getId() + 1);
        }
        item.setTimestamp(System.currentTimeMillis());
        // Stores the listener as it is now; setting another listener later does not reach this
        // model.
        item.setStyle(listener);
        item.setView(frame);
        item.setViews(new ArrayList<>(Arrays.asList(content, close)));

        // The frame is centred by its layout rules, so the model's position is an offset from the
        // centre, with 0, 0 meaning centred.
        frame.setTranslationX(item.getPosX());
        frame.setTranslationY(item.getPosY());
        frame.setScaleX(item.getScale());
        frame.setScaleY(item.getScale());
        frame.setRotation(item.getRotation());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added last, so the newest element draws above earlier ones.
        editorView.addView(frame, params);
        textItems.add(item);

        frame.setOnTouchListener(new ElementTouch(item));
        close.setOnClickListener(v -> removeItem(item));
    }

    private View buildContent(EditorItem item) {
        if (item.getType() == ElementKind.TEXT) {
            StrokeTextView text = new StrokeTextView(context);
            text.setText(item.getText());
            text.setTextColor(item.getTextColor());
            // Alpha is kept as 0 to 255 and mapped to 0 to 1, so 255 gives fully opaque and 128
            // about half.
            text.setAlpha(item.getAlpha() / 255f);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize() > 0 ? item.getTextSize() : DEFAULT_TEXT_SIZE);
            text.setTypeface(defaultTypeface);
            text.setBackgroundColor(item.getBackgroundColor());
            return text;
        }
        ImageView image = new ImageView(context);
        // A missing source, or a file that cannot be decoded, leaves an empty ImageView, which is
        // still added.
        Bitmap bitmap = item.getSource() == null ? null : BitmapFactory.decodeFile(item.getSource());
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }
        return image;
    }

    private void removeItem(EditorItem item) {
        editorView.removeView(item.getView());
        textItems.remove(item);
        if (listener != null) {
            // Reports the kind removed and how many elements remain after the removal.
            listener.onRemoveView(item.getType(), textItems.size());
        }
    }

    private void select(EditorItem selected) {
        for (EditorItem item : textItems) {
            closeHandle(item).setVisibility(item == selected ? View.VISIBLE : View.GONE);
            // The selected frame gets a white tint at alpha 60 of 255 and its handle. Every other
            // frame is cleared, so only one element looks selected at a time.
            item.getView().setBackgroundColor(item == selected ? Color.argb(60, 255, 255, 255) : Color.TRANSPARENT);
        }
    }

    /**
     * One finger moves the element; two fingers scale it (text only when text is scalable) and
     * turn it. A touch that ends where it started is a tap.
     */
    private class ElementTouch implements View.OnTouchListener {
        private final EditorItem item;
        private float downX, downY, startTranslationX, startTranslationY;
        private float startSpan, startAngle, startScale, startRotation;
        private boolean moved, pinched;

        ElementTouch(EditorItem item) {
            this.item = item;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the frame moves under the finger;
                    // view-relative ones would shift with each translation.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startTranslationX = view.getTranslationX();
                    startTranslationY = view.getTranslationY();
                    moved = false;
                    pinched = false;
                    if (listener != null) {
                        listener.onStartViewChange(item.getType());
                    }
                    // Returning true claims the gesture, so the later move and up events reach
                    // this handler.
                    return true;
                // A second finger fixes the baseline span, angle, scale and rotation. pinched
                // stays true until the next first-finger down, so lifting one finger does not turn
                // the pinch into a drag.
                case MotionEvent.ACTION_POINTER_DOWN:
                    startSpan = span(event);
                    startAngle = angle(event);
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                    pinched = true;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Pinched with only one finger left falls into neither branch and changes
                    // nothing.
                    if (event.getPointerCount() > 1 && pinched) {
                        if (item.getType() == ElementKind.IMAGE || textScalable) {
                            // Scale follows the ratio of spans: starting at scale 1 with fingers
                            // 200 px apart, spreading them to 300 px gives 1.5. The max with 1
                            // avoids dividing by zero when the fingers start together.
                            float scale = startScale * span(event) / Math.max(startSpan, 1f);
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                        }
                        view.setRotation(startRotation + angle(event) - startAngle);
                    } else if (!pinched) {
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // The 8 px threshold only decides tap against drag. A smaller shift still
                        // moves the frame, but moved stays false, so the model keeps its old
                        // position and the lift counts as a tap.
                        if (Math.abs(dx) > 8 || Math.abs(dy) > 8) {
                            moved = true;
                        }
                        view.setTranslationX(startTranslationX + dx);
                        view.setTranslationY(startTranslationY + dy);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (moved) {
                        // The model is written only here, once per gesture, not on every move.
                        item.setPosX(view.getTranslationX());
                        item.setPosY(view.getTranslationY());
                        if (listener != null) {
                            listener.onViewChangePosition(item.getType(), item.getId(), new Pair<>(item.getPosX(), item.getPosY()));
                        }
                    }
                    // A pinch is never a tap, even when the frame did not move.
                    if (pinched) {
                        reportTransform(view);
                    } else if (!moved) {
                        onTap();
                    }
                    return true;
                default:
                    return true;
            }
        }

        private void reportTransform(View view) {
            item.setScale(view.getScaleX());
            item.setRotation(view.getRotation());
            if (listener != null) {
                TransformInfo info = new TransformInfo();
                info.pivotX = view.getTranslationX();
                info.pivotY = view.getTranslationY();
                // deltaScale carries the frame's total scale after the gesture, such as 1.5, and
                // the pivot fields carry its translation.
                info.deltaScale = view.getScaleX();
                info.rotation = view.getRotation();
                // The model's text size, which a pinch does not change.
                info.textSize = item.getTextSize();
                listener.onTransformScale(item.getId(), info);
            }
        }

        private void onTap() {
            // Selection happens even when no listener is set.
            select(item);
            if (listener == null) {
                return;
            }
            View content = item.getViews().get(0);
            // Image content goes to onImageClicked; text goes to onClickGetGraphicView with the
            // frame and the close handle.
            if (content instanceof ImageView) {
                listener.onImageClicked((ImageView) content, item.getView());
            } else {
                listener.onClickGetGraphicView(null, item.getView(), closeHandle(item));
            }
        }

        private float span(MotionEvent event) {
            float[] p = points(event);
            // Distance between the first two pointers.
            return (float) Math.hypot(p[0] - p[2], p[1] - p[3]);
        }

        private float angle(MotionEvent event) {
            float[] p = points(event);
            // Direction from the first pointer to the second, in degrees. The change since the
            // second finger came down is the turn, so moving that finger from level to straight
            // below adds 90.
            return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
        }

        private float[] points(MotionEvent event) {
            float[] p = {event.getX(0), event.getY(0), event.getX(1), event.getY(1)};
            // Touch coordinates are in the frame's own untransformed space. Mapping them through
            // its matrix puts them in the parent's space, so the frame's changing scale and
            // rotation do not feed back into span and angle.
            item.getView().getMatrix().mapPoints(p);
            return p;
        }
    }
}

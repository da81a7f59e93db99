/*
 * Callbacks for text edits, an int color and an int size.
 */
package app.ui.listeners;

public interface TextListener {
    void onTextChanged(String text);
    void onColorChanged(int color);
    void  onSizeChanged(int size);
}

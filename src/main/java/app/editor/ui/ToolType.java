/*
 * Lists the seven tool kinds the editor distinguishes, one constant each.
 */
package app.editor.ui;

public enum ToolType {
    BRUSH,
    TEXT,
    ERASER,
    FILTER,
    EMOJI,
    STICKER,CROP

}

package element;

/**
 * Kind of an element placed on the editor canvas: a text or an image (sticker).
 */
public enum ElementKind {
    TEXT, IMAGE
}

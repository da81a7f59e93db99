package editor.model;

import jf.a_2;
import jf.c_2;

/**
 * All fields are public and mutable. Nothing keeps minimumScale at or below maximumScale, or
 * deltaScale between them.
 */
public class TransformInfo {
    @a_2
    @c_2("pivotX")
    public float pivotX;

    @a_2
    @c_2("pivotY")
    public float pivotY;

    @a_2
    @c_2("textSize")
    public float textSize;

    @a_2
    @c_2("deltaX")
    public float deltaX;

    @a_2
    @c_2("deltaY")
    public float deltaY;

    @a_2
    @c_2("rotation")
    public float rotation;

    @a_2
    @c_2("deltaScale")
    public float deltaScale;

    @a_2
    @c_2("deltaAngle")
    public float deltaAngle;

    @a_2
    @c_2("maximumScale")
    public float maximumScale;

    @a_2
    @c_2("minimumScale")
    public float minimumScale;
}

/*
 * Public-field holder for a transform's pivot, text size, position deltas, rotation, scale and
 * angle deltas, and scale limits, each bound to a JSON key of the same name. Nothing here clamps
 * deltaScale between minimumScale and maximumScale.
 */
package editor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransformInfo {
    @Expose
    @SerializedName("pivotX")
    public float pivotX;

    @Expose
    @SerializedName("pivotY")
    public float pivotY;

    @Expose
    @SerializedName("textSize")
    public float textSize;

    @Expose
    @SerializedName("deltaX")
    public float deltaX;

    @Expose
    @SerializedName("deltaY")
    public float deltaY;

    @Expose
    @SerializedName("rotation")
    public float rotation;

    @Expose
    @SerializedName("deltaScale")
    public float deltaScale;

    @Expose
    @SerializedName("deltaAngle")
    public float deltaAngle;

    @Expose
    @SerializedName("maximumScale")
    public float maximumScale;

    @Expose
    @SerializedName("minimumScale")
    public float minimumScale;
}

/*
 * Holds a video path and a thumbnail from the JSON keys video and thumbnail, with no accessors.
 */
package editor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Video source information.
 */
public class VideoSource {
    @Expose
    @SerializedName("video")
    private String videoPath;

    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;
}

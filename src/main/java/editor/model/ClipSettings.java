/*
 * Carries one picked image's name, paths, crop data, pixel size, display length, start offset and
 * theme id between screens as a Parcelable. writeToParcel writes all twelve fields in one fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order,
 * so the two lists must always change together. The public constructor sets ten fields; startTime
 * and themeId stay 0 unless a parcel fills them, and no setters exist.
 */
package editor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked image handed to the preview editor ("extra_selected_images") and back to the image
 * picker: its paths, display length and crop.
 */
public class ClipSettings implements Parcelable {
    private String name;
    private String path;
    private String originalPath;
    private String croppedPath;
    private int duration;
    private boolean cropped;
    private String cropRect;
    private String cropRatio;
    private int width;
    private int height;
    private int startTime;
    private int themeId;

    public ClipSettings(String name, String path, String originalPath, String croppedPath, int duration, boolean cropped, String cropRect, String cropRatio, int width, int height) {
        this.name = name;
        this.path = path;
        this.originalPath = originalPath;
        this.croppedPath = croppedPath;
        this.duration = duration;
        this.cropped = cropped;
        this.cropRect = cropRect;
        this.cropRatio = cropRatio;
        this.width = width;
        this.height = height;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field read out of turn would shift every
     * later value into the wrong field.
     */
    protected ClipSettings(Parcel in) {
        name = in.readString();
        path = in.readString();
        originalPath = in.readString();
        croppedPath = in.readString();
        duration = in.readInt();
        // The boolean travels as an int, written as 1 or 0; any non-zero value reads back as true.
        cropped = in.readInt() != 0;
        cropRect = in.readString();
        cropRatio = in.readString();
        width = in.readInt();
        height = in.readInt();
        startTime = in.readInt();
        themeId = in.readInt();
    }

    /**
     * Parcelable requires this: the platform calls createFromParcel to rebuild an instance and
     * newArray to size arrays of them.
     */
    public static final Creator<ClipSettings> CREATOR = new Creator<ClipSettings>() {
        @Override
        public ClipSettings createFromParcel(Parcel in) {
            return new ClipSettings(in);
        }

        @Override
        public ClipSettings[] newArray(int size) {
            return new ClipSettings[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(originalPath);
        dest.writeString(croppedPath);
        dest.writeInt(duration);
        dest.writeInt(cropped ? 1 : 0);
        dest.writeString(cropRect);
        dest.writeString(cropRatio);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(startTime);
        dest.writeInt(themeId);
    }

    /**
     * 0 means no file descriptors are among the written fields.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCroppedPath() {
        return croppedPath;
    }

    public int getDuration() {
        return duration;
    }

    public String getCropRect() {
        return cropRect;
    }

    public String getCropRatio() {
        return cropRatio;
    }

    /** Pixel size; 0 while unknown. */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Start within the source in ms; 0 for a still image. */
    public int getStartTime() {
        return startTime;
    }

    /** Transition theme chosen for this clip; 0 when none is set. */
    public int getThemeId() {
        return themeId;
    }
}

/*
 * Holds one picker selection slot as plain fields that are copied out in two ways: writeToParcel
 * and the Parcel constructor move it field by field in one fixed order, and Gson reads and writes
 * it by the SerializedName keys. Two constructors cover the two ways a slot is made: a fresh pick
 * keyed by gallery id, order and template flags, and an image returned from the editor with its
 * name, cropped path and crop. Fields a constructor does not set stay at Java defaults until a
 * setter or a parcel fills them.
 */
package model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.net.URLConnection;

/**
 * One slot of the image picker's selection: the picked image (gallery id, uri, path), where it
 * came from (album and position), its template slot flags and its crop. It travels between the
 * editor and the picker as a parcelable ("selected_images", "images") or as Gson JSON.
 */
public class SelectedImage implements Parcelable {

    /**
     * The JSON key of each field is fixed by its SerializedName, so renaming a Java field keeps
     * stored or passed JSON readable, while changing a key string does not.
     */
    @SerializedName("folderIndex")
    private int folderIndex;
    @SerializedName("position")
    private int position;
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("uri")
    private Uri uri;
    @SerializedName("path")
    private String path;
    @SerializedName("originalPath")
    private String originalPath;
    @SerializedName("croppedPath")
    private String croppedPath;
    // A file on the device rather than a gallery entry to be copied first.
    @SerializedName("local")
    private boolean local;
    @SerializedName("order")
    private int order;
    // An empty template slot still waiting for a picked image.
    @SerializedName("placeholder")
    private boolean placeholder;
    // A template slot whose image the user may not replace.
    @SerializedName("fixed")
    private boolean fixed;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("cropRect")
    private String cropRect;
    @SerializedName("cropRatio")
    private String cropRatio;
    // Frames the image is shown; 0 leaves it to the editor's default.
    @SerializedName("duration")
    private int duration;

    /**
     * In this form name, croppedPath and both crop strings stay null and duration stays 0.
     */
    public SelectedImage(int folderIndex, int position, long id, Uri uri, String path, String originalPath, boolean local, int order, boolean placeholder, boolean fixed, int width, int height) {
        this.folderIndex = folderIndex;
        this.position = position;
        this.id = id;
        this.uri = uri;
        this.path = path;
        this.originalPath = originalPath;
        this.local = local;
        this.order = order;
        this.placeholder = placeholder;
        this.fixed = fixed;
        this.width = width;
        this.height = height;
    }

    /**
     * An image the editor already holds, handed back to the picker with its name and crop.
     */
    public SelectedImage(int folderIndex, int position, String name, Uri uri, String path, String originalPath, boolean local, String croppedPath, int width, int height, String cropRect, String cropRatio) {
        // Here id, order and duration stay 0 and placeholder and fixed start false; setPlaceholder
        // can change the first flag later, but fixed has no setter.
        this.folderIndex = folderIndex;
        this.position = position;
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.originalPath = originalPath;
        this.local = local;
        this.croppedPath = croppedPath;
        this.width = width;
        this.height = height;
        this.cropRect = cropRect;
        this.cropRatio = cropRatio;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: a Parcel carries no field
     * names, so one swapped or added read shifts every later value. Adding a field needs a
     * matching write and read at the same place in both methods.
     */
    protected SelectedImage(Parcel in) {
        folderIndex = in.readInt();
        position = in.readInt();
        id = in.readLong();
        name = in.readString();
        // The Uri is read with Uri's class loader, the counterpart of writeParcelable below.
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        originalPath = in.readString();
        croppedPath = in.readString();
        // Booleans travel as ints: written as 1 or 0 and read back as true for any nonzero value.
        local = in.readInt() != 0;
        order = in.readInt();
        placeholder = in.readInt() != 0;
        fixed = in.readInt() != 0;
        width = in.readInt();
        height = in.readInt();
        cropRect = in.readString();
        cropRatio = in.readString();
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(folderIndex);
        dest.writeInt(position);
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeString(originalPath);
        dest.writeString(croppedPath);
        dest.writeInt(local ? 1 : 0);
        dest.writeInt(order);
        dest.writeInt(placeholder ? 1 : 0);
        dest.writeInt(fixed ? 1 : 0);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(cropRect);
        dest.writeString(cropRatio);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR; newArray serves typed
     * arrays of them.
     */
    public static final Creator<SelectedImage> CREATOR = new Creator<SelectedImage>() {
        @Override
        public SelectedImage createFromParcel(Parcel in) {
            return new SelectedImage(in);
        }

        @Override
        public SelectedImage[] newArray(int size) {
            return new SelectedImage[size];
        }
    };

    public int getFolderIndex() {
        return folderIndex;
    }

    public void setFolderIndex(int folderIndex) {
        this.folderIndex = folderIndex;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCroppedPath() {
        return croppedPath;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public int getOrder() {
        return order;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    public boolean isFixed() {
        return fixed;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getCropRect() {
        return cropRect;
    }

    public String getCropRatio() {
        return cropRatio;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Whether the picked file is a video, by its file name.
     */
    public boolean isVideo() {
        // guessContentTypeFromName looks only at the name's extension; a null path or an extension
        // with no known type gives null, which counts as not a video, and an image type such as
        // image/jpeg fails the prefix test.
        String type = path == null ? null : URLConnection.guessContentTypeFromName(path);
        return type != null && type.startsWith("video");
    }
}

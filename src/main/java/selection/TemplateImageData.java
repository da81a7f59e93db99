/*
 * Carries one template slot as six plain fields that move through a Parcel in one fixed order. An
 * instance is built empty and filled through setters, or rebuilt from a parcel; fixed has no
 * setter, so it is true only when read from a parcel that carried it.
 */
package selection;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image slot of a template ("template_data"): where the slot's image file goes, its place in
 * the timeline and its size, the url to fetch it from and whether the user may replace it.
 */
public class TemplateImageData implements Parcelable {

    private String path;
    private String url;
    private int position;
    private int width;
    private int height;
    private boolean fixed;

    /**
     * Leaves path and url null, the numbers 0 and fixed false until the setters run.
     */
    public TemplateImageData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field needs a read and a write at the
     * same place in both, or every later value shifts; fixed travels as an int, with nonzero read
     * as true.
     */
    protected TemplateImageData(Parcel in) {
        path = in.readString();
        url = in.readString();
        position = in.readInt();
        width = in.readInt();
        height = in.readInt();
        fixed = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(url);
        dest.writeInt(position);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(fixed ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds slots from a Parcel through this static CREATOR, for example when a list of
     * them is passed under "template_data".
     */
    public static final Creator<TemplateImageData> CREATOR = new Creator<TemplateImageData>() {
        @Override
        public TemplateImageData createFromParcel(Parcel in) {
            return new TemplateImageData(in);
        }

        @Override
        public TemplateImageData[] newArray(int size) {
            return new TemplateImageData[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isFixed() {
        return fixed;
    }
}

package effects;

/**
 * One frame image of the particle effect laid over the video (MyApplication.effects): a d<N>.png
 * file from an effect zip or extracted from an effect video, ordered by N.
 */
public class Effect {

    private String name;
    private String path;
    private String thumbnailPath;
    private int index;

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

package gallery;

/**
 * One video of the "My videos" gallery (MyApplication.getMediaItems()): a file of the app's
 * output folder.
 */
public class GalleryItem {

    public String path;
    public String title;
    public long dateModified;
    private String fileSize;

    public String getPath() {
        return path;
    }

    /**
     * The file size as shown to the user, for example "2.4 MB".
     */
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}

/*
 * Plain holder of project strings and an enabled flag, with no serialization annotations. Values
 * go in through setters and come out through getters whose names differ from the fields they read.
 */
package editor.model;

public class ProjectInfo {



    /**
     * Returns the value stored by setTitle. In the same way, getHint reads setFilePath,
     * getPlaceholder reads setCodec, getFormat reads setCaption, getType reads setLabel and
     * getValue reads setDirectory.
     */
    public String getPattern() {
        return title;
    }

    public String getHint() {
        return filePath;
    }

    public String getPlaceholder() {
        return codec;
    }

    public String getFormat() {
        return caption;
    }

    public String getType() {
        return label;
    }

    public String getValue() {
        return directory;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLabel(String label) {
        this.label = label;
    }
    public void setDirectory(String directory) {
        this.directory = directory;
    }

    /**
     * Every string field stays null, and enabled stays false, until its setter runs.
     */
    private String label;
    private String caption;
    private String tag;

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;
    private String filePath;
    private String codec;
    private String directory;
    private boolean enabled;


}

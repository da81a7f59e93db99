package data;

/**
 * A file of the app's temp folder, listed by name.
 */
public class FileItem {

    private final String name;

    public FileItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

/*
 * Groups the string keys for item types, tag lookups, user actions and a creator tag into nested
 * holder classes, alongside a global flag and an export format enum.
 */
package selmetro;

public class Constants {
    /**
     * The nested classes are final, but their fields are not, so any code can reassign these
     * values at run time.
     */
    public static final class ItemTypeKeys {
        public static String frameType = "frame";
        public static String effectType = "effect";
        public static String backgroundType = "background";
        public static String stickerType = "sticker";
    }

    public static final class TagKeys {
        public static String tagsKey = "tags";
        public static String categoriesKey = "categories";
    }

    public static final class ActionKeys {
        public static String viewAction = "view";
        public static String useAction = "use";

        public static String exportAction = "export";
    }
    public static final class CreatorKeys {
        public static String creatorTag = "Creator";
    }

    public static boolean enabled = false;

    public enum ExportFormat {
        none, zip, mp4,webm
    }
}

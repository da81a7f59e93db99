package imagepicker;

/**
 * Switches and codes of the image picker.
 */
public class DebugFlags {
    /** Turns the picker's DebugLog on. */
    public static boolean loggingEnabled = false;

    /** The picker's selection bounds as the flow last set them. */
    public static class Range {
        public static int min = 0;
        public static int max = 1;
    }

    /** Values of the "template_type" extra. */
    public static class TemplateType {
        public static final int IMAGE = 0;
        public static final int ZIP = 1;
    }

    /** How the selected tray loads a video thumbnail: by file path for zip templates. */
    public static class MediaType {
        public static final int FILE_PATH = TemplateType.ZIP;
    }
}

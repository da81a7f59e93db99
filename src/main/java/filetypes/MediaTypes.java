package filetypes;

import java.util.Arrays;
import java.util.List;

/** File endings of the pictures an effect is made of (its unzipped or extracted frames). */
public class MediaTypes {
    public static List<String> extensions = Arrays.asList(".png", ".jpg", ".jpeg", ".webp");
}

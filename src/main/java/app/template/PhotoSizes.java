/*
 * A fixed table of nine output frame sizes, each pairing pixel dimensions with a numeric id and a
 * drawable reference for its icon.
 */
package app.template;

import app.resources.ids.DrawableIds;

public class PhotoSizes {

    /**
     * Ids run 1 to 9 in array order, so SIZES[id - 1] holds the entry with that id. Each name's
     * ratio matches its pixels; for example, 1024 by 1280 divided by 256 gives 4:5.
     */
    public static final PhotoSizeSpec[] SIZES = new PhotoSizeSpec[]{
            new PhotoSizeSpec("size_1:1", 1280, 1280, 1, DrawableIds.ratio1x1),
            new PhotoSizeSpec("size_4:5", 1024, 1280, 2, DrawableIds.ratio4x5),
            new PhotoSizeSpec("size_9:16", 720, 1280, 3, DrawableIds.ratio9x16),
            new PhotoSizeSpec("size_4:3", 1280, 960, 4, DrawableIds.ratio4x3),
            new PhotoSizeSpec("size_2:3", 1280, 1920, 5, DrawableIds.ratio2x3),

            new PhotoSizeSpec("size_3:4", 960, 1280, 6, DrawableIds.ratio3x4),
            new PhotoSizeSpec("size_16:9", 1280, 720, 7, DrawableIds.ratio16x9),
            new PhotoSizeSpec("size_3:2", 1920, 1280, 8, DrawableIds.ratio3x2),
            new PhotoSizeSpec("size_5:4", 1280, 1024, 9, DrawableIds.ratio5x4)
    };

    public static class PhotoSizeSpec {

        private int height;

        private String name;

        private int width;

        private int id;

        private int iconRes;

        /**
         * Takes width before height, unlike the field order. No setters are declared, so values
         * are fixed here.
         */
        public PhotoSizeSpec(String name, int width, int height, int id, int iconRes) {
            this.name = name;
            this.width = width;
            this.height = height;
            this.id = id;

            this.iconRes = iconRes;
        }
        public int getHeight() {
            return this.height;
        }

        public int getId() {
            return this.id;
        }


        public int getWidth() {
            return this.width;
        }
    }

}

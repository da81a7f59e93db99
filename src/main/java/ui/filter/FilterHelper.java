/*
 * Runs image filters through a CGEImageHandler inside a SharedContext made current on the calling
 * thread. applyAllFilters renders one preview bitmap per FILTERS entry, in array order, and
 * exportFilteredImage writes one filtered copy of a media item as a JPEG and appends a MediaItem
 * for it to MyApplication.backupClips. Each FilterItem carries a config string for the handler, a
 * display name and an index equal to its array position.
 */
package ui.filter;

import android.graphics.Bitmap;

import com.pribelio.videomaker.photowithmusic.MyApplication;

import editor.model.BitmapUtils;
import model.MediaItem;

import app.ads.DebugLog;
import app.media2.AppCache;
import org.wysaid.common.SharedContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.nativePort.CGEImageHandler;

public class FilterHelper
{

    public static void exportFilteredImage(MediaItem mediaItem, String filterConfig)
    {
        File directory = new File(AppCache.tempDir, "EffectVideos");
        if (!directory.exists()) directory.mkdirs();
        // The millisecond time fills %02d in full, padded only below two digits, so 1234 gives
        // img_selected_with_filter_1234.JPEG; a same-named file is deleted before writing.
        File outputFile = new File(directory, String.format("img_selected_with_filter_%02d.JPEG", System.currentTimeMillis()));


        Bitmap inBmp = BitmapUtils.loadRotatedBitmap(mediaItem.path);
        // When the image cannot be loaded the method returns without writing a file or adding a
        // clip.
        if (inBmp != null)
        {

            SharedContext glContext = SharedContext.create();
            // The context is made current before the handler is created and is released after it,
            // on every run that loads an image.
            glContext.makeCurrent();

            CGEImageHandler handler = new CGEImageHandler();
            handler.initWithBitmap(inBmp);

            DebugLog.log("FilterEffect start with : " + filterConfig + " into file: " + mediaItem.path);

            handler.setFilterWithConfig(filterConfig);
            handler.processFilters();

            try
            {
                if (outputFile.exists()) outputFile.delete();
                OutputStream out = new FileOutputStream(outputFile);
                // Quality 100 is the highest setting Bitmap.compress accepts.
                handler.getResultBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                DebugLog.log("FilterEffect update done : " + outputFile.getAbsolutePath());


                // The new clip copies the source's original path, duration, rotation, size and
                // media type; only its path points at the filtered file.
                MediaItem newItem = new MediaItem();
                newItem.setOriginalPath(mediaItem.getOriginalPath());
                newItem.setPath(outputFile.getAbsolutePath());
                newItem.setDuration(mediaItem.getDuration());
                newItem.setRotation(mediaItem.getRotation());
                newItem.setWidth(mediaItem.getWidth());
                newItem.setMediaType(mediaItem.getMediaType());
                newItem.setHeight(mediaItem.getHeight());
                MyApplication.backupClips.add(newItem);

            } catch (Exception e)
            {
                // A failed write is only printed, and the handler and context are still released
                // below.
                e.printStackTrace();
            }
            handler.release();
            glContext.release();
        }
    }

    /**
     * Returns the bitmaps in FILTERS order, so list position equals FilterItem index, the pairing
     * FilterAdapter relies on; 30 entries give 30 bitmaps.
     */
    public static List<Bitmap> applyAllFilters(Bitmap inBmp)
    {
        List<Bitmap> processedBitmapList = new ArrayList<>();

        SharedContext glContext = SharedContext.create();
        glContext.makeCurrent();

        CGEImageHandler handler = new CGEImageHandler();
        try
        {
            handler.initWithBitmap(inBmp);
            for (FilterItem config : FILTERS)
            {
                DebugLog.log("config.getConfig() " + config.getConfig());
                handler.setFilterWithConfig(config.getConfig());
                handler.processFilters();
                handler.getResultBitmap();
                processedBitmapList.add(handler.getResultBitmap());
            }
        } finally
        {
            handler.release();
            glContext.release();
        }
        return processedBitmapList;
    }

    /**
     * Each entry's index equals its array position, from 0 to 29; the adapter matches selection by
     * that index while reading bitmaps by position.
     */
    public static final FilterItem FILTERS[] = new FilterItem[]
            {
                    new FilterItem("", "Original", 0),
                    new FilterItem("@adjust lut filters/lut_1.jpg", "Lut 01", 1),
                    new FilterItem("@adjust lut filters/lut_2.jpg", "Lut 02", 2),
                    new FilterItem("@adjust lut filters/lut_3.jpg", "Lut 03", 3),
                    new FilterItem("@adjust lut filters/lut_4.jpg", "Lut 04", 4),
                    new FilterItem("@adjust lut filters/bright01.jpg", "Bright 01", 5),
                    new FilterItem("@adjust lut filters/bright02.jpg", "Bright 02", 6),
                    new FilterItem("@adjust lut filters/bright03.jpg", "Bright 03", 7),
                    new FilterItem("@adjust lut filters/bright05.jpg", "Bright 04", 8),
                    new FilterItem("@adjust lut filters/euro01.jpg", "Euro 01", 9),
                    new FilterItem("@adjust lut filters/euro02.jpg", "Euro 02", 10),
                    new FilterItem("@adjust lut filters/euro05.jpg", "Euro 03", 11),
                    new FilterItem("@adjust lut filters/euro04.jpg", "Euro 04", 12),
                    new FilterItem("@adjust lut filters/euro06.jpg", "Euro 05", 13),
                    new FilterItem("@adjust lut filters/euro07.jpg", "Euro 06", 14),
                    new FilterItem("@adjust lut filters/film01.jpg", "Film 01", 15),
                    new FilterItem("@adjust lut filters/film02.jpg", "Film 02", 16),
                    new FilterItem("@adjust lut filters/film03.jpg", "Film 03", 17),
                    new FilterItem("@adjust lut filters/film04.jpg", "Film 04", 18),
                    new FilterItem("@adjust lut filters/film05.jpg", "Film 05", 19),
                    new FilterItem("@adjust lut filters/lomo1.jpg", "Lomo 01", 20),
                    new FilterItem("@adjust lut filters/lomo2.jpg", "Lomo 02", 21),
                    new FilterItem("@adjust lut filters/lomo3.jpg", "Lomo 03", 22),
                    new FilterItem("@adjust lut filters/lomo4.jpg", "Lomo 04", 23),
                    new FilterItem("@adjust lut filters/lomo5.jpg", "Lomo 05", 24),
                    new FilterItem("@adjust lut filters/movie01.jpg", "Movie 01", 25),
                    new FilterItem("@adjust lut filters/movie02.jpg", "Movie 02", 26),
                    new FilterItem("@adjust lut filters/movie03.jpg", "Movie 03", 27),
                    new FilterItem("@adjust lut filters/movie04.jpg", "Movie 04", 28),
                    new FilterItem("@adjust lut filters/movie05.jpg", "Movie 05", 29),
            };


    /**
     * Fields are private with getters only, and the package-private constructor lets only
     * ui.filter create entries.
     */
    public static class FilterItem
    {
        private String config;
        private String name;
        private int index;

        FilterItem(String config, String fName, int index)
        {
            this.config = config;
            this.name = fName;
            this.index = index;
        }

        public String getConfig()
        {
            return config;
        }

        public int getIndex()
        {
            return index;
        }

        public String getName()
        {
            return name;
        }
    }
}

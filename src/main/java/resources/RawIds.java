package resources;

import com.fentevex.photo.video.status.maker.R;

/**
 * Raw resources, by the names the code reads.
 */
public final class RawIds {
    public static final int rawFile = R.raw.raw_file;
}

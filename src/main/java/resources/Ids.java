package resources;

import com.fentevex.photo.video.status.maker.R;

/**
 * View ids, by the names the code reads.
 */
public final class Ids {
    public static final int categoryTabLayout = R.id.categoryTabLayout;
}

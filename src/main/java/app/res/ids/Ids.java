/*
 * View ids under the names the code reads. Every field here equals the generated id of the same
 * name, so a lookup by one of these fields finds a view only if the inflated layout declares that
 * id; otherwise findViewById returns null.
 */
package app.res.ids;

import com.fentevex.photo.video.status.maker.R;

/**
 * View ids, by the names the code reads.
 */
public final class Ids {
    public static final int albumImage = R.id.albumImage;
    public static final int albumTitle = R.id.albumTitle;
    public static final int badgeLayout = R.id.badgeLayout;
    public static final int card = R.id.card;
    public static final int checkContainer = R.id.checkContainer;
    public static final int icon = R.id.icon;
    public static final int indicatorLayout = R.id.indicatorLayout;
    public static final int label = R.id.label;
    public static final int selectableImage = R.id.selectableImage;
    public static final int selectionLayout = R.id.selectionLayout;
    public static final int selectionOverlay = R.id.selectionOverlay;
    public static final int thumbnail = R.id.thumbnail;
    public static final int thumbnailContainer = R.id.thumbnailContainer;
    public static final int videoBadge = R.id.videoBadge;
}

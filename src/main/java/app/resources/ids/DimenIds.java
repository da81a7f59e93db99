/*
 * Dimension resource ids under the names the code reads. button_height keeps the resource's own
 * name, while the others are renamed aliases.
 */
package app.resources.ids;

import com.fentevex.photo.video.status.maker.R;

/**
 * Dimension resources, by the names the code reads.
 */
public final class DimenIds {
    public static final int button_height = R.dimen.button_height;
    public static final int defaultLineSpacing = R.dimen.default_line_spacing;
    public static final int dimenBottomPadding = R.dimen.bottom_padding;
    public static final int toolbarMargin = R.dimen.toolbar_margin;
    public static final int toolbarStartSize = R.dimen.toolbar_start_size;
}

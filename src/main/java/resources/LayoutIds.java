/*
 * Names five layout resources; each field reads the R.layout entry whose snake-case name matches
 * the field's camel-case name.
 */
package resources;

import com.fentevex.photo.video.status.maker.R;

/**
 * Layout resources, by the names the code reads.
 */
public final class LayoutIds {
    public static final int dialogTextInput = R.layout.dialog_text_input;
    public static final int fragmentColorPicker = R.layout.fragment_color_picker;
    public static final int fragmentStringGrid = R.layout.fragment_string_grid;
    public static final int fragmentToolbar = R.layout.fragment_toolbar;
    public static final int itemStringGrid = R.layout.item_string_grid;
}

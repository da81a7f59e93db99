package editor.model;

import android.text.TextUtils;

import model.MediaItem;

/**
 * One tile of the slideshow strip: a clip, the theme between two clips, or the add-more tile.
 * index is the clip index the tile belongs to (a theme tile takes the clip before it).
 */
public class ProjectSettings {

    public enum ItemType {
        IMAGE, THEME, ADD_MORE
    }

    private int index;
    private ItemType itemType;
    private MediaItem mediaItem;
    private ThemeLayer themeLayer;
    private boolean checked;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public ThemeLayer getThemeLayer() {
        return themeLayer;
    }

    public void setThemeLayer(ThemeLayer themeLayer) {
        this.themeLayer = themeLayer;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * An image tile is empty while its clip has no file yet (a template slot still to fill).
     */
    public boolean isEmpty() {
        return mediaItem == null || TextUtils.isEmpty(mediaItem.getPath());
    }
}

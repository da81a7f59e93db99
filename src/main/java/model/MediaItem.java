package model;

import android.net.Uri;

import com.pribelio.videomaker.photowithmusic.MyApplication;

import app.overlay.Theme2D;

/**
 * One clip of the slideshow (MyApplication.getClips()): the picked image, how many frames it is
 * shown (duration), its crop and the transition theme that follows it.
 */
public class MediaItem {

    public String path;
    private String title;
    private Uri uri;
    private long id;
    private String originalPath;
    private String croppedPath;
    // Frames the clip is shown; a new clip lasts one transition at normal speed.
    private int duration = (int) MyApplication.transitionDuration;
    private int startTime;
    private int endTime;
    private String cropRect;
    private String cropRatio;
    // Set when the picked image was cropped or edited; a replaced image clears it.
    private boolean edited;
    // Style id of the transition theme; new clips take the app's default 2D theme.
    private int themeId = Theme2D.CIRCLE_IN.getStyleId();
    private boolean selected;
    private int rotation;
    private int width;
    private int height;
    private int mediaType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getCroppedPath() {
        return croppedPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getCropRect() {
        return cropRect;
    }

    public void setCropRect(String cropRect) {
        this.cropRect = cropRect;
    }

    public String getCropRatio() {
        return cropRatio;
    }

    public void setCropRatio(String cropRatio) {
        this.cropRatio = cropRatio;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}

/*
 * Gson model of a whole video template. It holds scalar settings, Effect choices for background,
 * size, filter, particle and frame, a MusicTrack, a VideoSource, and lists of timeline items,
 * stickers and text elements. Gson builds the nested objects from their JSON keys. The accessors
 * hand back those same objects and lists, not copies, so changes made through them alter this
 * template. Only the sticker list getter guards against an absent key; the other object and list
 * getters return null when the JSON lacked them.
 */
package editor.model;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a complete template configuration for video editing.
 * Contains settings for background, size, overlays, music, and elements.
 */
public class Template {
    @Expose
    @SerializedName("sticker")
    private String sticker;

    /**
     * This is a boxed Integer, so an absent templateId key leaves null rather than 0. Unboxing the
     * result of getTemplateId into an int would then throw a NullPointerException.
     */
    @Expose
    @SerializedName("templateId")
    private Integer templateId;

    @Expose
    @SerializedName("background")
    private Effect background;

    @Expose
    @SerializedName("music")
    private MusicTrack music;

    /**
     * The size choice is stored as an Effect, so it carries an id, a lock flag and an alpha value
     * like the other effect slots.
     */
    @Expose
    @SerializedName("size")
    private Effect size;

    @Expose
    @SerializedName("filter")
    private Effect filter;

    @Expose
    @SerializedName("particle")
    private Effect particle;

    @Expose
    @SerializedName("frame")
    private Effect frame;

    @Expose
    @SerializedName("video")
    private VideoSource video;

    /**
     * Each entry pairs a slide timing, a slide effect and a particle effect with an image
     * described by a MusicTrack.
     */
    @Expose
    @SerializedName("timeline")
    private ArrayList<TimelineItem> timeline;

    @Expose
    @SerializedName("stickerList")
    private ArrayList<StickerItem2> stickerList;

    @Expose
    @SerializedName("textList")
    private ArrayList<TextElement> textList;

    @Expose
    @SerializedName("isPremium")
    private boolean premium;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("templateType")
    private int templateType;

    @Expose
    @SerializedName("templateName")
    private String templateName;

    @Expose
    @SerializedName("editable")
    private boolean editable;

    @Expose
    @SerializedName("duration")
    private int duration;

    @Expose
    @SerializedName("minImage")
    private int minImage;

    @Expose
    @SerializedName("maxImage")
    private int maxImage;

    /**
     * Boxed like templateId, so an absent soundId key stays null.
     */
    @Expose
    @SerializedName("soundId")
    private Integer soundId;

    /**
     * Base size read by getBaseWidth and getBaseHeight; it stays 0 when the key is absent from the
     * JSON.
     */
    @Expose
    @SerializedName("baseWidth")
    private int baseWidth;

    @Expose
    @SerializedName("baseHeight")
    private int baseHeight;

    @Expose
    @SerializedName("notes")
    private String notes;

    @Expose
    @SerializedName("zipUrl")
    private String zipUrl;

    @Expose
    @SerializedName("mobileType")
    private int mobileType;


    public MusicTrack getMusic() {
        return music;
    }

    public void setMinImage(int minImage) {
        this.minImage = minImage;
    }

    public void setMusic(MusicTrack music) {
        this.music = music;
    }

    public void setParticle(Effect particle) {
        this.particle = particle;
    }

    public void setSize(Effect size) {
        this.size = size;
    }

    public void setStickerList(ArrayList<StickerItem2> stickerList) {
        this.stickerList = stickerList;
    }

    public void setTemplateId(Integer templateId) {
        this.templateId = templateId;
    }

    public void setTextList(ArrayList<TextElement> textList) {
        this.textList = textList;
    }

    public void setTimeline(ArrayList<TimelineItem> timeline) {
        this.timeline = timeline;
    }

    public Effect getBackground() {
        return background;
    }

    public int getBaseHeight() {
        return baseHeight;
    }

    public int getBaseWidth() {
        return baseWidth;
    }

    public Effect getFilter() {
        return filter;
    }

    public Effect getFrame() {
        return frame;
    }

    public Effect getParticle() {
        return particle;
    }

    public Effect getSize() {
        return size;
    }

    public Integer getTemplateId() {
        return templateId;
    }

    public ArrayList<TextElement> getTextList() {
        return textList;
    }

    public ArrayList<TimelineItem> getTimeline() {
        return timeline;
    }

    public String getSticker() {
        return sticker;
    }

    /**
     * On the first call with a null field, creates and stores an empty list. Callers can then add
     * stickers directly, and later serialization sees that same list.
     */
    public ArrayList<StickerItem2> getStickerList() {
        if (stickerList == null) {
            stickerList = new ArrayList<>();
        }
        return stickerList;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isPremium() {
        return premium;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setBackground(Effect background) {
        this.background = background;
    }

    public void setBaseHeight(int baseHeight) {
        this.baseHeight = baseHeight;
    }

    public void setBaseWidth(int baseWidth) {
        this.baseWidth = baseWidth;
    }

    public void setFilter(Effect filter) {
        this.filter = filter;
    }

    public void setFrame(Effect frame) {
        this.frame = frame;
    }

    public void setMaxImage(int maxImage) {
        this.maxImage = maxImage;
    }

    /**
     * Returns 0 when the userId key is absent.
     */
    public int getUserId() {
        return userId;
    }
    @Expose
    @SerializedName("userId")
    private int userId;

    public String getZipUrl() {
        return zipUrl;
    }



    public boolean isAudioLocked() {
        return audioLocked;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    /**
     * Separate from the audioStatus and isLock flags of the nested music object; this pair is read
     * by isAudioLocked and isAudioEnabled.
     */
    @Expose
    @SerializedName("isAudioLock")
    private boolean audioLocked;

    @Expose
    @SerializedName("audioStatus")
    private boolean audioEnabled;

    @Expose
    @SerializedName("languageId")
    private int languageId;

    @Expose
    @SerializedName("tags")
    private String tags;
    @Expose
    @SerializedName("category")
    private int category;


    /**
     * Bound to the JSON key isSkipChooseImage; stays false when the key is absent.
     */
    @Expose
    @SerializedName("isSkipChooseImage")
    private boolean skipChooseImage;


}

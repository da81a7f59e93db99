package editor.model;

import java.util.ArrayList;

import jf.a_2;
import jf.c_2;

/**
 * Represents a complete template configuration for video editing.
 * Contains settings for background, size, overlays, music, and elements.
 */
public class Template {
    @a_2
    @c_2("sticker")
    private String sticker;

    /**
     * templateId and soundId are boxed Integer fields, so they stay null when unset. The int
     * fields default to 0 instead.
     */
    @a_2
    @c_2("templateId")
    private Integer templateId;

    @a_2
    @c_2("background")
    private Effect background;

    @a_2
    @c_2("music")
    private MusicTrack music;

    @a_2
    @c_2("size")
    private Effect size;

    @a_2
    @c_2("filter")
    private Effect filter;

    @a_2
    @c_2("particle")
    private Effect particle;

    @a_2
    @c_2("frame")
    private Effect frame;

    @a_2
    @c_2("video")
    private VideoSource video;

    @a_2
    @c_2("timeline")
    private ArrayList<TimelineItem> timeline;

    @a_2
    @c_2("stickerList")
    private ArrayList<StickerItem2> stickerList;

    @a_2
    @c_2("textList")
    private ArrayList<TextElement> textList;

    @a_2
    @c_2("isPremium")
    private boolean premium;

    @a_2
    @c_2("status")
    private String status;

    @a_2
    @c_2("templateType")
    private int templateType;

    @a_2
    @c_2("templateName")
    private String templateName;

    @a_2
    @c_2("editable")
    private boolean editable;

    @a_2
    @c_2("duration")
    private int duration;

    /**
     * Nothing ties minImage to maxImage. The setters accept any value, including a minimum above
     * the maximum.
     */
    @a_2
    @c_2("minImage")
    private int minImage;

    @a_2
    @c_2("maxImage")
    private int maxImage;

    @a_2
    @c_2("soundId")
    private Integer soundId;

    /**
     * baseWidth and baseHeight default to 0 when unset. Callers that divide by them must check for
     * zero first.
     */
    @a_2
    @c_2("baseWidth")
    private int baseWidth;

    @a_2
    @c_2("baseHeight")
    private int baseHeight;

    @a_2
    @c_2("notes")
    private String notes;

    @a_2
    @c_2("zipUrl")
    private String zipUrl;

    @a_2
    @c_2("mobileType")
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
     * The list is created lazily and stored, so callers never get null here and additions through
     * the returned list persist. getTextList and getTimeline can still return null.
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

    public int getUserId() {
        return userId;
    }
    @a_2
    @c_2("userId")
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
     * These template-level audio flags are separate from the flags on the MusicTrack in music.
     * Nothing here keeps the two in step.
     */
    @a_2
    @c_2("isAudioLock")
    private boolean audioLocked;

    @a_2
    @c_2("audioStatus")
    private boolean audioEnabled;

    /**
     * languageId, tags, category and skipChooseImage have no accessors in this class.
     */
    @a_2
    @c_2("languageId")
    private int languageId;

    @a_2
    @c_2("tags")
    private String tags;
    @a_2
    @c_2("category")
    private int category;


    @a_2
    @c_2("isSkipChooseImage")
    private boolean skipChooseImage;


}

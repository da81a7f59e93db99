/*
 * Carries the settings for one media command: paths, sizes, frame rate, time and audio fade as
 * strings, plus flags for whether a frame and text are available. Callers fill it through setters
 * and read it back through getters; there is no validation, so numeric values stay as text and any
 * parsing is left to the reader.
 */
package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.data;

public class CommandData {
    /**
     * Every string starts empty rather than null, so a getter returns null only if its setter was
     * given null; callers testing for an unset path should check for an empty string.
     */
    private String commandType = "", imageFilesPath = "", videoOutPath = "", audioOutPath = "", watermarkPath = "",
            effectFilesPath = "",backgroundFilePath= "",frameFilePath= "",textFilePath= "",stickerFilePath= "",audioFilePath= "",
            rFrameRate= "",tTime= "",afFadeEffectAudio= "",videoWidth= "",videoHeight= "",effectVideoPath="",effectImagePath="";
    /**
     * Primitive fields, exposed through boxed Boolean accessors below.
     */
    private boolean isFrameAvailable=false,isTextAvailable=false;

    /**
     * Takes no arguments; the field initialisers already set every value.
     */
    public CommandData(){

    }

    public String getAfFadeEffectAudio() {
        return afFadeEffectAudio;
    }

    public void setAfFadeEffectAudio(String afFadeEffectAudio) {
        this.afFadeEffectAudio = afFadeEffectAudio;
    }

    public String getAudioFilePath() {
        return audioFilePath;
    }

    public void setAudioFilePath(String audioFilePath) {
        this.audioFilePath = audioFilePath;
    }

    public String getAudioOutPath() {
        return audioOutPath;
    }

    public void setAudioOutPath(String audioOutPath) {
        this.audioOutPath = audioOutPath;
    }

    public String getBackgroundFilePath() {
        return backgroundFilePath;
    }

    public void setBackgroundFilePath(String backgroundFilePath) {
        this.backgroundFilePath = backgroundFilePath;
    }

    public String getCommandType() {
        return commandType;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public String getEffectFilesPath() {
        return effectFilesPath;
    }

    public void setEffectFilesPath(String effectFilesPath) {
        this.effectFilesPath = effectFilesPath;
    }

    public String getFrameFilePath() {
        return frameFilePath;
    }

    public void setFrameFilePath(String frameFilePath) {
        this.frameFilePath = frameFilePath;
    }

    public String getImageFilesPath() {
        return imageFilesPath;
    }

    public void setImageFilesPath(String imageFilesPath) {
        this.imageFilesPath = imageFilesPath;
    }

    public String getStickerFilePath() {
        return stickerFilePath;
    }

    public void setStickerFilePath(String stickerFilePath) {
        this.stickerFilePath = stickerFilePath;
    }

    public String getTextFilePath() {
        return textFilePath;
    }

    public void setTextFilePath(String textFilePath) {
        this.textFilePath = textFilePath;
    }

    /**
     * Stored as text, so no range or number check is made on the height.
     */
    public String getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(String videoHeight) {
        this.videoHeight = videoHeight;
    }

    public String getVideoOutPath() {
        return videoOutPath;
    }

    public void setVideoOutPath(String videoOutPath) {
        this.videoOutPath = videoOutPath;
    }

    /**
     * Stored as text like the height; the pair is not checked for consistency.
     */
    public String getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(String videoWidth) {
        this.videoWidth = videoWidth;
    }

    public String getWatermarkPath() {
        return watermarkPath;
    }

    public void setWatermarkPath(String watermarkPath) {
        this.watermarkPath = watermarkPath;
    }

    /**
     * Accessor names keep the field's lowercase first letter, giving getrFrameRate and
     * setrFrameRate.
     */
    public String getrFrameRate() {
        return rFrameRate;
    }

    public void setrFrameRate(String rFrameRate) {
        this.rFrameRate = rFrameRate;
    }

    /**
     * Same naming as the frame rate accessors: gettTime and settTime.
     */
    public String gettTime() {
        return tTime;
    }

    public void settTime(String tTime) {
        this.tTime = tTime;
    }

    /**
     * Autoboxes the primitive field, so the result is never null.
     */
    public Boolean getFrameAvailable() {
        return isFrameAvailable;
    }

    /**
     * The argument must not be null: it is unboxed into the primitive field, which throws
     * NullPointerException on null.
     */
    public void setFrameAvailable(Boolean frameAvailable) {
        isFrameAvailable = frameAvailable;
    }

    public Boolean getTextAvailable() {
        return isTextAvailable;
    }

    /**
     * Like setFrameAvailable, a null argument throws when unboxed.
     */
    public void setTextAvailable(Boolean textAvailable) {
        isTextAvailable = textAvailable;
    }

    public String getEffectVideoPath() {
        return effectVideoPath;
    }

    public void setEffectVideoPath(String effectVideoPath) {
        this.effectVideoPath = effectVideoPath;
    }

    public String getEffectImagePath() {
        return effectImagePath;
    }

    public void setEffectImagePath(String effectImagePath) {
        this.effectImagePath = effectImagePath;
    }
}

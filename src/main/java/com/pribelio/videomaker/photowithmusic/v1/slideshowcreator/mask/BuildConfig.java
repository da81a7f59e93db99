package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.mask;

public class BuildConfig {
    public static boolean DEBUG = false;
}

package model;

public class MediaItem {
}

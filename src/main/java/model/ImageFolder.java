package model;

import java.util.ArrayList;

import app.model.ImageItem;

/**
 * One gallery album of the image picker with its images, newest first.
 */
public class ImageFolder {

    public String title;
    public long id;
    public ArrayList<ImageItem> images;

    public ImageFolder(String title, long id, ArrayList<ImageItem> images) {
        this.title = title;
        this.id = id;
        this.images = images;
    }
}

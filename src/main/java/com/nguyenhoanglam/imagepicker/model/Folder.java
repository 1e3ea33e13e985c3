/*
 * A named, mutable group of gallery images. A new folder starts with an empty list, and getImages
 * returns that same list, so adding to it adds to the folder.
 */
package com.nguyenhoanglam.imagepicker.model;

import java.util.ArrayList;

public class Folder {
    private String name;
    private ArrayList<GalleryImage> images;

    public Folder(String name) {
        this.name = name;
        images = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<GalleryImage> getImages() {
        return images;
    }

    public void setImages(ArrayList<GalleryImage> images) {
        this.images = images;
    }
}

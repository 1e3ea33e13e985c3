/*
 * Pairs an int named imageView with a source string and a position. The constructor sets all three
 * together, and setters or direct writes to the public fields can change each one later.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models;

public class BECustomBgClass {
    public String from;
    public int imageView;
    public int position;

    public BECustomBgClass(int imageView, String from, int position) {
        this.imageView = imageView;
        this.from = from;
        this.position = position;
    }

    public String getFrom() {
        return this.from;
    }

    public int getImageView() {
        return this.imageView;
    }

    public int getPosition() {
        return this.position;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setImageView(int imageView) {
        this.imageView = imageView;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

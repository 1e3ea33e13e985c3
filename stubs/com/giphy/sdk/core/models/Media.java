// Stand-in for the Giphy core SDK's Media (Giphy's API can't be reached here; the local content server answers).
package com.giphy.sdk.core.models;

public class Media {
    private final String id;
    private final String title;
    private final Images images;

    public Media(String id, String title, Images images) {
        this.id = id;
        this.title = title;
        this.images = images;
    }

    public String getId() {
        return id;
    }

    public Images getImages() {
        return images;
    }
}

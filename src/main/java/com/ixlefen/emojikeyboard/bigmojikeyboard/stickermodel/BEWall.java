/*
 * Holds one wallpaper item: imageId is either a full local file path (isOnline false) or a bare
 * remote item name (isOnline true).
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel;

public class BEWall
{

    private String imageId;

    private boolean cycleEnabled;

    private boolean isOnline;
     private BEWallPCategory category;

    /**
     * This constructor leaves isOnline false.
     */
    public BEWall(String imageId, boolean cycleEnabled)
    {
        this.imageId = imageId;
        this.cycleEnabled = cycleEnabled;
    }
    public BEWall(String imageId, boolean cycleEnabled,boolean isOnline)
    {
        this.imageId = imageId;
        this.cycleEnabled = cycleEnabled;
        this.isOnline=isOnline;
    }

    public String getImageId()
    {
        return imageId;
    }

    public boolean isCycleEnabled()
    {
        return cycleEnabled;
    }

    /**
     * The owning category's type decides when it is set. Otherwise the name suffix decides, so
     * "a.mp4" and "b.gif" count as GIF and "c.jpg" does not.
     */
    public boolean isGifImage()
    {
        if(category!=null)
        {
            return category.isGifCategory();
        }
        else
        {
            return getImageId().endsWith("gif")||getImageId().endsWith("mp4");
        }

    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setCategory(BEWallPCategory category) {
        this.category = category;
    }

    public void setCycleEnabled(boolean cycleEnabled) {
        this.cycleEnabled = cycleEnabled;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
    public void setisOnline(boolean isonline) {
        this.isOnline = isonline;
    }
}

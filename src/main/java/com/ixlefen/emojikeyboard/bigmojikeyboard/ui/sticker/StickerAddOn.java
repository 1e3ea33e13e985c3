/*
 * Plain mutable holder that ties an add-on's file and icon paths, id, name and label to a
 * StickerPack and a StickerCategory, with an enabled flag and an ordering index. It has no logic
 * beyond getters and setters; toString reports the id, name, index and the two paths.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

public class StickerAddOn {

  /**
   * Starting value of index for every new instance until setIndex is called. Because it is a
   * public non-final static, reassigning it changes the default for instances created afterwards.
   */
  public static int DEFAULT_INDEX = 1000000;
  private String filePath;
  private String iconPath;
  private int id;
  /**
   * Defaults to DEFAULT_INDEX rather than zero.
   */
  private int index = DEFAULT_INDEX;
  private boolean enabled;
  private String name;
  private StickerPack stickerPack;
  private StickerCategory category;
  private String label;

  public String getFilePath() {
    return filePath;
  }

  public String getIconPath() {
    return iconPath;
  }

  public int getId() {
    return id;
  }

  public int getIndex() {
    return index;
  }

  public String getName() {
    return name;
  }

  public StickerPack getStickerPack() {
    return stickerPack;
  }

  public StickerCategory getCategory() {
    return category;
  }

  public String getLabel() {
    return label;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public void setIconPath(String iconPath) {
    this.iconPath = iconPath;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setStickerPack(StickerPack stickerPack) {
    this.stickerPack = stickerPack;
  }

  public void setCategory(StickerCategory category) {
    this.category = category;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return "StickerAddOn{" +
        "id=" + id +
        ", name='" + name + '\'' +
        ", index=" + index +
        ", filePath='" + filePath + '\'' +
        ", iconPath='" + iconPath + '\'' +
        '}';
  }


}

/*
 * Pairs a string key with a selected flag; equality and hash code use only the key, so two
 * instances with the same key match in sets and maps whatever their selection.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

public class SelectableKey {

  private String key = "";

  private boolean selected;

  public String getKey() {
    return key;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean equals(Object object) {
    if (object == this)
      return true;
    if (object instanceof SelectableKey) {
      return ((SelectableKey) object).key.equals(key);
    }
    return super.equals(object);
  }

  public int hashCode() {
    return key.hashCode();
  }
}

/*
 * Read-only contract for items exposing name, type, background, preview and category strings.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models;

public interface GenericModel {
    String getBackground();

    String getName();

    String getPreview();

    String getType();

    String getCat_name();
}

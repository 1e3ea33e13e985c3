/*
 * Builds Bundles describing a sticker selection, addition or download. Each Bundle holds a
 * StickerName made of the id and the name joined by an underscore, and a StickerFrom set to the
 * tab.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.os.Bundle;

import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerCategory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerPack;

public class StickerAnalytics {
    public static void logStickerSelected(String tag, StickerPack stickerPack, String tab) {
        Bundle bundle = new Bundle();
        bundle.putString("StickerName", stickerPack.getId() + "_" + stickerPack.getName());
        bundle.putString("StickerFrom", tab);
    }

    public static void logStickerAdded(String tag, StickerCategory stickerCategory, String tab) {
        Bundle bundle = new Bundle();
        bundle.putString("StickerName", stickerCategory.getId() + "_" + stickerCategory.getTitle());
        bundle.putString("StickerFrom", tab);
    }

    /**
     * Does nothing for a null pack; otherwise it also adds StickerDownloadBtName as the long 0.
     * For example, a pack with id 7 named Cats gives StickerName "7_Cats".
     */
    public static void logStickerDownload(StickerPack pack, String tab) {
        if (pack != null) {
            Bundle bundle = new Bundle();
            bundle.putString("StickerName", pack.getId() + "_" + pack.getName());
            bundle.putLong("StickerDownloadBtName", 0L);
            bundle.putString("StickerFrom", tab);
        }
    }
}

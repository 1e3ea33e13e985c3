/*
 * Builds StickerAddOn entries by scanning the sticker base directory: each sub-directory becomes
 * one pack, and the files inside its own sub-directories become stickers. Each pack gets a
 * StickerPack holding those stickers, with the pack's icon.png as its icon and a nested icon.png
 * as its tab icon. Sticker ids run from 1 across all packs in listing order, and the finished list
 * goes to StickerFileUtils.sortStickerPacks before it is returned.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.sticker;

import android.content.Context;

import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.Sticker;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerPack;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.StickerFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerPackLoader {
    public static List<StickerAddOn> loadStickerPacks(Context context) {
        List<StickerAddOn> stickerPacks = new ArrayList<>();
        String stickerBaseDir = StickerFileUtils.getStickerBaseDirFor(context);
        File baseDirectory = new File(stickerBaseDir);
        File[] files = baseDirectory.listFiles();

        // A missing or unreadable base directory yields an empty list.
        if (files == null) {
            return stickerPacks;
        }

        // Shared across packs, so sticker ids are unique within one load but depend on listing
        // order.
        int stickerId = 1;
        StickerAddOn stickerPack = new StickerAddOn();
        List<Sticker> stickers = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            File itemFile = files[i];
            if (!itemFile.isDirectory()) {
                continue;
            }
            File[] itemFileList = itemFile.listFiles();
            if (itemFileList != null) {
                stickerPack = new StickerAddOn();
                stickers = new ArrayList<>();
                // The pack id is the index in the base listing, which also counts skipped plain
                // files; for example, a directory listed third gets id 2.
                stickerPack.setId(i);
                stickerPack.setName(itemFile.getName());
                stickerPack.setFilePath(itemFile.getPath());
                for (File file : itemFileList) {
                    if (file.getName().equals("icon.png")) {
                        // 该目录的icon图片
                        stickerPack.setIconPath(file.getPath());
                        continue;
                    }
                    if (file.getName().equals("preview_img.webp")) {
                        continue;
                    }
                    // Only directories hold stickers. When the pack directory has exactly 7
                    // entries, its "gif" directory is not read as a sticker source but is used for
                    // the gif paths below.
                    if (!file.isDirectory() || itemFileList.length == 7 && file.getName().equals("gif")) {
                        continue;
                    }
                    File[] subFiles = file.listFiles();
                    for (int k = 0; k < subFiles.length; k++) {
                        File subFile = subFiles[k];
                        if (subFile.getName().equals("icon.png")) {
                            // 该子目录的表情icon
                            stickerPack.setLabel(subFile.getPath());
                            continue;
                        }
                        // Any name containing ".json" anywhere is skipped, not only names ending
                        // in it.
                        if (subFile.getName().contains(".json")) {
                            continue;
                        }
                        String name = subFile.getName();
                        String path = subFile.getPath();
                        Sticker sticker = new Sticker();
                        sticker.setId(stickerId++);
                        sticker.setName(name);
                        sticker.setFullUrl(path);
                        sticker.setLocalUrl(path);
                        if (itemFileList.length == 7) {
                            // Swaps the extension for .gif; for example, "smile.webp" gives
                            // "smile.gif" and the path "<pack>/gif/smile.gif".
                            String gifName = name.substring(0, name.lastIndexOf(".")) + ".gif";
                            String gifPath = itemFile.getPath() + "/gif/" + gifName;
                            sticker.setWebpUrl(gifName);
                            sticker.setPreviewUrl(gifPath);
                            sticker.setThumbUrl(gifPath);
                        }
                        stickers.add(sticker);
                    }
                }
                // The StickerPack mirrors the add-on's id and name, and stores the directory path
                // as its slug.
                StickerPack pack = new StickerPack();
                pack.setId(i);
                pack.setName(itemFile.getName());
                pack.setSlug(itemFile.getPath());
                pack.setStickers(stickers);
                pack.setIconUrl(stickerPack.getIconPath());
                pack.setTabIcon(stickerPack.getLabel());
                stickerPack.setStickerPack(pack);
            }
            stickerPacks.add(stickerPack);

        }
        StickerFileUtils.sortStickerPacks(context, stickerPacks);
        return stickerPacks;
    }

}

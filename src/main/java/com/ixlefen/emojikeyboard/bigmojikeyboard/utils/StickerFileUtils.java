/*
 * Manages installed sticker packs on disk under the directory returned by
 * KeyboardStorage.getStickerPath(). installStickerPack puts each pack in a subfolder named by its
 * id, holding package.json, icon.png and tab_icon.png. Install and update work runs on
 * ThreadManager's IO executor: it writes the JSON, registers sticker rows with
 * StickerSearchManager as one batch of operations, and fetches icons through Glide. The readers
 * rebuild a StickerAddOn from a folder's package.json. The user's ordering of add-ons is kept in
 * PrefsHelper as a comma-separated id list, which sortStickerPacks reads and then rewrites after
 * every sort.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.search.StickerSearchManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.Sticker;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerAddOnComparator;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerCategory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerPack;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerPackData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class StickerFileUtils {

    /**
     * Blocks the calling thread until Glide finishes the download, and here it is only called from
     * tasks on the IO executor. The returned File is Glide's cached copy, not the copy placed at
     * path/fileName. If the wait is interrupted or the load fails, nothing is copied and null is
     * returned.
     */
    public static File downloadImage(final Context context, String url, String path, String fileName) {
        File dowloadFile = null;
        try {
            dowloadFile = com.bumptech.glide.Glide.with(context.getApplicationContext())
                    .downloadOnly()
                    .load(url)
                    .submit()
                    .get();
            FileUtils2.copyFile(dowloadFile, path, fileName);
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        return dowloadFile;
    }

    public static void installStickerPack(final Context context, final StickerPack pack,
                                          final StickerCallback callback) {
        // Returns before any work is done, because everything happens in the queued task.
        ThreadManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {

                String destinationPath = getStickerBaseDirFor(context) + "/" + pack.getId();
                // package.json is written first, so isPackDownloaded reports the pack as present
                // from this point on, even while the icons below are still downloading.
                FileUtils2.writeStringToFile(pack.getPackJson(), context, destinationPath + "/package.json");
                // One operation list collects the rows for every sticker, so StickerSearchManager
                // applies them all in a single call.
                ArrayList operations = new ArrayList<>();
                for (Sticker sticker : pack.getStickers()) {
                    StickerSearchManager.getInstance().addStickerRows(operations, "" + pack.getId(), sticker, null);
                }
                StickerSearchManager.getInstance().applyOperations(context, operations);

                // icon.png and tab_icon.png are the names that parseStickerPackFromDir and
                // readStickerPackFromDir expect when they build the add-on's icon and label paths.
                downloadImage(context, pack.getIconUrl(), destinationPath, "icon.png");
                downloadImage(context, pack.getTabIcon(), destinationPath, "tab_icon.png");

            }
        });
    }

    /**
     * Fetches only the tab icon into the pack's id folder on the IO executor and leaves
     * package.json and the search rows as they are.
     */
    public static void saveTabIcon(final Context context, final StickerPack pack) {
        ThreadManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String baseDir = getStickerBaseDirFor(context);
                String path = baseDir + "/" + pack.getId();
                downloadImage(context, pack.getTabIcon(), path, "tab_icon.png");
            }
        });
    }

    /**
     * The icon URL is checked as a local file path: the result is 0 when a file exists there and 2
     * otherwise.
     */
    public static int getDownloadState(StickerCategory pack) {
        if (isExistingPath(pack.getIconUrl())) {
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * Returns 0 when the icon URL names an existing local file.
     */
    public static int checkPackState(StickerPack pack) {
        if (isExistingPath(pack.getIconUrl())) {
            return 0;
        } else if (!pack.isFree()) {
            return 2;
        } else return 2;
    }

    /**
     * Every call writes to the same glide_copy/temp.gif, so each copy replaces the previous one
     * and a caller must use the path before the next call. A null or missing source returns an
     * empty string and copies nothing.
     */
    public static String copyGifToTemp(File srcFile) {
        if (srcFile == null || !srcFile.exists()) {
            return "";
        }
        String baseDir = getGlideCopyDir(MyKeyboardApplication.getContext());
        File copyFile = new File(baseDir, "temp.gif");
        FileUtils2.copyFile(srcFile, baseDir, "temp.gif");
        return copyFile.getAbsolutePath();
    }

    /**
     * Removes the folder named by the numeric id and the pack's search rows.
     * deleteStickerPackByName does the same for a folder named by the pack name, but still deletes
     * the search rows by id.
     */
    public static void deleteStickerPack(final int packId) {
        String packDir = getStickerBaseDirFor(MyKeyboardApplication.getContext()) + "/" + packId;
        FileUtils2.deleteFile(packDir);
        StickerSearchManager.getInstance().deleteStickerPack(packId);
    }

    public static void deleteStickerPackByName(final int id, final String packName) {
        String packDir = getStickerBaseDirFor(MyKeyboardApplication.getContext()) + "/" + packName;
        FileUtils2.deleteFile(packDir);
        StickerSearchManager.getInstance().deleteStickerPack(id);
    }

    public static String getGlideCopyDir(Context context) {
        return context.getFilesDir() + "/glide_copy";
    }

    /**
     * Reads dir/package.json and, if StickerJsonParser yields a pack, wraps it in a StickerAddOn.
     * The add-on's id and name come from the JSON, and its file, icon and label paths point into
     * dir. Returns null for a null dir or when parsing gives null. readStickerPackFromDir below
     * does exactly the same.
     */
    public static StickerAddOn parseStickerPackFromDir(File dir) {
        if (dir != null) {
            String json = readPackJsonFile(dir.getPath());
            StickerPack pack = StickerJsonParser.parseStickerPack(json);
            if (pack != null) {
                StickerAddOn stickerAddOn = new StickerAddOn();
                stickerAddOn.setId(pack.getId());
                stickerAddOn.setName((pack.getName()));
                stickerAddOn.setFilePath(dir.getPath());
                stickerAddOn.setIconPath(dir.getPath() + "/icon.png");
                stickerAddOn.setLabel(dir.getPath() + "/tab_icon.png");
                stickerAddOn.setStickerPack(pack);
                return stickerAddOn;
            }
        }
        return null;

    }

    public static StickerAddOn readStickerPackFromDir(File dir) {
        if (dir != null) {
            String json = readPackJsonFile(dir.getPath());
            StickerPack pack = StickerJsonParser.parseStickerPack(json);
            if (pack != null) {
                StickerAddOn stickerAddOn = new StickerAddOn();
                stickerAddOn.setId(pack.getId());
                stickerAddOn.setName((pack.getName()));
                stickerAddOn.setFilePath(dir.getPath());
                stickerAddOn.setIconPath(dir.getPath() + "/icon.png");
                stickerAddOn.setLabel(dir.getPath() + "/tab_icon.png");
                stickerAddOn.setStickerPack(pack);
                return stickerAddOn;
            }
        }
        return null;

    }

    public static String getStickerBaseDir() {
        return KeyboardStorage.getStickerPath();
    }

    /**
     * The context argument is not used, so the result is the same as getStickerBaseDir.
     */
    public static String getStickerBaseDirFor(Context context) {
        return KeyboardStorage.getStickerPath();
    }

    public static List<StickerPackData> toStickerSections(List<StickerPack> packs) {
        return toStickerSectionsWithSpan(packs, 3);
    }

    /**
     * Wraps each pack in its own StickerPackData and stores span as its type; toStickerSections
     * uses a span of 3. A list that ListUtils reports as empty gives a new empty list.
     */
    public static List<StickerPackData> toStickerSectionsWithSpan(List<StickerPack> packs, int span) {
        List<StickerPackData> stickerPacks = new ArrayList<>();
        if (ListUtils.isListEmpty(packs)) {
            return stickerPacks;
        }
        StickerPackData stickerPackData;
        for (StickerPack pack : packs) {
            stickerPackData = new StickerPackData();
            stickerPackData.setType(span);
            stickerPackData.setStickerPack(pack);
            stickerPacks.add(stickerPackData);
        }
        return stickerPacks;
    }

    /**
     * Trims the URL and returns the text from the last dot on, dot included: " a/b.gif " gives
     * ".gif". A null or empty URL gives null.
     */
    public static String getFileExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        url = url.trim();
        return url.substring(url.lastIndexOf("."));
    }

    public static boolean isPackPurchased(Context context, StickerPack pack) {
        // The purchase lookup result is not used; this always reports false.
        if (!pack.isFree()) {
            MyKeyboardApplication.getStickerBuys(context).contains(pack.getPlayPurchaseId());
        }
        return false;
    }

    /**
     * Joins the lines of path/package.json without their line breaks. File.length() is 0 for a
     * missing file as well as an empty one, and in both cases reading is skipped.
     */
    private static String readPackJsonFile(String path) {
        File packJsonFile = new File(path, "/package.json");
        String content = null;
        if (packJsonFile.length() != 0) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(packJsonFile);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sbText = new StringBuilder();
                String line;
                try {
                    while ((line = reader.readLine()) != null) {
                        sbText.append(line);
                    }
                } catch (Exception e) {
                    // On a read error the text read so far is returned.
                    return sbText.toString();
                }
                reader.close();
                inputStream.close();
                content = sbText.toString();
            } catch (Exception e) {
            }
        }
        // String.valueOf on a null content gives the text "null". So an empty, missing or
        // unopenable file reaches the parser as that four-letter string rather than as a null
        // reference.
        return String.valueOf(content);
    }

    /**
     * Stores the ids joined by commas: add-ons with ids 5, 9 and 2 give "5,9,2". The comma is left
     * out after any entry equal to the last element. An empty list stores an empty string, because
     * the loop never reaches get(size - 1).
     */
    public static void saveStickerOrder(Context context, List<StickerAddOn> stickerAddOns) {
        StringBuilder indexList = new StringBuilder();
        for (StickerAddOn addOn : stickerAddOns) {
            indexList.append("" + addOn.getId());
            if (!addOn.equals(stickerAddOns.get(stickerAddOns.size() - 1))) {
                indexList.append(",");
            }
        }
        PrefsHelper.setStickerAddonSort(context, indexList.toString());
    }

    /**
     * Gives each add-on the position of its id in the saved list as its index, sorts with
     * StickerAddOnComparator and saves the resulting order. With "9,5" saved, id 9 gets index 0
     * and id 5 gets index 1, while add-ons not listed keep whatever index they already had.
     * Because the order is saved again, add-ons added since the last save join the stored list.
     */
    public static void sortStickerPacks(Context context, List<StickerAddOn> stickerAddOns) {
        String indexList = PrefsHelper.getStickerAddonSort(context);
        if (!TextUtils.isEmpty(indexList)) {
            String[] indexes = indexList.split(",");

            for (StickerAddOn addOn : stickerAddOns) {
                for (int i = 0; i < indexes.length; i++) {
                    // The Integer is unboxed for the == test, so values are compared, not
                    // references. A non-numeric entry makes Integer.valueOf throw
                    // NumberFormatException. If an id appears twice, its later position wins.
                    if (Integer.valueOf(indexes[i]) == addOn.getId()) {
                        addOn.setIndex(i);
                    }
                }
            }
        }
        Collections.sort(stickerAddOns, new StickerAddOnComparator());
        saveStickerOrder(context, stickerAddOns);
    }

    /**
     * A pack counts as downloaded once its package.json exists, whether or not the icon files are
     * there.
     */
    public static boolean isPackDownloaded(Context context, int packId) {
        String path = getStickerBaseDirFor(context.getApplicationContext()) + "/" + packId + "/package.json";
        File packageFile = new File(path);
        return packageFile.exists();
    }

    public static boolean isExistingPath(String path) {
        File file = new File(path);
        return file.exists();
    }

    public static void updateStickerPack(final Context context, final StickerPack oldPack, final StickerPack newPackPack) {

        // If either pack is null the method returns at once and nothing is queued.
        if (oldPack == null || newPackPack == null) {
            return;
        }
        ThreadManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String destinationPath = getStickerBaseDirFor(context) + "/" + oldPack.getId();
                ArrayList operations = new ArrayList<>();
                // Stickers are matched by id across the two packs, and only those whose full URL
                // changed are queued for search rows. The nested loop does old times new
                // comparisons.
                for (Sticker sticker : oldPack.getStickers()) {
                    for (Sticker newSticker : newPackPack.getStickers()) {
                        if (sticker.getId() == newSticker.getId()) {
                            if (!sticker.getFullUrl().equals(newSticker.getFullUrl())) {
                                StickerSearchManager.getInstance().addStickerRows(operations, "" + oldPack.getId(), sticker, null);
                            }
                        }
                    }
                }
                StickerSearchManager.getInstance().applyOperations(context, operations);
                // Each icon is downloaded again only when its URL differs between the two packs.
                if (!oldPack.getIconUrl().equals(newPackPack.getIconUrl())) {
                    downloadImage(context, oldPack.getIconUrl(), destinationPath, "icon.png");
                }
                if (!oldPack.getTabIcon().equals(newPackPack.getTabIcon())) {
                    downloadImage(context, oldPack.getTabIcon(), destinationPath, "tab_icon.png");
                }

                // package.json is rewritten last, after the search rows and the icons.
                FileUtils2.writeStringToFile(oldPack.getPackJson(), context, destinationPath + "/package.json");
            }
        });

    }

    public interface StickerCallback {
    }
}

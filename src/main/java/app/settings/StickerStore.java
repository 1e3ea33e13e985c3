package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.StickerPack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class StickerStore {
    public static Bitmap iconBitmap;
    public static Bitmap previewBitmap;
    public static ArrayList<StickerPack> stickerPacks = new ArrayList<>();
    public static TreeMap<String, ArrayList<String>> folderFiles;
    public static int selectedIndex;
    public static int lastIndex;
    public static final String defaultFolder = "1000";
    public static boolean loaded;
    public static final long delayMillis = 1500;
    public static final String providerAuthority = "com.ixlefen.emojikeyboard.bigmojikeyboard.stickercontentprovider";
    public static int tabIndex;
    public static ArrayList<String> currentFileUris = new ArrayList();
    public static ArrayList<String> folderNames = new ArrayList();
    public static SharedPreferences prefs;
    public static long version = 1003;
    public static String themePrefsName = "THEME_PREFS";


    /**
     * Adds one folder to the cache. It skips paths that are not directories and folders already
     * cached, and keeps the URIs in listFiles order without sorting them.
     */
    public static void loadFolder(String folderName) {
        // The reset comes before the early return, so even a skipped call leaves currentFileUris
        // empty.
        currentFileUris = new ArrayList();
        File folderFile = new File(KeyboardStorage.getCustomStickerPath() + "/" + folderName);
        if (!folderFile.isDirectory() || folderFiles.containsKey(folderName)) {
            return;
        }
        File[] files = new File(KeyboardStorage.getCustomStickerPath() + "/" + folderName).listFiles();
        for (int i = 0; i < files.length; i++) {
            // Any name containing "icon" anywhere is left out, so both "icon.png" and
            // "tray_icon.webp" are excluded.
            if (!files[i].getName().contains("icon")) {
                currentFileUris.add("file://" + files[i].toString());
            }
        }

        if (!folderNames.contains(folderName)) {
            folderNames.add(folderName);
        }
        folderFiles.put(folderName, currentFileUris);
    }

    /**
     * Rebuilds the map from scratch for every top-level folder in sorted order, leaving out
     * non-directories and names containing My_Works or Editor_Assets. Any exception, such as
     * listFiles returning null for a missing path, is swallowed and leaves the map partly filled.
     */
    public static void loadAllFolders(Context context) {
        folderFiles = new TreeMap<>();
        try {
            String path = KeyboardStorage.getCustomStickerPath();
            File[] files = new File(path).listFiles();
            List<File> fileList = new ArrayList<>(Arrays.asList(files));
            Collections.sort(fileList);
            for (int j = 0; j < fileList.size(); j++) {
                String folderName = fileList.get(j).getName();
                currentFileUris = new ArrayList();
                File folderFile = new File(KeyboardStorage.getCustomStickerPath() + "/" + folderName);
                if (!folderFile.isDirectory() || folderName.contains("My_Works") || folderName.contains("Editor_Assets") || folderFiles.containsKey(folderName)) {
                    continue;
                }
                File[] files2 = new File(KeyboardStorage.getCustomStickerPath() + "/" + folderName).listFiles();
                for (int i = 0; i < files2.length; i++) {
                    if (!files2[i].getName().contains("icon"))
                        currentFileUris.add("file://" + files2[i].toString());
                }
                Collections.sort(currentFileUris);
                if (!folderNames.contains(folderName)) {
                    folderNames.add(folderName);
                }
                folderFiles.put(folderName, currentFileUris);
            }
            // folderNames is never cleared here, so names added by earlier calls stay in it and
            // are sorted together with the new ones.
            Collections.sort(folderNames);
        } catch (Exception exp) {

        }
    }

    /**
     * Counts every entry in folder "1000", the same name as defaultFolder, including icon files.
     * It returns 0 when that path is not a directory.
     */
    public static int countDefaultStickers() {
        File dir = new File(KeyboardStorage.getCustomStickerPath() + "/" + "1000");
        if (dir.isDirectory()) {
            int nums = dir.listFiles().length;
            return nums;
        } else return 0;

    }

    /**
     * Returns one more than the number parsed from the last non-icon file name in sorted order.
     * For 1.png, 2.png and icon.png it parses 1, then 2, and returns 3. It also resets
     * currentFileUris.
     */
    public static long nextFileNumber(int name) {
        currentFileUris = new ArrayList();
        File[] files = new File(KeyboardStorage.getCustomStickerPath() + "/" + name).listFiles();
        // Arrays.asList gives a view backed by the array, so sorting the list reorders files
        // itself, which the loop below reads.
        List<File> list = Arrays.asList(files);
        Collections.sort(list);

        int value = 0;
        for (int i = 0; i < files.length; i++) {
            if (!files[i].getName().contains("icon")) {

                String fileName = files[i].getName();

                // get a name without extension
                String result = fileName.substring(0, fileName.lastIndexOf('.'));
                try {
                    // If the name is not a number, value keeps the number parsed from an earlier
                    // file; the failure is only logged.
                    value = Integer.parseInt(result);
                } catch (Exception exp) {
                    Log.v("Exception :", exp.getMessage());

                }
            }
        }
        // If no file name parses as a number, value stays 0 and the method returns 1.
        return value + 1;
    }

    /**
     * Re-reads a folder that is already cached and replaces its entry with a freshly sorted URI
     * list. It does nothing for uncached folders or paths that are not directories.
     */
    public static void refreshFolder(String folderName) {
        File folderFile = new File(KeyboardStorage.getCustomStickerPath() + "/" + folderName);
        if (folderFile.isDirectory()) {
            if (!folderFiles.containsKey(folderName)) return;
            currentFileUris = new ArrayList();

            File[] files = new File(KeyboardStorage.getCustomStickerPath() + "/" + folderName).listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].getName().contains("icon"))
                    currentFileUris.add("file://" + files[i].toString());
            }
            Collections.sort(currentFileUris);
            folderFiles.remove(folderName);
            folderFiles.put(folderName, currentFileUris);
        }
    }
}

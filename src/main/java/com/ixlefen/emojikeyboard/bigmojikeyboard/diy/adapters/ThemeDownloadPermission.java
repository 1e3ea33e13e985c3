/*
 * Storage-permission callback for one tapped theme cell. Once access is granted, it either
 * downloads the theme's zip or, if the theme folder already exists, loads it at once. The theme
 * folder is the keys path plus the model name and must resolve inside the keys path, or nothing
 * happens. The download branch hands control to ThemeDownloadProgressListener and
 * DownloadCallback. The local branch repeats the same path choice and icon loading inline, then
 * applies the theme, stores key_name_tmp and posts AdapterRefreshRunnable. The helper classes
 * reach the adapter, model and progress bar through this object's fields.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.graphics.BitmapFactory;

import com.androidnetworking.common.Priority;
import com.zenvobex.PermissionHelper;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEKeysThemeModel;
import com.androidnetworking.AndroidNetworking;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class ThemeDownloadPermission implements PermissionHelper.PermissionResultListener {
    public final KeyThemeAdapter adapter;
    public final BEKeysThemeModel model;
    public final CircleProgressBar progressBar;

    public ThemeDownloadPermission(KeyThemeAdapter adapter, BEKeysThemeModel model, CircleProgressBar progressBar) {
        this.adapter = adapter;
        this.model = model;
        this.progressBar = progressBar;
    }

    @Override
    public void onGranted() {
        // This string is inserted between the theme name and each key-image file name, as in
        // DownloadCallback.
        String folder = AppUtils.getDrawableFolder(adapter.context);
        String wholePath = KeyboardStorage.getKeysPath() + model.name;
        // A name such as "../x" resolves outside the keys path, so nothing is downloaded or
        // applied.
        if (!isInsideFolder(KeyboardStorage.getKeysPath(), wholePath)) {
            return;
        }
        File filePath = new File(wholePath);
        // Only the folder's existence is tested. A folder that exists but lacks its images still
        // takes the local branch.
        if (!filePath.exists()) {
            String zipPath = model.key_data;
            // Saves as name.zip in the keys path, the file DownloadCallback unpacks. Every theme
            // download shares the downloadTest tag. Concatenation turns a null key_data into
            // "null".
            AndroidNetworking.download("" + zipPath, KeyboardStorage.getKeysPath() , model.name + ".zip")
                    .setTag("downloadTest").setPriority(Priority.IMMEDIATE).build()
                    .setDownloadProgressListener(new ThemeDownloadProgressListener(this))
                    .startDownload(new DownloadCallback(this, folder));
        } else {
            String keysFolderPath = KeyboardStorage.getKeysPath();
            String k = folder;
            // The same rule as after a download: the nine-patch file is used when present,
            // otherwise the plain .png name is used unchecked.
            File f = new File(keysFolderPath + model.name + k + "/normal_key_up.9.png");
            if (!f.exists())
                adapter.keyUpPath = keysFolderPath + model.name + k + "/normal_key_up.png";
            else
                adapter.keyUpPath = keysFolderPath + model.name + k + "/normal_key_up.9.png";
            f = new File(keysFolderPath + model.name + k + "/normal_key_press.9.png");
            if (!f.exists())
                adapter.keyPressPath = keysFolderPath + model.name + k + "/normal_key_press.png";
            else
                adapter.keyPressPath = keysFolderPath + model.name + k + "/normal_key_press.9.png";

            f = new File(keysFolderPath + model.name + k + "/side_key_up.9.png");
            if (!f.exists())
                adapter.sideKeyUpPath = keysFolderPath + model.name + k + "/side_key_up.png";
            else
                adapter.sideKeyUpPath = keysFolderPath + model.name + k + "/side_key_up.9.png";
            f = new File(keysFolderPath + model.name + k + "/side_key_press.9.png");
            if (!f.exists())
                adapter.sideKeyPressPath = keysFolderPath + model.name + k + "/side_key_press.png";
            else
                adapter.sideKeyPressPath = keysFolderPath + model.name + k + "/side_key_press.9.png";
            f = new File(keysFolderPath + model.name + k + "/space_key_up.9.png");
            if (!f.exists())
                adapter.spaceKeyUpPath = keysFolderPath + model.name + k + "/space_key_up.png";
            else
                adapter.spaceKeyUpPath = keysFolderPath + model.name + k + "/space_key_up.9.png";
            f = new File(keysFolderPath + model.name + k + "/space_key_press.9.png");
            if (!f.exists())
                adapter.spaceKeyPressPath = keysFolderPath + model.name + k + "/space_key_press.png";
            else
                adapter.spaceKeyPressPath = keysFolderPath + model.name + k + "/space_key_press.9.png";


            f = new File(keysFolderPath + model.name + k + "/key_popup.9.png");
            if (!f.exists())
                adapter.popupBgPath = keysFolderPath + model.name + k + "/key_popup.png";
            else
                adapter.popupBgPath = keysFolderPath + model.name + k + "/key_popup.9.png";

            f = new File(keysFolderPath + model.name + k + "/suggestion_strip_bg.9.png");
            if (!f.exists())
                adapter.topBgPath = keysFolderPath + model.name + k + "/suggestion_strip_bg.png";
            else
                adapter.topBgPath = keysFolderPath + model.name + k + "/suggestion_strip_bg.9.png";


            // Icons come from the theme's icons folder, without the drawable-folder segment.
            String iconPath = keysFolderPath + model.name + "/icons";
            f = new File(iconPath + "/top_menu_up.png");
            // If the icon is missing, the path stays the folder. Opening it throws
            // FileNotFoundException, so the bitmap is decoded from a null stream. Every icon below
            // repeats this.
            if (f.exists())
                iconPath = iconPath + "/top_menu_up.png";
            try {
                adapter.bitmapStream = new FileInputStream(iconPath);
            } catch (FileNotFoundException e) {
                adapter.bitmapStream = null;
            }
            adapter.topMenuIcon = BitmapFactory.decodeStream(adapter.bitmapStream);


            iconPath = keysFolderPath + model.name + "/icons";
            f = new File(iconPath + "/top_emoji_up.png");
            if (f.exists())
                iconPath = iconPath + "/top_emoji_up.png";
            try {
                adapter.bitmapStream = new FileInputStream(iconPath);
            } catch (FileNotFoundException e) {
                adapter.bitmapStream = null;
            }
            adapter.topEmojiIcon = BitmapFactory.decodeStream(adapter.bitmapStream);


            iconPath = keysFolderPath + model.name + "/icons";
            f = new File(iconPath + "/top_voice_up.png");
            if (f.exists())
                iconPath = iconPath + "/top_voice_up.png";
            try {
                adapter.bitmapStream = new FileInputStream(iconPath);
            } catch (FileNotFoundException e) {
                adapter.bitmapStream = null;
            }
            adapter.topVoiceIcon = BitmapFactory.decodeStream(adapter.bitmapStream);


            iconPath = keysFolderPath + model.name + "/icons";
            f = new File(iconPath + "/top_trans_up.png");
            if (f.exists())
                iconPath = iconPath + "/top_trans_up.png";
            try {
                adapter.bitmapStream = new FileInputStream(iconPath);
            } catch (FileNotFoundException e) {
                adapter.bitmapStream = null;
            }
            adapter.topTransIcon = BitmapFactory.decodeStream(adapter.bitmapStream);


            iconPath = keysFolderPath + model.name + "/icons";
            f = new File(iconPath + "/top_hide_up.png");
            if (f.exists())
                iconPath = iconPath + "/top_hide_up.png";
            try {
                adapter.bitmapStream = new FileInputStream(iconPath);
            } catch (FileNotFoundException e) {
                adapter.bitmapStream = null;
            }
            adapter.topHideIcon = BitmapFactory.decodeStream(adapter.bitmapStream);


            iconPath = keysFolderPath + model.name + "/icons";
            f = new File(iconPath + "/kb_delete.png");
            if (f.exists())
                iconPath = iconPath + "/kb_delete.png";
            try {
                adapter.bitmapStream = new FileInputStream(iconPath);
            } catch (FileNotFoundException e) {
                adapter.bitmapStream = null;
            }
            adapter.deleteIcon = BitmapFactory.decodeStream(adapter.bitmapStream);

            iconPath = keysFolderPath + model.name + "/icons";
            f = new File(iconPath + "/kb_enter.png");
            if (f.exists())
                iconPath = iconPath + "/kb_enter.png";
            try {
                adapter.bitmapStream = new FileInputStream(iconPath);
            } catch (FileNotFoundException e) {
                adapter.bitmapStream = null;
            }
            adapter.enterIcon = BitmapFactory.decodeStream(adapter.bitmapStream);

            iconPath = keysFolderPath + model.name + "/icons";
            f = new File(iconPath + "/kb_space.png");
            if (f.exists())
                iconPath = iconPath + "/kb_space.png";
            try {
                adapter.bitmapStream = new FileInputStream(iconPath);
            } catch (FileNotFoundException e) {
                adapter.bitmapStream = null;
            }
            adapter.spaceIcon = BitmapFactory.decodeStream(adapter.bitmapStream);


            iconPath = keysFolderPath + model.name + "/icons";
            f = new File(iconPath + "/shift_normal.png");
            if (f.exists())
                iconPath = iconPath + "/shift_normal.png";
            try {
                adapter.bitmapStream = new FileInputStream(iconPath);
            } catch (FileNotFoundException e) {
                adapter.bitmapStream = null;
            }
            adapter.shiftIcon = BitmapFactory.decodeStream(adapter.bitmapStream);

            // This branch applies directly, without the six-file check DownloadCallback makes
            // before choosing an immediate or delayed apply.
            String filePath1 = keysFolderPath + model.name;
            adapter.applyTheme(filePath1);
            // The committed name is what getView compares to place the tick when
            // AdapterRefreshRunnable redraws the grid.
            adapter.prefsEditor.putString("key_name_tmp", model.name);
            adapter.prefsEditor.commit();
            try {
                // An exception here, such as a null activity instance, is ignored, and the grid is
                // then not redrawn.
                BEDiyActivity.instance.runOnUiThread(new AdapterRefreshRunnable(this));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResult(boolean granted) {

    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. With base /a/keys/ and path
     * /a/keys/../etc, the target becomes /a/etc, fails the prefix test and returns false.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator stops a sibling such as /a/keys2 from matching base /a/keys.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            // The length test rejects the base folder itself, for example when the model name is
            // empty.
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            // If a canonical path cannot be resolved, the path is treated as outside the base.
            return false;
        }
    }
}

/*
 * Runs when a theme zip finishes downloading. It unpacks the zip into a folder named after the
 * theme, deletes the archive, and fills the adapter's shared key-image paths and icon bitmaps from
 * that folder. Each key image prefers the nine-patch file and falls back to the plain png name
 * without checking that the fallback exists. The theme is applied either at once or one second
 * later through ApplyRetryRunnable; in both cases the progress bar is hidden, the theme name is
 * committed as key_name_tmp, and AdapterRefreshAfterDownloadRunnable redraws the grid. applyTheme
 * takes no paths as arguments and reads the adapter fields, so they must all be set first.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.androidnetworking.error.ANError;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.androidnetworking.interfaces.DownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class DownloadCallback implements DownloadListener {
    /**
     * Gives access to the adapter whose fields are filled, the model whose name locates the files,
     * and the progress bar to hide.
     */
    public final ThemeDownloadPermission permission;
    /**
     * Drawable-folder string from AppUtils. It is appended straight after the theme name to reach
     * the key images; icons are read from the theme's icons folder without it.
     */
    public final String folder;

    public DownloadCallback(ThemeDownloadPermission permission, String folder) {
        this.permission = permission;
        this.folder = folder;
    }

    @Override
    public void onDownloadComplete() {
        String wholePathSDCard = KeyboardStorage.getKeysPath();
        String zipFilePath = wholePathSDCard + permission.model.name + ".zip";
        String targetLocation = wholePathSDCard + permission.model.name;
        // Built before the try so the catch can delete the archive when unpacking or setup fails.
        File zipPath = new File(zipFilePath);
        try {
            // With keys path K and theme name blue, this unpacks K + "blue.zip" into K + "blue".
            // The archive is deleted only after this returns; a failure is handled by the catch.
            KeyboardBackground.unzip(zipFilePath, targetLocation);
            zipPath.delete();
            File f;
            String k = folder;
            // The path is K + name + folder + "/normal_key_up.9.png". If that file is absent, the
            // .png name is stored instead, even if it is missing too. The later checks test the
            // positive case, but the choice is the same.
            f = new File(wholePathSDCard + permission.model.name + k + "/normal_key_up.9.png");
            if (!f.exists())
                permission.adapter.keyUpPath = wholePathSDCard + permission.model.name + k + "/normal_key_up.png";
            else
                permission.adapter.keyUpPath = wholePathSDCard + permission.model.name + k + "/normal_key_up.9.png";
            f = new File(wholePathSDCard + permission.model.name + k + "/normal_key_press.9.png");
            if (!f.exists())
                permission.adapter.keyPressPath = wholePathSDCard + permission.model.name + k + "/normal_key_press.png";
            else
                permission.adapter.keyPressPath = wholePathSDCard + permission.model.name + k + "/normal_key_press.9.png";
            f = new File(wholePathSDCard + permission.model.name + k + "/side_key_up.9.png");
            if (!f.exists())
                permission.adapter.sideKeyUpPath = wholePathSDCard + permission.model.name + k + "/side_key_up.png";
            else
                permission.adapter.sideKeyUpPath = wholePathSDCard + permission.model.name + k + "/side_key_up.9.png";
            f = new File(wholePathSDCard + permission.model.name + k + "/side_key_press.9.png");
            if (f.exists())
                permission.adapter.sideKeyPressPath = wholePathSDCard + permission.model.name + k + "/side_key_press.9.png";
            else
                permission.adapter.sideKeyPressPath = wholePathSDCard + permission.model.name + k + "/side_key_press.png";

            f = new File(wholePathSDCard + permission.model.name + k + "/space_key_up.9.png");
            if (f.exists())
                permission.adapter.spaceKeyUpPath = wholePathSDCard + permission.model.name + k + "/space_key_up.9.png";
            else
                permission.adapter.spaceKeyUpPath = wholePathSDCard + permission.model.name + k + "/space_key_up.png";
            f = new File(wholePathSDCard + permission.model.name + k + "/space_key_press.9.png");
            if (f.exists())
                permission.adapter.spaceKeyPressPath = wholePathSDCard + permission.model.name + k + "/space_key_press.9.png";
            else
                permission.adapter.spaceKeyPressPath = wholePathSDCard + permission.model.name + k + "/space_key_press.png";


            // Popup and suggestion-strip backgrounds follow the same nine-patch-first rule, but
            // the apply test below does not check them.
            f = new File(wholePathSDCard + permission.model.name + k + "/key_popup.9.png");
            if (f.exists())
                permission.adapter.popupBgPath = wholePathSDCard + permission.model.name + k + "/key_popup.9.png";
            else
                permission.adapter.popupBgPath = wholePathSDCard + permission.model.name + k + "/key_popup.png";

            f = new File(wholePathSDCard + permission.model.name + k + "/suggestion_strip_bg.9.png");
            if (f.exists())
                permission.adapter.topBgPath = wholePathSDCard + permission.model.name + k + "/suggestion_strip_bg.9.png";
            else
                permission.adapter.topBgPath = wholePathSDCard + permission.model.name + k + "/suggestion_strip_bg.png";


            // Icons live directly under the theme folder in icons, with no drawable-folder
            // segment.
            String iconPath = wholePathSDCard + permission.model.name + "/icons";

            // If the icon exists, the path points at it. Otherwise it stays the icons folder,
            // FileInputStream throws FileNotFoundException for a directory or a missing path, and
            // a null stream is passed to decodeStream. Every icon below repeats this, overwriting
            // the shared bitmapStream each time.
            f = new File(iconPath + "/top_menu_up.png");
            if (f.exists())
                iconPath = iconPath + "/top_menu_up.png";
            try {
                permission.adapter.bitmapStream = new FileInputStream(iconPath);
            } catch (FileNotFoundException e) {
                permission.adapter.bitmapStream = null;
            }
            permission.adapter.topMenuIcon = BitmapFactory.decodeStream(permission.adapter.bitmapStream);

            iconPath = wholePathSDCard + permission.model.name + "/icons";
            f = new File(iconPath + "/top_emoji_up.png");
            if (f.exists())
                iconPath = iconPath + "/top_emoji_up.png";
            try {
                permission.adapter.bitmapStream = new FileInputStream(iconPath);
            } catch (FileNotFoundException e) {
                permission.adapter.bitmapStream = null;
            }
            permission.adapter.topEmojiIcon = BitmapFactory.decodeStream(permission.adapter.bitmapStream);

            iconPath = wholePathSDCard + permission.model.name + "/icons";
            f = new File(iconPath + "/top_voice_up.png");
            if (f.exists())
                iconPath = iconPath + "/top_voice_up.png";
            try {
                permission.adapter.bitmapStream = new FileInputStream(iconPath);
            } catch (FileNotFoundException e) {
                permission.adapter.bitmapStream = null;
            }
            permission.adapter.topVoiceIcon = BitmapFactory.decodeStream(permission.adapter.bitmapStream);

            iconPath = wholePathSDCard + permission.model.name + "/icons";
            f = new File(iconPath + "/top_trans_up.png");
            if (f.exists())
                iconPath = iconPath + "/top_trans_up.png";
            try {
                permission.adapter.bitmapStream = new FileInputStream(iconPath);
            } catch (FileNotFoundException e) {
                permission.adapter.bitmapStream = null;
            }
            permission.adapter.topTransIcon = BitmapFactory.decodeStream(permission.adapter.bitmapStream);

            iconPath = wholePathSDCard + permission.model.name + "/icons";
            f = new File(iconPath + "/top_hide_up.png");
            if (f.exists())
                iconPath = iconPath + "/top_hide_up.png";
            try {
                permission.adapter.bitmapStream = new FileInputStream(iconPath);
            } catch (FileNotFoundException e) {
                permission.adapter.bitmapStream = null;
            }
            permission.adapter.topHideIcon = BitmapFactory.decodeStream(permission.adapter.bitmapStream);


            iconPath = wholePathSDCard + permission.model.name + "/icons";
            f = new File(iconPath + "/kb_delete.png");
            if (f.exists())
                iconPath = iconPath + "/kb_delete.png";
            try {
                permission.adapter.bitmapStream = new FileInputStream(iconPath);
            } catch (FileNotFoundException e) {
                permission.adapter.bitmapStream = null;
            }
            permission.adapter.deleteIcon = BitmapFactory.decodeStream(permission.adapter.bitmapStream);

            iconPath = wholePathSDCard + permission.model.name + "/icons";
            f = new File(iconPath + "/kb_enter.png");
            if (f.exists())
                iconPath = iconPath + "/kb_enter.png";
            try {
                permission.adapter.bitmapStream = new FileInputStream(iconPath);
            } catch (FileNotFoundException e) {
                permission.adapter.bitmapStream = null;
            }
            permission.adapter.enterIcon = BitmapFactory.decodeStream(permission.adapter.bitmapStream);

            iconPath = wholePathSDCard + permission.model.name + "/icons";
            f = new File(iconPath + "/kb_space.png");
            if (f.exists())
                iconPath = iconPath + "/kb_space.png";
            try {
                permission.adapter.bitmapStream = new FileInputStream(iconPath);
            } catch (FileNotFoundException e) {
                permission.adapter.bitmapStream = null;
            }
            permission.adapter.spaceIcon = BitmapFactory.decodeStream(permission.adapter.bitmapStream);


            iconPath = wholePathSDCard + permission.model.name + "/icons";
            f = new File(iconPath + "/shift_normal.png");
            if (f.exists())
                iconPath = iconPath + "/shift_normal.png";
            try {
                permission.adapter.bitmapStream = new FileInputStream(iconPath);
            } catch (FileNotFoundException e) {
                permission.adapter.bitmapStream = null;
            }
            permission.adapter.shiftIcon = BitmapFactory.decodeStream(permission.adapter.bitmapStream);


            // Applies at once only when the key-up image is missing and the other five key images
            // all exist. Every other case, including all six present, goes through
            // ApplyRetryRunnable after 1000 ms on the current thread's looper.
            File ff = new File(permission.adapter.keyUpPath);
            if (!ff.exists() && (new File(permission.adapter.keyPressPath)).exists() && (new File(permission.adapter.sideKeyUpPath)).exists()
                    && (new File(permission.adapter.sideKeyPressPath)).exists() && (new File(permission.adapter.spaceKeyUpPath)).exists()
                    && (new File(permission.adapter.spaceKeyPressPath)).exists()) {
                String keyFilePath = wholePathSDCard + permission.model.name;
                permission.adapter.applyTheme(keyFilePath);
                Log.w("msg", "key_unpresed_imagefile==");
            } else {
                // apply again after a short delay
                new Handler().postDelayed(new ApplyRetryRunnable(this, wholePathSDCard), 1000);
            }
            // This runs right after scheduling, so on the delayed path the bar hides and the name
            // is stored before the theme is applied.
            permission.progressBar.setVisibility(View.GONE);
            // getView compares key_name_tmp with each model name to place the tick. commit writes
            // synchronously, so the refresh posted next reads the new value.
            permission.adapter.prefsEditor.putString("key_name_tmp", permission.model.name);
            permission.adapter.prefsEditor.commit();
            try {
                // An exception here, such as a null activity instance, is ignored, and the grid is
                // then not redrawn.
                BEDiyActivity.instance.runOnUiThread(new AdapterRefreshAfterDownloadRunnable(this));
            } catch (Exception e) {
            }
        } catch (Throwable th) {
            // a failed unzip or setup drops the archive; only errors are passed on
            zipPath.delete();
            if (th instanceof Error) {
                throw (Error) th;
            }
        }

    }

    @Override
    public void onError(ANError anError) {
        // Only hides the progress bar; no message is shown and nothing is applied.
        permission.progressBar.setVisibility(View.GONE);

    }
}

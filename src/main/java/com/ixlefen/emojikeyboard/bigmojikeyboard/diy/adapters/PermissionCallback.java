/*
 * Runs once write-storage permission is granted for a clicked theme. It saves that theme as the
 * chosen GIF background, then handles three files: the preview image, the large GIF and the small
 * GIF. For each it builds a path in the DIYGIFBackground folder under the main storage path and
 * downloads the file only if it is missing. The large GIF decides when the user sees the preview:
 * at once if the file exists, otherwise through BigGifDownloadCallback. Last, the plain background
 * choice is emptied and its list is redrawn.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import com.androidnetworking.common.Priority;
import com.zenvobex.PermissionHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;

import com.androidnetworking.AndroidNetworking;

import java.io.File;

class PermissionCallback implements PermissionHelper.PermissionResultListener {
    public final GifItemClickListener itemListener;

    public PermissionCallback(GifItemClickListener gifItemClickListener) {
        this.itemListener = gifItemClickListener;
    }

    @Override
    public void onGranted() {
        // Turns GIF mode on and plain background mode off; onBindViewHolder compares
        // "gif_name_tmp" with each theme name to place the selection mark.
        GifBackgroundAdapter.gifSelected = true;
        this.itemListener.adapter.prefsEditor.putBoolean("gif_select", true);
        this.itemListener.adapter.prefsEditor.putBoolean("bg_select", false);
        this.itemListener.adapter.prefsEditor.putString("gif_name_tmp", this.itemListener.adapter.themes.get(this.itemListener.position).getName());
        this.itemListener.adapter.prefsEditor.putString("from_bg", "sdcard");
        this.itemListener.adapter.prefsEditor.commit();
        GifBackgroundAdapter gifBackgroundAdapter = this.itemListener.adapter;
        StringBuilder sb = new StringBuilder();
        sb.append(KeyboardStorage.getMainPath());
        sb.append("DIYGIFBackground");
        gifBackgroundAdapter.gifDirectory = new File(sb.toString());
        this.itemListener.adapter.gifDirectory.mkdirs();
        // The loading indicator opened here is closed either in the existing-file branch below or
        // by BigGifDownloadCallback.
        this.itemListener.adapter.loadingDialog.onDownloadStart();
        // Every "Animated" is removed from the server path to form the local name; for example
        // "/Animatedcat.gif" becomes "/cat.gif".
        String replace = this.itemListener.adapter.themes.get(this.itemListener.position).getImgPreview().replace("Animated", "");
        StringBuilder sb2 = new StringBuilder();
        sb2.append(KeyboardStorage.getMainPath());
        sb2.append("DIYGIFBackground");
        String sb3 = sb2.toString();
        new File(sb3).mkdir();
        File file = new File(sb3, replace);
        StringBuilder sb4 = new StringBuilder();
        sb4.append(sb2);
        sb4.append(replace);
        this.itemListener.adapter.prefsEditor.putString("gif_bg_image", sb4.toString());
        this.itemListener.adapter.prefsEditor.commit();
        StringBuilder sb5 = new StringBuilder();
        sb5.append(KeyboardStorage.getMainPath());
        sb5.append("DIYGIFBackground/");
        // sb6 is the download directory with a trailing slash. Each download is saved there under
        // the stripped name with all slashes removed, so "/cat.gif" is saved as "cat.gif".
        String sb6 = sb5.toString();
        KeyboardBackground.isBackgroundSet = true;
        // Files that already exist are reused, so choosing a theme again skips the network.
        if (!file.exists()) {
            String string = this.itemListener.adapter.prefs.getString(KeyboardBackground.baseUrlKey, "");
            // The URL uses the server path with "Animated" kept; only the local name is stripped.
            AndroidNetworking.download(string + this.itemListener.adapter.themes.get(this.itemListener.position).getImgPreview(), sb6, replace.replace("/", "")).setTag( "downloadTest").setPriority(Priority.IMMEDIATE).build().setDownloadProgressListener(new ImageDownloadProgressListener(this)).startDownload(new ImageDownloadCallback(this));
        }
        String replace2 = this.itemListener.adapter.themes.get(this.itemListener.position).getGIF_Big_Bg().replace("Animated", "");
        StringBuilder sb7 = new StringBuilder();
        sb7.append(KeyboardStorage.getMainPath());
        sb7.append("DIYGIFBackground");
        sb7.append(replace2);
        // BigGifDownloadCallback reads bigPreviewPath when the download ends, so the path must be
        // set before the download below starts.
        this.itemListener.adapter.bigPreviewPath = sb7.toString();
        String sb8 = KeyboardStorage.getMainPath() + "DIYGIFBackground";
        File file2 = new File(sb8, replace2);
        this.itemListener.adapter.prefsEditor.putString("keyboard_gif_bigPreview", this.itemListener.adapter.bigPreviewPath);
        this.itemListener.adapter.prefsEditor.putString("bg_bitmap_tmp", this.itemListener.adapter.bigPreviewPath);
        this.itemListener.adapter.prefsEditor.commit();
        if (!file2.exists()) {
            String string2 = this.itemListener.adapter.prefs.getString(KeyboardBackground.baseUrlKey, "");
            String gIF_Big_Bg = this.itemListener.adapter.themes.get(this.itemListener.position).getGIF_Big_Bg();
            // An interstitial is scheduled only when the large GIF has to be fetched from the
            // network.
            GifBackgroundAdapter.showAdFor(this.itemListener.adapter);
            // The large GIF is fetched at MEDIUM priority; the other two files use IMMEDIATE.
            AndroidNetworking.download(string2 + gIF_Big_Bg, sb6, replace2.replace("/", "")).setTag( "downloadTest").setPriority(Priority.MEDIUM).build().setDownloadProgressListener(new BigGifDownloadProgressListener(this)).startDownload(new BigGifDownloadCallback(this));
        } else {
            ((BEDiyActivity) this.itemListener.adapter.activity).showPreviewImage(this.itemListener.adapter.bigPreviewPath);
            // This branch does what BigGifDownloadCallback does after a finished download, except
            // that it runs no ad click check.
            this.itemListener.adapter.loadingDialog.dismiss();
            BEDiyActivity.instance.runOnUiThread(new NotifyAdapterRunnable(this));
            KeyboardStorage.premiumFlag = true;
        }
        String replace3 = this.itemListener.adapter.themes.get(this.itemListener.position).getGIF_Small_Bg().replace("Animated", "");
        StringBuilder sb9 = new StringBuilder();
        sb9.append(KeyboardStorage.getMainPath());
        sb9.append("DIYGIFBackground");
        sb9.append(replace3);
        this.itemListener.adapter.prefsEditor.putString("keyboard_gif_smallPreview", sb9.toString());
        this.itemListener.adapter.prefsEditor.commit();
        String sb10 = KeyboardStorage.getMainPath() + "DIYGIFBackground";
        if (!new File(sb10, replace3).exists()) {
            String string3 = this.itemListener.adapter.prefs.getString(KeyboardBackground.baseUrlKey, "");
            AndroidNetworking.download(string3 + this.itemListener.adapter.themes.get(this.itemListener.position).getGIF_Small_Bg(), sb6, replace3.replace("/", "")).setTag( "downloadTest").setPriority(Priority.IMMEDIATE).build().setDownloadProgressListener(new SmallGifDownloadProgressListener(this)).startDownload(new SmallGifDownloadCallback(this));
        }
        // Empties the plain background choice; the posted runnable then redraws that list on the
        // UI thread.
        BEDiyActivity.instance.savePref("bg_name_tmp", "");
        BEDiyActivity.instance.runOnUiThread(new RefreshFragmentAdapterRunnable(this));
    }

    /**
     * Has an empty body; all the work happens in onGranted.
     */
    @Override
    public void onResult(boolean z) {
    }

}

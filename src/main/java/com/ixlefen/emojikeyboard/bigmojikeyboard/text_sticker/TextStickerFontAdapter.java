/*
 * Shows a list of downloadable fonts. Each row has a preview image and either a checkbox, when the
 * font file is in the font directory, or a download icon. A tap first asks for storage permission.
 * Once granted, an existing file is added to or removed from the selected list, which is saved as
 * JSON through TextStickerPrefs. A missing file is downloaded into the font directory, and the
 * row's progress bar is updated as it arrives. A static flag on BETextStkFontsActivity refuses new
 * downloads while one is running, and ad calls are made when a download starts and when it ends.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.zenvobex.PermissionHelper;
import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEFontFreeModel;

import androidx.annotation.NonNull;

import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import com.androidnetworking.AndroidNetworking;

import java.io.File;
import java.util.ArrayList;

public class TextStickerFontAdapter extends RecyclerView.Adapter<TextStickerFontAdapter.FontViewHolder> {
    public Activity activity;
    public ArrayList<BEFontFreeModel> fonts;
    /**
     * Holds font file names, not URLs, so entries match what onBindViewHolder derives from each
     * model's font_file.
     */
    public ArrayList<String> selectedFonts;
    public SharedPreferences prefs;
    /**
     * Always ends with "/", so it can be joined directly with a file name.
     */
    public String fontDir;

    public SharedPreferences.Editor editor;
    public AdManager adManager;
    public AppPreferences adCounter;

    public TextStickerFontAdapter(Activity activity, ArrayList<BEFontFreeModel> fonts) {
        this.activity = activity;
        this.fonts = fonts;
        fontDir = KeyboardStorage.getTextStickerFontPath() + "/";

        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        editor = prefs.edit();

        adManager = new AdManager(activity);
        adCounter = new AppPreferences(activity);

        // Clears the shared download flag so a tap on this screen is not refused by a value left
        // from before.
        BETextStkFontsActivity.isDownloading = false;
        selectedFonts = TextStickerPrefs.loadStringList(TextStickerPrefs.fontsPrefKey, prefs);
        onSelectionChanged();
    }

    /**
     * Empty hook that runs after every change to selectedFonts; a subclass can override it to
     * react.
     */
    public void onSelectionChanged() {
    }

    @Override
    @NonNull
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new FontViewHolder(LayoutInflater.from(activity).inflate(R.layout.be_text_sticker_font_item, viewGroup, false));
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkIcon, previewImage, downloadIcon;
        public RelativeLayout container;
        public CircleProgressBar progressBar;

        public FontViewHolder(@NonNull View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.iv_cb);
            downloadIcon = itemView.findViewById(R.id.iv_down);
            previewImage = itemView.findViewById(R.id.font_preview);
            container = itemView.findViewById(R.id.rl_textstkfont);
            progressBar = itemView.findViewById(R.id.progress_download);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FontViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The last path segment of the font URL is both the name the file is stored under and the
        // key in selectedFonts; for example ".../fonts/abc.ttf" gives "abc.ttf".
        String fontFileName = new File(fonts.get(position).getFont_file()).getName();

        if (new File(fontDir, fontFileName).exists()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.checkIcon.setImageResource(selectedFonts.contains(fontFileName) ? R.drawable.cb_checked : R.drawable.cb_unchecked);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.VISIBLE);
        }

        // Reset on each bind so a recycled row does not keep a bar from an earlier item.
        holder.progressBar.setVisibility(View.GONE);

        Glide.with(activity).load(fonts.get(position).getPreview_img()).into(holder.previewImage);

        // A new listener is set on every bind, capturing this position and holder for the
        // permission and download callbacks.
        holder.container.setOnClickListener(new FontItemClickListener(position, holder));
    }

    private void countAndMaybeShowAd() {
        // The check uses the count before it is incremented. With getClickCount() returning 3,
        // loadFullAd runs when the total is 0, 3, 6 and so on.
        if (adCounter.getTotalClickCount() % adCounter.getClickCount() == 0) {
            loadFullAd();
        }
        adCounter.incrementTotalClickCount();
    }

    /**
     * Static wrappers let the inner callback classes reach the private ad methods.
     */
    public static void showFullAdNow(TextStickerFontAdapter adapter) {
        adapter.showFullAd();
    }

    public static void handleAdTick(TextStickerFontAdapter adapter) {
        adapter.countAndMaybeShowAd();
    }

    private void loadFullAd() {
        // The preference "TextStickerFull" picks the branch. For "ad-adx", the boolean
        // "TextStickerFullAds" defaults to true, so the first call goes to postAdmobShow. Any
        // other value, including the default "none", does nothing.
        if (prefs.getString("TextStickerFull", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (prefs.getString("TextStickerFull", "none").equals("adx")) {
            adManager.postAdxShow();
        } else if (prefs.getString("TextStickerFull", "none").equals("ad-adx")) {
            // Alternates between the two networks on each show
            if (prefs.getBoolean("TextStickerFullAds", true)) {
                editor.putBoolean("TextStickerFullAds", false);
                adManager.postAdmobShow();
            } else {
                editor.putBoolean("TextStickerFullAds", true);
                adManager.postAdxShow();
            }
            editor.commit();
            editor.apply();
        }
    }

    private void showFullAd() {
        // Uses the same "TextStickerFull" value as loadFullAd. "ad-adx" schedules both
        // interstitials, and any other value schedules none.
        if (prefs.getString("TextStickerFull", "none").equals("admob")) {
            adManager.scheduleAdmobInterstitial(activity, activity);
        } else if (prefs.getString("TextStickerFull", "none").equals("adx")) {
            adManager.scheduleAdxInterstitial(activity, activity);
        } else if (prefs.getString("TextStickerFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(activity, activity);
            adManager.scheduleAdxInterstitial(activity, activity);
        }
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    // === Inner Classes ===

    private class FontItemClickListener implements View.OnClickListener {
        /**
         * Captured at bind time and read later by the permission, progress and download callbacks.
         */
        private final int position;
        private final FontViewHolder holder;

        public FontItemClickListener(int position, FontViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Request code 0 with only WRITE_EXTERNAL_STORAGE; all the work for a tap happens in
            // FontPermissionCallback.onGranted.
            PermissionHelper.showPermissionDialog(
                    0,
                    activity,
                    new FontPermissionCallback(this),
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}
            );
        }
    }

    private class FontPermissionCallback implements PermissionHelper.PermissionResultListener {
        private final FontItemClickListener listener;

        public FontPermissionCallback(FontItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(boolean allGranted) {
            // No-op
        }

        @Override
        public void onGranted() {
            // mkdir creates only the last directory level, so the parent path must already exist.
            if (!new File(fontDir).exists()) {
                new File(fontDir).mkdir();
            }

            String fontFileName = new File(fonts.get(listener.position).getFont_file()).getName();
            String fontPath = KeyboardStorage.getTextStickerFontPath() + "/";

            // A file already present means the tap toggles the selection; otherwise the font is
            // downloaded.
            if (new File(fontPath, fontFileName).exists()) {
                if (selectedFonts.contains(fontFileName)) {
                    // At least one font must stay selected, so removing the last one is refused
                    // with a toast.
                    if (selectedFonts.size() <= 1) {
                        Toast.makeText(activity, "You must have to select atleast 1 font..!", Toast.LENGTH_SHORT).show();
                    } else {
                        selectedFonts.remove(fontFileName);
                        onSelectionChanged();
                        // Each change saves the whole list again under fontsPrefKey through a
                        // fresh editor.
                        TextStickerPrefs.saveList(selectedFonts, TextStickerPrefs.fontsPrefKey, prefs.edit());
                    }
                } else {
                    // Adding is refused once the list holds maxSelectedFonts entries (10 by
                    // default).
                    if (selectedFonts.size() >= TextStickerPrefs.maxSelectedFonts) {
                        Toast.makeText(activity, "You can select only " + TextStickerPrefs.maxSelectedFonts + " fonts..!", Toast.LENGTH_SHORT).show();
                    } else {
                        selectedFonts.add(fontFileName);
                        onSelectionChanged();
                        TextStickerPrefs.saveList(selectedFonts, TextStickerPrefs.fontsPrefKey, prefs.edit());
                    }
                }
                // Posted to the UI thread so every row rebinds and its check icon matches the
                // updated list.
                activity.runOnUiThread(new AdapterRefreshRunnable(this));
            } else {
                // The flag is static and shared, so a second tap while it is set only shows a
                // toast.
                if (!BETextStkFontsActivity.isDownloading) {
                    BETextStkFontsActivity.isDownloading = true;
                    // The icons and progress bar change on the holder captured at click time, not
                    // on a rebound one.
                    listener.holder.checkIcon.setVisibility(View.GONE);
                    listener.holder.downloadIcon.setVisibility(View.GONE);
                    listener.holder.progressBar.setVisibility(View.VISIBLE);

                    String fontUrl = fonts.get(listener.position).getFont_file();
                    // The interstitial is scheduled before the download starts.
                    showFullAdNow(TextStickerFontAdapter.this);

                    // The file is saved to fontDir under the same name the bind check looks for,
                    // so a finished download shows as a checkbox on the next bind.
                    AndroidNetworking.download(fontUrl, fontDir, fontFileName)
                            .setTag("downloadTest")
                            .setPriority(Priority.MEDIUM)
                            .build()
                            .setDownloadProgressListener(new FontDownloadProgressListener(this))
                            .startDownload(new FontDownloadCallback(this, fontFileName));
                } else {
                    Toast.makeText(activity, "Downloading in progress..", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private class FontDownloadProgressListener implements DownloadProgressListener {
        private final FontPermissionCallback permissionCallback;

        public FontDownloadProgressListener(FontPermissionCallback permissionCallback) {
            this.permissionCallback = permissionCallback;
        }

        @Override
        public void onProgress(long bytesDownloaded, long totalBytes) {
            if (totalBytes > 0) {
                // The multiplication is done in long arithmetic before the cast; for example, 512
                // of 2048 bytes gives 25. A totalBytes of zero or less, meaning the length is
                // unknown, is skipped, which avoids dividing by zero.
                int progress = (int) (bytesDownloaded * 100 / totalBytes);
                permissionCallback.listener.holder.progressBar.setProgress(progress);
            }
        }
    }

    private class FontDownloadCallback implements DownloadListener {
        private final FontPermissionCallback permissionCallback;
        private final String fileName;

        public FontDownloadCallback(FontPermissionCallback permissionCallback, String fileName) {
            this.permissionCallback = permissionCallback;
            this.fileName = fileName;
        }

        @Override
        public void onDownloadComplete() {
            // A new download is selected automatically only while the cap allows it; otherwise the
            // file stays downloaded but unchecked.
            if (TextStickerFontAdapter.this.selectedFonts.size() < TextStickerPrefs.maxSelectedFonts) {
                TextStickerFontAdapter.this.selectedFonts.add(fileName);
                TextStickerFontAdapter.this.onSelectionChanged();

                TextStickerPrefs.saveList(
                        TextStickerFontAdapter.this.selectedFonts,
                        TextStickerPrefs.fontsPrefKey,
                        TextStickerFontAdapter.this.prefs.edit()
                );
            }

            permissionCallback.listener.holder.progressBar.setVisibility(View.GONE);
            // Clearing the flag here lets the next tap start another download.
            BETextStkFontsActivity.isDownloading = false;
            TextStickerFontAdapter.this.activity.runOnUiThread(new AdapterNotifyRunnable(this));

            // The ad counter advances after both success and error, so every finished download
            // attempt counts as one click.
            TextStickerFontAdapter.handleAdTick(TextStickerFontAdapter.this);
        }

        @Override
        public void onError(ANError error) {
            // The row's icons, hidden when the download started, stay hidden until the row is
            // bound again.
            BETextStkFontsActivity.isDownloading = false;
            permissionCallback.listener.holder.progressBar.setVisibility(View.GONE);

            TextStickerFontAdapter.handleAdTick(TextStickerFontAdapter.this);
        }
    }

    private class AdapterNotifyRunnable implements Runnable {
        private final FontDownloadCallback downloadCallback;

        public AdapterNotifyRunnable(FontDownloadCallback downloadCallback) {
            this.downloadCallback = downloadCallback;
        }

        @Override
        public void run() {
            // runOnUiThread makes sure the whole list is rebound on the main thread, whichever
            // thread the download callback ran on.
            TextStickerFontAdapter.this.notifyDataSetChanged();
        }
    }

    private class AdapterRefreshRunnable implements Runnable {
        private final FontPermissionCallback permissionCallback;

        public AdapterRefreshRunnable(FontPermissionCallback permissionCallback) {
            this.permissionCallback = permissionCallback;
        }

        @Override
        public void run() {
            // Rebinds all rows so the check icons reflect the toggled selection.
            TextStickerFontAdapter.this.notifyDataSetChanged();
        }
    }
}

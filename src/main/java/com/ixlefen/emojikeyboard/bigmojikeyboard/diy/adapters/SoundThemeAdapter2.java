/*
 * Shows a grid of sound themes and applies the tapped sound to the DIY keyboard screen, where
 * position 0 turns sound off. A tap on any other item asks for storage permission; once it is
 * granted, a local path is built from KeyboardStorage.getFallingPath() plus the file name of the
 * item's URL. An existing file is applied at once; otherwise AndroidNetworking downloads it to
 * that directory first. Either way the full local path is committed under "falling_path_tmp", the
 * list is refreshed on the UI thread, and applySound receives the path. Binding shows the tick by
 * comparing file names, not full paths.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.zenvobex.PermissionHelper;
import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BESoundThemeModel;

import java.io.File;
import java.util.ArrayList;

public class SoundThemeAdapter2 extends RecyclerView.Adapter<SoundThemeAdapter2.SoundViewHolder> {
    public Context context;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public ArrayList<BESoundThemeModel> soundThemes;
    /**
     * Created on grant if missing; file paths are built from getFallingPath() directly, without
     * this trailing slash.
     */
    public File soundsDirectory;

    class SoundItemClickListener implements View.OnClickListener {
        private final int position;
        private final SoundViewHolder holder;
        private final SoundThemeAdapter2 adapter;

        SoundItemClickListener(SoundThemeAdapter2 adapter, int position, SoundViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Set on every tap, before any permission prompt.
            KeyboardBackground.isBackgroundSet = true;
            if (position == 0) {
                adapter.editor.putString("falling_path_tmp", "");
                // commit writes synchronously, so the cleared value is in place before the posted
                // refresh rebinds the rows.
                adapter.editor.commit();
                BEDiyActivity.instance.runOnUiThread(new SoundResetNotifier(this));
                ((BEDiyActivity) adapter.context).applySound("");
            } else {
                PermissionHelper.showPermissionDialog(0, adapter.context,
                        new SoundPermissionCallback(this),
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            }
        }
    }

    class SoundResetNotifier implements Runnable {
        final SoundItemClickListener listener;

        SoundResetNotifier(SoundItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.adapter.notifyDataSetChanged();
        }
    }

    class SoundPermissionCallback implements PermissionHelper.PermissionResultListener {
        private final SoundItemClickListener listener;

        SoundPermissionCallback(SoundItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onGranted() {
            if (!listener.adapter.soundsDirectory.exists()) {
                listener.adapter.soundsDirectory.mkdir();
            }
            StringBuilder filePathBuilder = new StringBuilder();
            filePathBuilder.append(KeyboardStorage.getFallingPath());
            // The substring keeps the leading '/', e.g. "a/b/rain.mp3" gives "/rain.mp3", so
            // appending it to the directory forms the full local path.
            String fileName = listener.adapter.soundThemes.get(listener.position).getFilePath().substring(listener.adapter.soundThemes.get(listener.position).getFilePath().lastIndexOf('/'));
            filePathBuilder.append(fileName);

            // A file already at that path is reused without downloading; the bar is hidden in case
            // it was left visible.
            if (new File(filePathBuilder.toString()).exists()) {
                listener.holder.progressBar.setVisibility(View.GONE);
                // The full local path is stored, and binding later reduces it to its file name for
                // the tick.
                listener.adapter.editor.putString("falling_path_tmp", filePathBuilder.toString());
                listener.adapter.editor.commit();
                BEDiyActivity.instance.runOnUiThread(new SoundSelectedNotifier(this));
                ((BEDiyActivity) listener.adapter.context).applySound(filePathBuilder.toString());
                // Returns so the download below is started only for files that are not cached.
                return;
            }

            String url = listener.adapter.soundThemes.get(listener.position).getFilePath();
            listener.holder.progressBar.setVisibility(View.VISIBLE);
            AndroidNetworking.download(url, KeyboardStorage.getFallingPath(), fileName)
                    .setTag("downloadTest")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .setDownloadProgressListener(new SoundDownloadProgressListener(this))
                    .startDownload(new SoundDownloadResultListener(this, filePathBuilder));
        }

        @Override
        public void onResult(boolean isGranted) {

        }
    }

    class SoundSelectedNotifier implements Runnable {
        final SoundPermissionCallback callback;

        SoundSelectedNotifier(SoundPermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.listener.adapter.notifyDataSetChanged();
        }
    }

    class SoundDownloadResultListener implements DownloadListener {
        private final SoundPermissionCallback callback;
        private final StringBuilder builder;

        SoundDownloadResultListener(SoundPermissionCallback callback, StringBuilder builder) {
            this.callback = callback;
            this.builder = builder;
        }

        @Override
        public void onDownloadComplete() {
            callback.listener.holder.progressBar.setVisibility(View.GONE);
            // Runs the same steps as the cached path, in the same order: commit first, then
            // refresh, then apply.
            callback.listener.adapter.editor.putString("falling_path_tmp", this.builder.toString());
            callback.listener.adapter.editor.commit();
            BEDiyActivity.instance.runOnUiThread(new SoundDownloadNotifier(this));
            ((BEDiyActivity) callback.listener.adapter.context).applySound(this.builder.toString());
        }

        @Override
        public void onError(ANError anError) {
            // On error only the bar is hidden; the stored path and tick stay on the previous
            // choice.
            callback.listener.holder.progressBar.setVisibility(View.GONE);
        }
    }

    class SoundDownloadNotifier implements Runnable {
        final SoundDownloadResultListener resultListener;

        SoundDownloadNotifier(SoundDownloadResultListener resultListener) {
            this.resultListener = resultListener;
        }

        @Override
        public void run() {
            resultListener.callback.listener.adapter.notifyDataSetChanged();
        }
    }

    class SoundDownloadProgressListener implements DownloadProgressListener {
        final SoundPermissionCallback callback;

        SoundDownloadProgressListener(SoundPermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onProgress(long bytesDownloaded, long totalBytes) {
            // Skipped when the total isn't positive; otherwise, e.g., 300 of 1200 bytes gives
            // 30000 / 1200 = 25.
            if (totalBytes > 0) {
                callback.listener.holder.progressBar.setProgress((int) ((bytesDownloaded * 100) / totalBytes));
            }
        }
    }

    public SoundThemeAdapter2(Context context, ArrayList<BESoundThemeModel> soundThemes) {
        this.context = context;
        this.soundThemes = soundThemes;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.editor = this.preferences.edit();
        this.soundsDirectory = new File(KeyboardStorage.getFallingPath() + "/");
    }

    @Override
    @NonNull
    public SoundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SoundViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.be_item_soundlist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SoundViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The selected sound is matched by file name, the part from the last '/' on.
        String path = "", path2 = "";
        // Each extraction has its own fallback to "", so a bad value on one side still lets the
        // row bind.
        try {
            path = soundThemes.get(position).getFilePath().substring(soundThemes.get(position).getFilePath().lastIndexOf('/'));
        } catch (Exception e) {
            path = "";
        }
        try {
            // A stored value with no '/' makes substring(-1) throw, so path2 falls back to "".
            path2 = preferences.getString("falling_path_tmp", "").substring(preferences.getString("falling_path_tmp", "").lastIndexOf('/'));
        } catch (Exception e) {
            path2 = "";
        }
        // Only rows whose file name matches get the tick; the rest are cleared, so recycled
        // holders don't keep a stale tick.
        if (path.equals(path2)) {
            holder.tickImage.setVisibility(View.VISIBLE);
        } else {
            holder.tickImage.setVisibility(View.GONE);
        }
        // Position 0 shows the fixed off image and hides the progress bar, because it never
        // downloads.
        if (position == 0) {
            Glide.with(context).load(R.drawable.off_effect).placeholder(R.drawable.load_placeholder).into(holder.previewImage);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(soundThemes.get(position).getPreview()).placeholder(R.drawable.load_placeholder).into(holder.previewImage);
        }
        // The position is fixed in the listener at bind time and replaced on each rebind.
        holder.previewImage.setOnClickListener(new SoundItemClickListener(this, position, holder));
    }

    public class SoundViewHolder extends RecyclerView.ViewHolder {
        public ImageView previewImage;
        public ImageView tickImage;
        public final CircleProgressBar progressBar;

        public SoundViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.iv_image);
            tickImage = itemView.findViewById(R.id.imageTick);
            progressBar = itemView.findViewById(R.id.progress_download);
        }
    }

    @Override
    public int getItemCount() {
        return soundThemes.size();
    }
}

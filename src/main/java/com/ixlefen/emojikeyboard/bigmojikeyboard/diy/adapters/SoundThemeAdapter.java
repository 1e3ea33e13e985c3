/*
 * Lists downloadable animation themes and lets the user pick one. Binding compares each theme's
 * file name with the path stored under animation_path_tmp to show a tick on the selected entry,
 * and entry 0 is an off option. A click passes through a chain of static helpers, each holding the
 * one before it. The click listener either clears the selection or asks for storage permission.
 * The permission callback either reuses an existing folder or downloads the zip with PRDownloader.
 * The completion listener stores the path, calls deleteSound to unpack and remove the archive, and
 * passes the path to BEDiyActivity.setAnimation.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.Manifest;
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

import com.zenvobex.PermissionHelper;
import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BESoundThemeModel;

import java.io.File;
import java.util.ArrayList;

import zip.ZipUtils;

public class SoundThemeAdapter extends RecyclerView.Adapter<SoundThemeAdapter.SoundViewHolder> {

    public Context context;
    public ArrayList<BESoundThemeModel> soundThemes;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    /**
     * Folder under KeyboardStorage.getAnimationPath() where archives are downloaded and unpacked;
     * the permission callback creates it if missing.
     */
    public File themeDir;

    public class SoundViewHolder extends RecyclerView.ViewHolder {
        public ImageView preview;
        public ImageView tick;
        public final CircleProgressBar progress;

        public SoundViewHolder(View view) {
            super(view);
            this.preview = (ImageView) view.findViewById(R.id.iv_image);
            this.tick = (ImageView) view.findViewById(R.id.imageTick);
            this.progress = (CircleProgressBar) view.findViewById(R.id.progress_download);
        }
    }

    public SoundThemeAdapter(Context context, ArrayList<BESoundThemeModel> soundThemes) {
        this.context = context;
        this.soundThemes = soundThemes;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        prefsEditor = prefs.edit();
        themeDir = new File(KeyboardStorage.getAnimationPath() + "/");
    }

    @NonNull
    @Override
    public SoundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
        return new SoundViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.be_item_soundlist, parent, false));
    }

    @Override
    public int getItemCount() {
        return soundThemes.size();
    }

    // Extracts the downloaded zip into the theme folder, then removes the archive.
    public void deleteSound(SoundViewHolder holder, int position) {
        // Extraction errors are swallowed, so the archive is still deleted and the list refreshed
        // even if unpacking failed.
        try {
            ZipUtils zipUtils = new ZipUtils();
            // The archive path is built from the theme's getName() plus .zip inside themeDir.
            zipUtils.extract(themeDir.getAbsolutePath() + "/" + soundThemes.get(position).getName() + ".zip", themeDir.getAbsolutePath(), "");
        } catch (Exception ignored) {
        }
        new File(themeDir.getAbsolutePath() + "/" + soundThemes.get(position).getName() + ".zip").delete();
        holder.progress.setVisibility(View.GONE);
        // Posted through the static BEDiyActivity.instance so the refresh runs on the UI thread,
        // whatever thread reaches here; that instance must already be set.
        BEDiyActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SoundThemeAdapter.this.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onBindViewHolder(@NonNull final SoundViewHolder holder, @SuppressLint("RecyclerView") final int position) {


        // Both values start empty and stay empty if their lookup below throws.
        String key = "";
        String oldPath = "";
        try {
            // Keeps the last path segment with its slash, e.g. a/b/rain.zip gives /rain.zip.
            key = soundThemes.get(position).getFilePath().substring(soundThemes.get(position).getFilePath().lastIndexOf('/'));
        } catch (Exception ex) {

        }

        try {
            // The stored path has no extension, e.g. <animation dir>/rain gives /rain, then .zip
            // is appended to match key. An empty preference makes substring(-1) throw, so oldPath
            // stays empty.
            oldPath = prefs.getString("animation_path_tmp", "").substring(prefs.getString("animation_path_tmp", "").lastIndexOf('/'));
            oldPath += ".zip";
        } catch (Exception ex) {
        }

        // Two failed lookups compare equal as empty strings, so they also show the tick.
        if (key.equals(oldPath)) {
            holder.tick.setVisibility(View.VISIBLE);
        } else {
            holder.tick.setVisibility(View.GONE);
        }


        // Entry 0 shows the built-in off image and hides the progress ring; other entries load
        // their preview through Glide with a placeholder.
        if (position == 0) {
            Glide.with(context).load(R.drawable.off_effect)
                    .placeholder(R.drawable.load_placeholder).into(holder.preview);
            holder.progress.setVisibility(View.GONE);
        } else {
            Glide.with(context)
                    .load(soundThemes.get(position).getPreview())
                    .placeholder(R.drawable.load_placeholder).into(holder.preview);
        }

        // The listener captures this bind's position and holder; a later rebind replaces it.
        holder.preview.setOnClickListener(new SoundItemClickListener(this, position, holder));

    }

    /**
     * Refreshes the whole list after the off entry is chosen, reaching the adapter through the
     * click listener.
     */
    static class NotifyAdapterRunnable implements Runnable {
        private final SoundItemClickListener clickListener;

        public NotifyAdapterRunnable(SoundItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void run() {
            SoundThemeAdapter adapter = clickListener.adapter;
            adapter.notifyDataSetChanged();
        }
    }

    static class SoundItemClickListener implements View.OnClickListener {
        private final SoundThemeAdapter adapter;
        private final int position;
        private final SoundViewHolder holder;

        public SoundItemClickListener(SoundThemeAdapter adapter, int position, SoundViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            KeyboardBackground.isBackgroundSet = true;
            // Choosing the off entry stores an empty path, refreshes the list so the tick moves,
            // and calls setAnimation with an empty path.
            if (position == 0) {
                adapter.prefsEditor.putString("animation_path_tmp", "");
                adapter.prefsEditor.commit();
                BEDiyActivity.instance.runOnUiThread(new NotifyAdapterRunnable(this));
                ((BEDiyActivity) adapter.context).setAnimation("");
            } else {
                // Every other entry needs WRITE_EXTERNAL_STORAGE, and the work continues only in
                // SoundPermissionCallback.onGranted.
                PermissionHelper.showPermissionDialog(0, adapter.context, new SoundPermissionCallback(this),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        }
    }

    /**
     * Refreshes the list after an existing theme folder is selected, reaching the adapter through
     * the permission callback and its click listener.
     */
    static class NotifyAdapterAfterSaveRunnable implements Runnable {
        private final SoundPermissionCallback permissionCallback;

        public NotifyAdapterAfterSaveRunnable(SoundPermissionCallback permissionCallback) {
            this.permissionCallback = permissionCallback;
        }

        @Override
        public void run() {
            SoundThemeAdapter adapter = permissionCallback.clickListener.adapter;
            adapter.notifyDataSetChanged();
        }
    }

    static class SoundPermissionCallback implements PermissionHelper.PermissionResultListener {
        private final SoundItemClickListener clickListener;

        public SoundPermissionCallback(SoundItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onResult(boolean isOk) {
        }

        @Override
        public void onGranted() {
            // mkdir creates only the last folder, so the animation path's parent must already
            // exist.
            if (!clickListener.adapter.themeDir.exists()) {
                clickListener.adapter.themeDir.mkdir();
            }
            StringBuilder filePath = new StringBuilder();
            filePath.append(KeyboardStorage.getAnimationPath());
            // The segment between the last slash and the last dot, e.g. a/b/rain.zip gives /rain,
            // so filePath becomes the animation path followed by /rain.
            String key = clickListener.adapter.soundThemes.get(clickListener.position).getFilePath().substring(clickListener.adapter.soundThemes.get(clickListener.position).getFilePath().lastIndexOf('/'),
                    clickListener.adapter.soundThemes.get(clickListener.position).getFilePath().lastIndexOf('.'));
            filePath.append(key);

            final File file = new File(filePath.toString());
            // An already present folder is selected at once without downloading; the early return
            // skips the download below.
            if (file.exists()) {
                clickListener.holder.progress.setVisibility(View.GONE);
                clickListener.adapter.prefsEditor.putString("animation_path_tmp", filePath.toString());
                clickListener.adapter.prefsEditor.commit();
                BEDiyActivity.instance.runOnUiThread(new NotifyAdapterAfterSaveRunnable(this));
                ((BEDiyActivity) clickListener.adapter.context).setAnimation(filePath.toString());
                return;
            }

            // Shows the ring, then downloads into themeDir under key + .zip, e.g. /rain.zip. The
            // completion listener receives the same StringBuilder so it stores the same path.
            clickListener.holder.progress.setVisibility(View.VISIBLE);
            PRDownloader.download(
                    clickListener.adapter.soundThemes.get(clickListener.position).getFilePath(),
                    clickListener.adapter.themeDir.getAbsolutePath(),
                    key + ".zip")
                    .build()
                    .setOnStartOrResumeListener(new SoundDownloadStartListener(this))
                    .setOnPauseListener(new SoundDownloadPauseListener(this))
                    .setOnCancelListener(new SoundDownloadCancelListener(this))
                    .setOnProgressListener(new SoundDownloadProgressListener(this))
                    .start(new SoundDownloadCompleteListener(this, filePath));
        }
    }

    /**
     * On completion the path is committed before deleteSound refreshes the list, so the tick lands
     * on the new entry; the activity is told afterwards.
     */
    static class SoundDownloadCompleteListener implements OnDownloadListener {
        private final SoundPermissionCallback permissionCallback;
        private final StringBuilder builder;

        public SoundDownloadCompleteListener(SoundPermissionCallback permissionCallback, StringBuilder builder) {
            this.permissionCallback = permissionCallback;
            this.builder = builder;
        }

        @Override
        public void onDownloadComplete() {
            permissionCallback.clickListener.adapter.prefsEditor.putString("animation_path_tmp", builder.toString());
            permissionCallback.clickListener.adapter.prefsEditor.commit();
            permissionCallback.clickListener.adapter.deleteSound(permissionCallback.clickListener.holder, permissionCallback.clickListener.position);
            ((BEDiyActivity) permissionCallback.clickListener.adapter.context).setAnimation(builder.toString());
        }

        @Override
        public void onError(com.downloader.Error downloadError) {
        }
    }

    static class SoundDownloadProgressListener implements OnProgressListener {
        private final SoundPermissionCallback permissionCallback;

        public SoundDownloadProgressListener(SoundPermissionCallback permissionCallback) {
            this.permissionCallback = permissionCallback;
        }

        @Override
        public void onProgress(Progress progress) {
            // Percentage computed in long arithmetic before the int cast, e.g. 512 of 2048 bytes
            // gives 51200 / 2048 = 25.
            final int per = (int) (progress.currentBytes * 100 / progress.totalBytes);
            permissionCallback.clickListener.holder.progress.setProgress(per);
        }
    }

    /**
     * Registered for cancel events; it only holds the callback and takes no action.
     */
    static class SoundDownloadCancelListener implements OnCancelListener {
        private final SoundPermissionCallback permissionCallback;

        public SoundDownloadCancelListener(SoundPermissionCallback permissionCallback) {
            this.permissionCallback = permissionCallback;
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Registered for pause events; it only holds the callback and takes no action.
     */
    static class SoundDownloadPauseListener implements OnPauseListener {
        private final SoundPermissionCallback permissionCallback;

        public SoundDownloadPauseListener(SoundPermissionCallback permissionCallback) {
            this.permissionCallback = permissionCallback;
        }

        @Override
        public void onPause() {
        }
    }

    /**
     * Registered for start and resume events; it only holds the callback and takes no action.
     */
    static class SoundDownloadStartListener implements OnStartOrResumeListener {
        private final SoundPermissionCallback permissionCallback;

        public SoundDownloadStartListener(SoundPermissionCallback permissionCallback) {
            this.permissionCallback = permissionCallback;
        }

        @Override
        public void onStartOrResume() {
        }
    }
}

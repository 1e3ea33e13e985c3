/*
 * Shows a grid of effect thumbnails and applies the tapped effect to the DIY keyboard screen,
 * where position 0 clears the effect. A tap on any other item asks for storage permission; once it
 * is granted, the item's JSON file name is taken from its URL. If that file is already in the
 * effects directory, it is loaded at once; otherwise PRDownloader fetches it there first and the
 * completion listener loads it. In both paths the item's name is saved under
 * "effect_new_path_tmp", the list is refreshed, and loadEffects passes each JSON entry to
 * BEDiyActivity.instance.applyEffect. Binding shows the tick on the item whose name equals that
 * stored string.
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

import com.zenvobex.PermissionHelper;
import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.downloader.Error;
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
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEEffectNewThemeModel;
import com.ixlefen.emojikeyboard.bigmojikeyboard.effects.EffectItem;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EffectThemeAdapter extends RecyclerView.Adapter<EffectThemeAdapter.EffectViewHolder> {

    /**
     * Adapter positions index straight into this list, so element 0 is the off entry: its name is
     * still compared for the tick, but its preview is never loaded.
     */
    public ArrayList<BEEffectNewThemeModel> effects;
    public Context context;
    private SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public File effectsDirectory;
    /**
     * Shared scratch value that each permission grant overwrites with the bare file name of the
     * tapped item.
     */
    public String jsonFileName;

    class EffectItemClickListener implements View.OnClickListener {
        private final int position;
        private final EffectViewHolder holder;
        private final EffectThemeAdapter adapter;

        EffectItemClickListener(EffectThemeAdapter adapter, int position, EffectViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Set on every tap, the off entry included, before any permission prompt.
            KeyboardBackground.isBackgroundSet = true;
            if (position == 0) {
                // Passing null clears the effect, and the stored name is blanked so that no effect
                // item keeps its tick after the refresh.
                BEDiyActivity.instance.applyEffect(null);
                SharedPrefs.putString2(adapter.context, "effect_new_path_tmp", "");
                BEDiyActivity.instance.runOnUiThread(new ResetEffectNotifier(this));
            } else {
                // The callback's onGranted does all the work for non-zero positions; onResult does
                // nothing.
                PermissionHelper.showPermissionDialog(0, adapter.context, new EffectPermissionCallback(this),
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            }
        }
    }

    class EffectPermissionCallback implements PermissionHelper.PermissionResultListener {
        private final EffectItemClickListener listener;

        EffectPermissionCallback(EffectItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onGranted() {
            if (!listener.adapter.effectsDirectory.exists()) {
                listener.adapter.effectsDirectory.mkdir();
            }
            listener.adapter.jsonFileName = listener.adapter.effects.get(listener.position).getJsonFilePath();
            // Keeps only the text after the last '/', so "a/fx/snow.json" becomes "snow.json";
            // with no '/', lastIndexOf gives -1 and the whole string is kept.
            listener.adapter.jsonFileName = listener.adapter.jsonFileName.substring(listener.adapter.jsonFileName.lastIndexOf("/") + 1);
            // A file of that name in the effects directory counts as already downloaded and skips
            // the network.
            if (!new File(listener.adapter.effectsDirectory.getAbsolutePath() + "/" + listener.adapter.jsonFileName).exists()) {
                listener.holder.progressBar.setVisibility(View.VISIBLE);
                String url = listener.adapter.effects.get(listener.position).getJsonFilePath();
                String dirPath = listener.adapter.effectsDirectory.getAbsolutePath();
                // The file is saved under the same bare name, so a later tap on this item finds it
                // through the check above.
                PRDownloader.download(url, dirPath, listener.adapter.jsonFileName)
                        .build()
                        .setOnStartOrResumeListener(new DownloadStartListener(this))
                        .setOnPauseListener(new DownloadPauseListener(this))
                        .setOnCancelListener(new DownloadCancelListener(this))
                        .setOnProgressListener(new DownloadProgressListener(this))
                        .start(new EffectDownloadCompleteListener(this, dirPath));
                // Returns so the apply steps below don't run on a file that isn't there yet; the
                // completion listener repeats them once the download finishes.
                return;
            }
            // The name is written before the refresh is posted, so the rebind moves the tick to
            // this item.
            SharedPrefs.putString2(listener.adapter.context, "effect_new_path_tmp", listener.adapter.effects.get(listener.position).getName());
            BEDiyActivity.instance.runOnUiThread(new EffectListRefreshRunnable(this));
            listener.adapter.loadEffects(listener.adapter.effectsDirectory.getAbsolutePath(), listener.adapter.jsonFileName);
            ((BEDiyActivity) listener.adapter.context).showMenuAndEffect();
        }

        @Override
        public void onResult(boolean isGranted) {

        }
    }

    class ResetEffectNotifier implements Runnable {
        final EffectItemClickListener listener;

        ResetEffectNotifier(EffectItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.adapter.notifyDataSetChanged();
        }
    }

    class EffectListRefreshRunnable implements Runnable {
        final EffectPermissionCallback callback;

        EffectListRefreshRunnable(EffectPermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.listener.adapter.notifyDataSetChanged();
        }
    }

    class EffectDownloadCompleteListener implements OnDownloadListener {
        private final EffectPermissionCallback callback;
        private final String path;
        private final String fileName;

        EffectDownloadCompleteListener(EffectPermissionCallback callback, String path) {
            this.callback = callback;
            this.path = path;
            // The file name is copied at construction because the shared jsonFileName field can
            // change if another item is tapped while this download runs.
            this.fileName = callback.listener.adapter.jsonFileName;
        }

        @Override
        public void onDownloadComplete() {
            // Hides the bar on the holder captured at tap time.
            callback.listener.holder.progressBar.setVisibility(View.GONE);
            SharedPrefs.putString2(callback.listener.adapter.context, "effect_new_path_tmp", callback.listener.adapter.effects.get(callback.listener.position).getName());
            BEDiyActivity.instance.runOnUiThread(new EffectSelectedNotifier(this));
            ((BEDiyActivity) callback.listener.adapter.context).showMenuAndEffect();
            // Loads from the download directory using the captured name, not the current value of
            // the shared field.
            callback.listener.adapter.loadEffects(path, fileName);
        }

        @Override
        public void onError(Error error) {
        }
    }

    class EffectSelectedNotifier implements Runnable {
        final EffectDownloadCompleteListener downloadListener;

        EffectSelectedNotifier(EffectDownloadCompleteListener downloadListener) {
            this.downloadListener = downloadListener;
        }

        @Override
        public void run() {
            downloadListener.callback.listener.adapter.notifyDataSetChanged();
        }
    }

    class DownloadProgressListener implements OnProgressListener {
        final EffectPermissionCallback callback;

        DownloadProgressListener(EffectPermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onProgress(Progress progress) {
            // Multiplies before dividing so that the integer math keeps the percentage, e.g. 512
            // of 2048 bytes gives 51200 / 2048 = 25.
            callback.listener.holder.progressBar.setProgress((int) ((progress.currentBytes * 100) / progress.totalBytes));
        }
    }

    class DownloadCancelListener implements OnCancelListener {
        final EffectPermissionCallback callback;

        DownloadCancelListener(EffectPermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCancel() {
        }
    }

    class DownloadPauseListener implements OnPauseListener {
        final EffectPermissionCallback callback;

        DownloadPauseListener(EffectPermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPause() {
        }
    }

    class DownloadStartListener implements OnStartOrResumeListener {
        final EffectPermissionCallback callback;

        DownloadStartListener(EffectPermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onStartOrResume() {
        }
    }

    public EffectThemeAdapter(Context context, ArrayList<BEEffectNewThemeModel> effects) {
        this.context = context;
        this.effects = effects;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        // The trailing "/" is added to the path returned by KeyboardStorage.getEffectNewPath();
        // mkdir on grant creates only this last directory.
        this.effectsDirectory = new File(KeyboardStorage.getEffectNewPath() + "/");
    }

    @Override
    @NonNull
    public EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EffectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.be_item_effectlist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EffectViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Position 0 shows a fixed default image and hides the progress bar, since it never
        // downloads and its holder may be recycled from an item that did.
        if (position == 0) {
            Glide.with(context).load(R.drawable.font_default_small).placeholder(R.drawable.load_placeholder).into(holder.previewImage);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(effects.get(position).getPreview()).placeholder(R.drawable.load_placeholder).into(holder.previewImage);
        }
        // The tick is set or cleared on every bind, so recycled holders don't keep a stale tick.
        if (effects.get(position).getName().equals(preferences.getString("effect_new_path_tmp", ""))) {
            holder.tickImage.setVisibility(View.VISIBLE);
        } else {
            holder.tickImage.setVisibility(View.GONE);
        }
        // The position is fixed in the listener at bind time; each rebind after
        // notifyDataSetChanged replaces it.
        holder.previewImage.setOnClickListener(new EffectItemClickListener(this, position, holder));
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView previewImage;
        public ImageView tickImage;
        public final CircleProgressBar progressBar;

        public EffectViewHolder(@NonNull View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.iv_image);
            tickImage = itemView.findViewById(R.id.imageTick);
            progressBar = itemView.findViewById(R.id.progress_download);
        }
    }

    // Reads the effect JSON array from disk and hands every entry to the DIY activity.
    public void loadEffects(String externalFilePath, String jsonFileName) {
        File file = new File(externalFilePath, jsonFileName);
        JSONArray jsonArray = null;
        try {
            FileInputStream stream = new FileInputStream(file);
            FileChannel fc = stream.getChannel();
            // The whole file is mapped read-only, from offset 0 to its current size.
            MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
            // Decodes with the platform default charset, so the file must be in that encoding to
            // parse correctly.
            String jsonStr = Charset.defaultCharset().decode(bb).toString();
            stream.close();
            // The top level must be a JSON array; an object or bad text throws and the catch below
            // ends the load.
            jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject js = jsonArray.getJSONObject(i);
                EffectItem item = new EffectItem();
                item.setJson(js.toString());
                // optInt gives 0 when "h" or "w" is missing, so such entries get a zero size and
                // are not rejected.
                item.setHeight(js.optInt("h"));
                item.setWidth(js.optInt("w"));
                // Entries are applied one at a time in array order; if a later entry throws, the
                // ones already applied stay.
                BEDiyActivity.instance.applyEffect(item);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public int getItemCount() {
        // Includes the off entry at index 0, so the count equals the list size.
        return effects.size();
    }
}

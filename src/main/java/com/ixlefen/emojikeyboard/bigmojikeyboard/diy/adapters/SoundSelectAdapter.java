/*
 * RecyclerView adapter that lists sound themes. Each row shows a preview image, a tick on the
 * pending sound and a download progress bar. Binding reads the 'sound_path_tmp' preference to
 * place the tick and attaches a SoundItemClickListener to each row. The click and download classes
 * then write that preference and call notifyDataSetChanged, which redraws the tick. Rows 0 and 1
 * are fixed as sound off and the built-in default, and playSound previews a choice through one
 * shared SoundPool.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BESoundThemeModel;

import java.io.File;
import java.util.ArrayList;

public class SoundSelectAdapter extends RecyclerView.Adapter<SoundSelectAdapter.SoundViewHolder> {
    public Context context;
    /**
     * Folder that downloaded sound files go into; the permission callback creates it when it is
     * missing.
     */
    public File soundDir;
    public ArrayList<BESoundThemeModel> soundThemes;
    public SharedPreferences prefs;
    public SoundPool soundPool;
    /**
     * Id returned by the last load, used by both stop and play in playSound.
     */
    public int streamId;
    public SharedPreferences.Editor prefsEditor;

    public SoundSelectAdapter(Context context, ArrayList<BESoundThemeModel> soundThemes) {
        this.context = context;
        this.soundThemes = soundThemes;
        // Allows up to 15 streams at once on stream type 3, which is AudioManager.STREAM_MUSIC;
        // the last argument is the source quality.
        this.soundPool = new SoundPool(15, 3, 0);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.prefs = sharedPreferences;
        this.prefsEditor = sharedPreferences.edit();
        this.soundDir = new File(KeyboardStorage.getSoundPath()+"/");
    }

    @Override
    public int getItemCount() {
        return this.soundThemes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SoundViewHolder soundViewHolder, @SuppressLint("RecyclerView") int position) {
        String currentSound = this.prefs.getString("sound_path_tmp", "");
        // The stored value is a file path; items are matched by the bare file name
        if (currentSound.contains("/") && currentSound.contains(".")) {
            // For example, '/x/sounds/rain.mp3' becomes 'rain'; 'Default' and an empty value
            // contain no '/' and are compared unchanged.
            currentSound = currentSound.substring(currentSound.lastIndexOf("/")+1, currentSound.lastIndexOf("."));
        }
        // getName must equal the bare file name, or the stored special value, for the tick to
        // show.
        if (this.soundThemes.get(position).getName().equals(currentSound)) {
            soundViewHolder.tickIcon.setVisibility(View.VISIBLE);
        } else {
            soundViewHolder.tickIcon.setVisibility(View.GONE);
        }
        // Row 0 never downloads, so its progress bar is hidden here; other rows leave the bar as
        // it is.
        if (position == 0) {
            Glide.with(this.context).load(R.drawable.off_effect).placeholder(R.drawable.load_placeholder).into(soundViewHolder.thumbnail);
            soundViewHolder.progressBar.setVisibility(View.GONE);
        } else if (position == 1) {
            Glide.with(this.context).load(R.drawable.font_default_small).placeholder(R.drawable.load_placeholder).into(soundViewHolder.thumbnail);
        } else {
            Glide.with(this.context).load(this.soundThemes.get(position).getPreview()).placeholder(R.drawable.load_placeholder).into(soundViewHolder.thumbnail);
        }
        // A new listener is built on every bind so that it carries this row's current position and
        // holder.
        soundViewHolder.thumbnail.setOnClickListener(new SoundItemClickListener(this, position, soundViewHolder));
    }

    @Override
    @NonNull
    public SoundViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new SoundViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.be_item_soundlist, viewGroup, false));
    }

    public class SoundViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView tickIcon;
        public final CircleProgressBar progressBar;

        public SoundViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_image);
            this.tickIcon = (ImageView) view.findViewById(R.id.imageTick);
            this.progressBar = view.findViewById(R.id.progress_download);

        }
    }

    /**
     * Stops the previous stream and loads the chosen sample: the raw default resource for position
     * 1, otherwise the file at path. It plays the sample 350 ms after loading finishes.
     */
    public void playSound(final int position, final String path) {
        this.soundPool.stop(this.streamId);
        // The anonymous Runnable is run directly, on the calling thread.
        new Runnable() {
            @Override
            public void run() {
                if (position == 1) {
                    SoundSelectAdapter.this.streamId = SoundSelectAdapter.this.soundPool.load(SoundSelectAdapter.this.context, R.raw.default_sound, 1);
                } else {
                    SoundSelectAdapter.this.streamId = SoundSelectAdapter.this.soundPool.load(path, 1);
                }
                // The load listener is replaced on each call, and it plays whatever id streamId
                // holds when the load completes.
                SoundSelectAdapter.this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                        // Volume is KeyboardBackground.backgroundAlpha divided by the maximum
                        // volume of stream type 3, and it is used for both the left and right
                        // channels.
                        final float backgroundAlpha = KeyboardBackground.backgroundAlpha / ((AudioManager) SoundSelectAdapter.this.context.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(3);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Priority 1, no looping (0) and the normal rate of 1.0.
                                SoundSelectAdapter.this.soundPool.play(SoundSelectAdapter.this.streamId, backgroundAlpha, backgroundAlpha, 1, 0, 1.0f);
                            }
                        }, 350);
                    }
                });
            }
        }.run();
    }
}

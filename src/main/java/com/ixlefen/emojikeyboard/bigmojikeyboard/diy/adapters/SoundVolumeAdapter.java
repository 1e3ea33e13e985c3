/*
 * Backs a list whose rows each show a key sound volume slider with its percent label. Every
 * getView records the device's music-stream maximum, reads the stored volume as a 0 to 1 float and
 * shows it as 0 to 100. Rows whose referenced item comes from key_volume also save slider moves
 * back to the same preference. Views are reused through a holder kept in the view tag.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BECustomTextViewSubTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BECustomBgClass;

import java.util.ArrayList;

public class SoundVolumeAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<BECustomBgClass> items;
    private final LayoutInflater inflater;
    /**
     * Static, so getSoundVolume can read it without an adapter instance.
     */
    public static float soundVolume;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public SoundVolumeAdapter(Context context, ArrayList<BECustomBgClass> images) {
        this.context = context;
        items = images;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        editor = prefs.edit();
    }

    public static float getSoundVolume() {
        return soundVolume;
    }

    public @Override
    int getCount() {
        return items.size();
    }

    public @Override
    Object getItem(int i) {
        return items.get(i);
    }

    public @Override
    long getItemId(int i) {
        return i;
    }

    public @Override
    View getView(int i, View view, ViewGroup viewGroup) {
        SoundViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.be_diy_sound_raw_item, null);
            holder = new SoundViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (SoundViewHolder) view.getTag();
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Stored again on every bind. The value is the device's maximum music-stream index, not a
        // 0 to 1 volume.
        editor.putInt("maxSound", maxVolume).commit();
        // Falls back first to pref_keypress_sound_volume, then to 0.3f. Example: 0.3 gives
        // progress 30 and the text 30%.
        float value = prefs.getFloat(context.getResources().getString(R.string.pref_key_sound), prefs.getFloat("pref_keypress_sound_volume", 0.3f));
        holder.seekBar.setProgress((int) (value * 100));
        holder.percentText.setText(((int) (value * 100)) + "%");

        // The row's item gives a position, and the item at that position decides. A row without
        // key_volume sets no listener, so a recycled SeekBar keeps whatever listener it already
        // had.
        if (items.get(items.get(i).getPosition()).getFrom().contains("key_volume"))
            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    KeyboardBackground.isBackgroundSet = true;
                    // Stores the progress as a fraction in the same key read above; for example,
                    // 45 becomes 0.45.
                    editor.putFloat(context.getResources().getString(R.string.pref_key_sound), i / (float) 100).commit();

                    holder.percentText.setText((i) + "%");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        return view;
    }

    /**
     * Writes KeyboardBackground.shadowRadius under soundProgress and the given level under
     * soundLevel, in one commit.
     */
    public void saveSoundLevel(float f_soundLevel) {
        editor.putFloat("soundProgress", KeyboardBackground.shadowRadius);
        editor.putFloat("soundLevel", f_soundLevel);
        editor.commit();
    }

    /**
     * Serves only as a cache of child views for the BaseAdapter row, stored in the view tag.
     */
    public class SoundViewHolder extends RecyclerView.ViewHolder {
        public SeekBar seekBar;
        public BECustomTextViewSubTitle percentText;
        public View itemView;

        public SoundViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            seekBar = itemView.findViewById(R.id.seekbarsound);
            percentText = this.itemView.findViewById(R.id.sound_txt);
        }
    }

}

/*
 * Shows the effect choices in a RecyclerView, with row 0 as the off tile and every other row as a
 * downloadable effect. The ticked row comes from the effect_pos_tmp preference. Each bind attaches
 * an EffectClickListener, and for a real effect that leads through a permission request either to
 * a download ending in applyEffect or to a direct apply of an already extracted folder. The helper
 * classes share this adapter's Editor, effectDir and items. The context must be a BEDiyActivity,
 * since applyEffect casts it.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEEffectThemeModel;

import androidx.annotation.NonNull;
import zip.ZipUtils;

import java.io.File;
import java.util.ArrayList;

public class EffectListAdapter extends RecyclerView.Adapter<EffectListAdapter.EffectViewHolder> {

    public Context context;
    public ArrayList<BEEffectThemeModel> items;
    /**
     * Folder that holds downloaded zips and extracted effects. java.io.File drops the trailing
     * slash passed in the constructor, so callers add "/" themselves when they build paths.
     */
    public File effectDir;
    private SharedPreferences prefs;
    /**
     * This adapter and its listeners all write through this one Editor, and each commit writes
     * synchronously.
     */
    public SharedPreferences.Editor editor;

    public EffectListAdapter(Context context, ArrayList<BEEffectThemeModel> list) {
        this.context = context;
        items = list;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        editor = prefs.edit();
        effectDir = new File(KeyboardStorage.getEffectPath() + "/");
    }

    public @Override
    int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final EffectViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // With the default of 0, the off tile is ticked when nothing has been stored yet.
        if (position == prefs.getInt("effect_pos_tmp", 0)) {
            holder.tick.setVisibility(View.VISIBLE);
        } else holder.tick.setVisibility(View.GONE);

        // Row 0 ignores its item's preview and always shows the off drawable. Other rows leave the
        // progress bar as it is, so a recycled holder keeps whatever visibility it had.
        if (position == 0) {
            Glide.with(context)
                    .load(R.drawable.off_effect)
                    .placeholder(R.drawable.load_placeholder).into(holder.image);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            Glide.with(context)
                    .load(items.get(position).getPreview())
                    .placeholder(R.drawable.load_placeholder).into(holder.image);
        }
        // A new listener is made on each bind and captures this row's position and holder, which
        // the download callbacks later use to update the progress bar and the tick.
        holder.image.setOnClickListener(new EffectClickListener(this, position, holder));
    }

    @NonNull
    @Override
    public EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EffectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.be_item_effectlist, parent, false));
    }

    /**
     * Runs once name.zip has been downloaded. It extracts the zip into effectDir, deletes the zip,
     * stores the extracted folder path and the position, then refreshes the list and the preview.
     * An exception from unzip is caught and ignored, and the steps after it run regardless.
     */
    public void applyEffect(final EffectViewHolder holder, final int position) {
        try {
            ZipUtils zipUtils = new ZipUtils();
            zipUtils.unzip(effectDir.getAbsolutePath() + "/" + items.get(position).getName() + ".zip", effectDir.getAbsolutePath(), "");
        } catch (Exception ignored) {
        }
        new File(effectDir.getAbsolutePath() + "/" + items.get(position).getName() + ".zip").delete();
        holder.progressBar.setVisibility(View.GONE);
        editor.putString("effect_path_tmp", effectDir.getAbsolutePath() + "/" + items.get(position).getName());
        editor.putInt("effect_pos_tmp", position);
        editor.commit();
        // Posted to the UI thread so the tick is redrawn there, whichever thread called this
        // method.
        BEDiyActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
        if (KeyboardBackground.themeSaveTmpModel != null) {
            KeyboardBackground.themeSaveTmpModel.effect_on = true;
            KeyboardBackground.themeSaveTmpModel.effect_path = effectDir.getAbsolutePath() + "/" + items.get(position).getName();
            KeyboardBackground.themeSaveTmpModel.effect_pos = position;
        }
        BEDiyActivity.instance.changeEffect();
        ((BEDiyActivity) context).showMenuAndEffect();

    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView tick;
        public final CircleProgressBar progressBar;

        public EffectViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            tick = itemView.findViewById(R.id.imageTick);
            progressBar = itemView.findViewById(R.id.progress_download);
        }
    }
}

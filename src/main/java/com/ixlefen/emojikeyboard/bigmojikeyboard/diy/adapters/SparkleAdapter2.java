/*
 * RecyclerView adapter that lists sparkle effects. Each row shows a preview, a tick on the chosen
 * effect and a download progress bar. The tick comes from comparing each item's file name with the
 * one stored under 'sparkle_path_tmp'. SparkleItemClickListener and its callbacks write that key
 * through prefsEditor and call notifyDataSetChanged to redraw. Row 0 is the fixed off entry.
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

import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BESoundThemeModel;

import java.io.File;
import java.util.ArrayList;

public class SparkleAdapter2 extends RecyclerView.Adapter<SparkleAdapter2.SparkleViewHolder> {
    public Context context;
    /**
     * Folder for downloaded sparkle files, created on demand by the permission callback.
     */
    public File sparkleDir;
    public ArrayList<BESoundThemeModel> sparkleThemes;
    public SharedPreferences prefs;
    /**
     * Shared editor; the click and download classes put values here and then commit.
     */
    public SharedPreferences.Editor prefsEditor;

    public SparkleAdapter2(Context context, ArrayList<BESoundThemeModel> sparkleThemes) {
        this.context = context;
        this.sparkleThemes = sparkleThemes;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.prefs = sharedPreferences;
        this.prefsEditor = sharedPreferences.edit();
        this.sparkleDir = new File(KeyboardStorage.getSparklePath()+"/");
    }

    @Override
    public int getItemCount() {
        return this.sparkleThemes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SparkleViewHolder sparkleViewHolder, @SuppressLint("RecyclerView") int position) {
        String itemFileName = "";
        try {
            itemFileName = this.sparkleThemes.get(position).getFilePath().substring(this.sparkleThemes.get(position).getFilePath().lastIndexOf('/'));
        } catch (Exception ignored) {
        }
        String selectedFileName = "";
        try {
            // The stored path follows the same rule. An empty preference has no '/', so it throws
            // and this stays empty; with nothing selected, only an item whose name also stayed
            // empty gets the tick.
            selectedFileName = this.prefs.getString("sparkle_path_tmp", "").substring(this.prefs.getString("sparkle_path_tmp", "").lastIndexOf('/'));
        } catch (Exception ignored) {
        }
        if (itemFileName.equals(selectedFileName)) {
            sparkleViewHolder.tickIcon.setVisibility(View.VISIBLE);
        } else {
            sparkleViewHolder.tickIcon.setVisibility(View.GONE);
        }
        // Row 0 uses the built-in off image and hides its progress bar.
        if (position == 0) {
            Glide.with(this.context).load(R.drawable.off_effect).placeholder(R.drawable.load_placeholder).into(sparkleViewHolder.thumbnail);
            sparkleViewHolder.progressBar.setVisibility(View.GONE);
        } else {
            Glide.with(this.context).load(this.sparkleThemes.get(position).getPreview()).placeholder(R.drawable.load_placeholder).into(sparkleViewHolder.thumbnail);
        }
        // A new listener is built on every bind so that it carries this row's position and holder.
        sparkleViewHolder.thumbnail.setOnClickListener(new SparkleItemClickListener(this, position, sparkleViewHolder));
    }


    @Override
    @NonNull
    public SparkleViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Reuses the same row layout as the sound list.
        return new SparkleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.be_item_soundlist, viewGroup, false));
    }

    public class SparkleViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView tickIcon;
        public final CircleProgressBar progressBar;

        public SparkleViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_image);
            this.tickIcon = (ImageView) view.findViewById(R.id.imageTick);
            this.progressBar = view.findViewById(R.id.progress_download);
        }
    }
}

/*
 * Backs a single-row list that holds the sparkle transparency slider. The row reads the
 * sparkle_trans_tmp preference, default 255, into KeyboardBackground.tintRed and shows it as a
 * percent of 255. When its referenced item comes from sparkle_trans, each slider move updates
 * tintRed, commits the preference and pushes the alpha to the BEDiyActivity preview. The context
 * must be that activity, because the listener casts it.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BECustomTextViewSubTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BECustomBgClass;

import java.util.ArrayList;

public class SparkleTransAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<BECustomBgClass> items;
    private final LayoutInflater inflater;
    public int spanCount;
    public int itemHeight = 0;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public SparkleTransAdapter(Context context, ArrayList<BECustomBgClass> images) {
        this.context = context;
        items = images;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Display display = ((WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // One third of the display height; for example, 1920 pixels gives 640.
        itemHeight = outMetrics.heightPixels / 3;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        editor = prefs.edit();
    }

    public @Override
    int getCount() {
        // Fixed at one row whatever the size of items, so getView only sees position 0, and items
        // must hold at least one entry.
        return 1;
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
    View getView(int position, View view, ViewGroup viewGroup) {
        SparkleViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.be_diy_sparkle_raw_item, null);
            holder = new SparkleViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (SparkleViewHolder) view.getTag();
        }
        // Reloaded on every bind so the slider shows the last committed value, which the listener
        // also writes back into the same static.
        KeyboardBackground.tintRed = prefs.getInt("sparkle_trans_tmp", 255);

        // The item at this position gives another position, and that item's source tag decides
        // whether the slider is set up.
        if (items.get(items.get(position).getPosition()).getFrom().contains("sparkle_trans")) {
            // Integer division: 128 gives 12800 / 255 = 50, and 255 gives 100.
            int tmpInt = (int) ((KeyboardBackground.tintRed * 100) / 255);
            holder.percentText.setText((tmpInt) + "%");
            holder.sparkleSeekBar.setProgress(KeyboardBackground.tintRed);
                holder.sparkleSeekBar
                        .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onStopTrackingTouch(SeekBar arg0) {

                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar arg0) {

                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress,
                                                          boolean fromUser) {
                                KeyboardBackground.isBackgroundSet = true;
                                // The slider value is used as a 0 to 255 alpha; it is stored and
                                // passed to setSparkleAlpha unchanged.
                                KeyboardBackground.tintRed = progress;
                                editor.putInt("sparkle_trans_tmp", KeyboardBackground.tintRed).commit();

                                int tmpInt = ((int) ((KeyboardBackground.tintRed * 100) / 255));
                                holder.percentText.setText((tmpInt) + "%");
                                ((BEDiyActivity) context).setSparkleAlpha(KeyboardBackground.tintRed);
                            }
                        });
        }
        return view;
    }

    /**
     * Plain cache of child views for the BaseAdapter row, kept in the view tag.
     */
    public class SparkleViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public SeekBar sparkleSeekBar;
        public BECustomTextViewSubTitle percentText;

        public SparkleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            percentText = itemView.findViewById(R.id.percentage);
            sparkleSeekBar = this.itemView.findViewById(R.id.sparkle_trans_seekBar);
        }

    }
}

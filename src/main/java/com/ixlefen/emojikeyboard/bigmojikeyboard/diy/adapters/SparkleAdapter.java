/*
 * Backs a single-row list holding one slider that sets the transparency of the sparkle animation
 * on a 0–255 scale. getView reads the stored value from default shared preferences into the static
 * KeyboardBackground.tintGreen and shows it as a percentage. It attaches the slider listener only
 * when the looked-up item is tagged animation_trans. Each move stores the value in tintGreen and
 * the preference, updates the label and passes the value to BEDiyActivity.showMenuWithAlpha.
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

public class SparkleAdapter extends BaseAdapter {

    public ArrayList<BECustomBgClass> items;
    public Context context;
    private final LayoutInflater inflater;
    public int itemHeight = 0;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public int order;


    public SparkleAdapter(Context context, ArrayList<BECustomBgClass> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Display display = ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // One third of the display height in pixels, e.g. 2400 / 3 = 800, read from the default
        // display when the adapter is built.
        this.itemHeight = metrics.heightPixels / 3;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        prefsEditor = prefs.edit();

    }

    @Override
    public int getCount() {
        // Fixed at one row regardless of items; getItem and getView still index into items, so it
        // must not be empty.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SparkleViewHolder holder;

        if (view == null) {

            view = inflater.inflate(R.layout.be_diy_sparkle_raw_item, null);

            holder = new SparkleViewHolder(view);

            view.setTag(holder);

        } else {
            holder = (SparkleViewHolder) view.getTag();
        }

        // Defaults to 255 when nothing is stored, which the percentage formula shows as 100%.
        KeyboardBackground.tintGreen = prefs.getInt("animation_trans_tmp", 255);

        // The row's item gives an index through getPosition, and the item at that index must carry
        // animation_trans in its from tag for the slider to be wired; otherwise the row keeps its
        // inflated state.
        if (items.get(items.get(position).getPosition()).getFrom().contains("animation_trans")) {

            // Truncating integer percent: 255 gives 100, 64 gives 6400 / 255 = 25, 0 gives 0.
            int percent = (KeyboardBackground.tintGreen * 100) / 255;

            holder.percentText.setText(percent + "%");
            // Runs before this call attaches its listener, so on a newly inflated row setting the
            // progress does not commit or notify the activity.
            holder.seekBar.setProgress(KeyboardBackground.tintGreen);
            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    KeyboardBackground.isBackgroundSet = true;
                    KeyboardBackground.tintGreen = progress;
                    // Committed synchronously on each step under the key read at the top of
                    // getView, so reopening the list restores the last position.
                    prefsEditor.putInt("animation_trans_tmp", progress).commit();

                    int percent = (KeyboardBackground.tintGreen * 100) / 255;
                    // The label and the activity preview use the same value; the cast on the next
                    // line requires the context to be a BEDiyActivity.
                    holder.percentText.setText(percent + "%");
                    ((BEDiyActivity)context).showMenuWithAlpha(KeyboardBackground.tintGreen);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        return view;
    }

    /**
     * Holds the percentage label and slider found once per inflated row and stored as the view's
     * tag.
     */
    public class SparkleViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public BECustomTextViewSubTitle percentText;
        public SeekBar seekBar;

        public SparkleViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.percentText = (BECustomTextViewSubTitle) this.root.findViewById(R.id.percentage);
            this.seekBar = (SeekBar) this.root.findViewById(R.id.sparkle_trans_seekBar);
        }
    }
}

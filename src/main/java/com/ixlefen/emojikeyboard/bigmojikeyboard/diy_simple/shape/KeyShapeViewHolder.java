/*
 * Holds one key-shape preview cell and sizes it as a square one fifth of the stored screen width,
 * less 5 dp so neighbouring cells leave a gap.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.shape;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;

public class KeyShapeViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout keyLayout;
    public ImageView keyImage;
    public ImageView checkImage;

    public KeyShapeViewHolder(Context context, View view) {
        super(view);

        keyLayout = (RelativeLayout) view.findViewById(R.id.rl_key_simple);
        keyImage = (ImageView) view.findViewById(R.id.image_key);
        checkImage = (ImageView) view.findViewById(R.id.image_check);

        // Falls back to 720 when no width was saved, giving 720 / 5 = 144 px per side before the 5
        // dp is taken off.
        int screenWidth = SharedPrefs.getIntWithDefault(context,
                "screenWidth", 720);
        int width = screenWidth / 5;
        int height = width;

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                width - AppUtils.dpToPx(context, 5.0F),
                height - AppUtils.dpToPx(context, 5.0F));

        keyLayout.setLayoutParams(rl);
    }
}

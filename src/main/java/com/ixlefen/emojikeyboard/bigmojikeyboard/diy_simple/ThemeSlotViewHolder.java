/*
 * Holds the views of one theme slot card in a RecyclerView and sizes its root to half the saved
 * screen width, with the height 50 pixels smaller.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;

public class ThemeSlotViewHolder extends RecyclerView.ViewHolder {
    public ImageView editButton, overlayImage, previewImage, removeImage, shareImage;
    public LinearLayout shareLayout;
    public RelativeLayout root;
    public TextView overlayText;

    public ThemeSlotViewHolder(Activity act, View view) {
        super(view);
        // The item layout must supply each of these ids with the matching view type, or the cast
        // fails.
        root = (RelativeLayout) view.findViewById(R.id.rlview);
        previewImage = (ImageView) view.findViewById(R.id.image_preview);
        editButton = (ImageView) view.findViewById(R.id.iv_create_edit);
        overlayText = (TextView) view.findViewById(R.id.text_overlay);
        overlayImage = (ImageView) view.findViewById(R.id.image_overlay);
        shareLayout = (LinearLayout) view.findViewById(R.id.ll_share);
        shareImage = (ImageView) view.findViewById(R.id.imageShare);
        removeImage = (ImageView) view.findViewById(R.id.image_remove);

        // Uses 720 when no screen width has been saved.
        int screenWidth = SharedPrefs.getIntWithDefault(act, "screenWidth", 720);

        // For a width of 720 the card is 360 by 310 pixels.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams((screenWidth / 2), (screenWidth / 2) - 50);

        root.setLayoutParams(layoutParams);
    }
}

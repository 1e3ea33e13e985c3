/*
 * Holds the image and check-mark views of one RecyclerView item, found by id once when the holder
 * is created, so binding can reuse them.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ImageWithCheckViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public ImageView checkImageView;
    public ImageView previewImage;

    public ImageWithCheckViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
        checkImageView = itemView.findViewById(R.id.image_check);
    }

}

/*
 * Shows a fixed strip of five preview images for one StickerCategory inside a home-screen row.
 * Each bind builds the image URL from the category's base path and the position, starts a loading
 * animation and loads the WebP image with Glide. A request listener swaps the loading view for the
 * image on success, or keeps the loading view up on failure.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.BESmileyLoadingView;

import androidx.annotation.NonNull;

public class StickerPreviewAdapter extends RecyclerView.Adapter<StickerPreviewAdapter.PreviewViewHolder> {
    public Context context;

    public StickerCategory category;

    public class PreviewViewHolder extends RecyclerView.ViewHolder {

        public ImageView previewImage;

        public BESmileyLoadingView loadingView;

        public PreviewViewHolder(View view) {
            super(view);
            previewImage = (ImageView) view.findViewById(R.id.iv_image);
            loadingView = (BESmileyLoadingView) view.findViewById(R.id.loading_view);
        }

    }

    public StickerPreviewAdapter(Context context, StickerCategory stickerCategory) {
        this.context = context;
        this.category = stickerCategory;
    }


    @Override
    public int getItemCount() {
        // The count is always five, so the strip expects preview files sticker_1 to sticker_5
        // under the category's preview folder.
        return 5;
    }

    @Override
    public void onBindViewHolder(@NonNull final PreviewViewHolder holder, int i) {
        holder.loadingView.startLoading(-1);
        String basePath = category.getBasePath();
        // Drops everything after the last '/' of basePath and appends the preview name. For
        // basePath "a/b/c" and position 0 this gives "a/b/preview/sticker_1.webp". basePath must
        // be non-null and contain '/', or substring throws.
        final String previewUrl = basePath.substring(0,
                basePath.lastIndexOf("/")) + "/preview/sticker_" + (i + 1) + ".webp";

        Glide.with(context).load(previewUrl)
                .into(holder.previewImage);

        // The same object is applied both as a plain optional transform and wrapped in
        // WebpDrawableTransformation, so WebP drawable results get it too.
        final com.bumptech.glide.load.resource.bitmap.l_2 decodeOption = new com.bumptech.glide.load.resource.bitmap.l_2();

        // This second request targets the same ImageView, so Glide replaces the earlier one; it
        // adds the transforms, the shared sticker options and the listener.
        Glide.with(context)
                .load(previewUrl)
                .optionalTransform(decodeOption)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(decodeOption))
                .apply(MyKeyboardApplication.getStickerRequestOptions(context))
                .listener(new RequestListener<Drawable>() {
                    // Returning false in both callbacks lets Glide still handle the target as
                    // usual.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.previewImage.setVisibility(View.VISIBLE);
                        holder.loadingView.setVisibility(View.GONE);
                        holder.loadingView.stopLoading();
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the loading view stays visible and is not stopped.
                        holder.previewImage.setVisibility(View.GONE);
                        holder.loadingView.setVisibility(View.VISIBLE);
                        return false;
                    }

                }).into(holder.previewImage);
    }

    @Override
    @NonNull
    public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PreviewViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.be_stk_home_list_item, viewGroup, false));
    }

}

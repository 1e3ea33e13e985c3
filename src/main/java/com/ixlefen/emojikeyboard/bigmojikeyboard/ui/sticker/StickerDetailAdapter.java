/*
 * Fills a grid of square cells with the stickers of one StickerCategory. With displayType 0 it
 * shows the category's stickers and their own full and preview URLs. With any other type it shows
 * up to 12 preview images, whose count is parsed from sourceUrl and whose paths are built from
 * basePath. Glide loads each cell, which keeps the loading view visible until an image arrives. A
 * click passes the sticker and both URLs to the listener, if one is set.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.l_2;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.BESmileyLoadingView;

public class StickerDetailAdapter extends RecyclerView.Adapter<StickerDetailAdapter.StickerDetailViewHolder>
{

    // == variables ==

    public StickerCategory group;
    public Activity activity;
    public LayoutInflater inflater;
    /**
     * One instance is shared by every cell's card, so all cells get the same size.
     */
    public FrameLayout.LayoutParams layoutParams;
    public OnStickerClickListener listener;
    public RequestManager glideRequests;

    public int displayType;

    private static final int DETAIL_STICKER_TYPE = 0;

    // == constructor ==

    public StickerDetailAdapter(Activity activity, RequestManager glideRequests, StickerCategory group, int displayType)
    {
        this.activity = activity;
        this.group = group;
        this.displayType = displayType;
        this.glideRequests = glideRequests;
        this.inflater = LayoutInflater.from(activity);

        // For example, a 1080 px screen where 5 dp is 15 px gives (1080 - 15) / 4 = 266 px after
        // integer division.
        int w = (AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 5.0F)) / 4;
        this.layoutParams = new FrameLayout.LayoutParams(w, w);
    }

    // == methods ==

    @Override
    public int getItemCount()
    {
        if (group == null)
        {
            return 0;
        }
        if (displayType == DETAIL_STICKER_TYPE)
        {
            return group.getStickers().size();
        } else
        {
            // sourceUrl must hold an integer here, or parseInt throws NumberFormatException. The
            // count is capped at 12: a value of 20 shows 12 cells, and 7 shows 7.
            int size = Integer.parseInt(group.getSourceUrl());
            return size >= 12 ? 12 : size;
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public StickerDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new StickerDetailViewHolder(
                inflater.inflate(R.layout.be_item_sticker_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(final StickerDetailViewHolder holder, final int position)
    {
        holder.loadingView.setColor(Color.WHITE);

        final Sticker sticker;
        String fullUrl;
        String previewUrl;
        if (displayType == DETAIL_STICKER_TYPE)
        {
            sticker = group.getStickers().get(position);
            fullUrl = sticker.getFullUrl();
            previewUrl = sticker.getPreviewUrl();
        } else
        {
            // In preview mode the listener receives an empty Sticker and an empty preview URL.
            sticker = new Sticker();
            String basePath = group.getBasePath();
            // Positions start at 0, so with a basePath of "/p/pack/icon.png", position 0 loads
            // "/p/pack/preview/sticker_1.webp".
            fullUrl = basePath.substring(0, basePath.lastIndexOf("/")) + "/preview/sticker_" + (position + 1) + ".webp";
            previewUrl = "";
        }

        // Final copies so the click listener below can capture them.
        final String clickFullUrl = fullUrl;
        final String clickPreviewUrl = previewUrl;

        // The same decode option is applied to static images and, through
        // WebpDrawableTransformation, to animated WebP.
        l_2 decodeOption = new l_2();
        this.glideRequests
                .load(fullUrl)
                .optionalTransform(decodeOption)
                .optionalTransform(WebpDrawable.class, new com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation(decodeOption))
                .apply(MyKeyboardApplication.getStickerRequestOptions(activity))
                .listener(new RequestListener<Drawable>()
                {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                    {
                        // On failure the loading view stays in place of the image. Returning false
                        // leaves Glide's own failure handling in effect.
                        holder.image.setVisibility(View.GONE);
                        holder.loadingView.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                    {
                        holder.image.setVisibility(View.VISIBLE);
                        holder.loadingView.setVisibility(View.GONE);
                        // Hides the loading view and stops its animation once the image is ready.
                        holder.loadingView.stopAnimation();
                        return false;
                    }
                })
                .into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onStickerClick(sticker, clickFullUrl, clickPreviewUrl);
                }
            }
        });
    }

    public void setListener(OnStickerClickListener listener)
    {
        this.listener = listener;
    }

    public class StickerDetailViewHolder extends RecyclerView.ViewHolder
    {

        public ImageView image;
        public CardView card;
        public BESmileyLoadingView loadingView;

        public StickerDetailViewHolder(View itemView)
        {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            card = (CardView) itemView.findViewById(R.id.rl_stk_item);
            loadingView = (BESmileyLoadingView) itemView.findViewById(R.id.loading_view);
            // Every card takes the square size computed in the constructor.
            card.setLayoutParams(layoutParams);
        }
    }

    public interface OnStickerClickListener
    {

        void onStickerClick(Sticker sticker, String fullUrl, String previewUrl);
    }

}

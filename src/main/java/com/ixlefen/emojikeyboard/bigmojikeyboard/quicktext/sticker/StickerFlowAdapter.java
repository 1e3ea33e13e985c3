/*
 * Binds a grid of square sticker cells for the keyboard's quick-text panel. Each cell shows a
 * progress bar until Glide finishes loading either a local file or the remote full URL. Each cell
 * also gets a StickerClickListener that reads this adapter's input method, subscription flag,
 * history callback and main handler through static accessors. The input method must be non-null
 * when the adapter is constructed, because the constructor reads its editor info.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.s_2;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.Sticker;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DisplayUtils;

import java.io.File;
import java.util.List;

public class StickerFlowAdapter extends RecyclerView.Adapter<StickerFlowAdapter.StickerViewHolder> {

    private List<Sticker> stickers;
    private LayoutInflater inflater;
    private int itemWidth;
    public Context context;
    private boolean subscriptionRequired;
    private int columnCount;
    private StickerHistory sendCallback;
    private EditorInfo editorInfo;
    private LatinIME inputMethod;
    /**
     * Bound to the main looper, so runnables posted from background share threads run on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public StickerFlowAdapter(Context context, List<Sticker> sticker, StickerHistory sendCallback, LatinIME inputMethod, int columnCount, boolean subscriptionRequired, int itemWidth) {
        this.context = context;
        this.stickers = sticker;
        this.sendCallback = sendCallback;
        this.inputMethod = inputMethod;
        this.columnCount = columnCount;
        this.subscriptionRequired = subscriptionRequired;
        inflater = LayoutInflater.from(context);
        editorInfo = inputMethod.getCurrentInputEditorInfo();
        // The itemWidth argument is a column divisor, not a size. On a 1080-pixel-wide screen, if
        // 16dp is 48px and the argument is 4, each cell is (1080 - 48) / 4 = 258px after integer
        // division.
        this.itemWidth = (context.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(context, 16)) / itemWidth;
    }

    /**
     * These static accessors are how StickerClickListener and ShareRunnable read the adapter's
     * private state.
     */
    public static LatinIME getInputMethod(StickerFlowAdapter adapter) {
        return adapter.inputMethod;
    }

    public static boolean isSubscriptionRequired(StickerFlowAdapter adapter) {
        return adapter.subscriptionRequired;
    }

    public static StickerHistory getSendCallback(StickerFlowAdapter adapter) {
        return adapter.sendCallback;
    }

    public static Handler getMainHandler(StickerFlowAdapter adapter) {
        return adapter.mainHandler;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.be_quick_text_sticker_flow_item, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Width and height are both set to the computed cell size, so each cell is square.
        layoutParams.width = layoutParams.height = itemWidth;
        view.setLayoutParams(layoutParams);
        return new StickerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than throwing.
        return stickers == null ? 0 : stickers.size();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(final StickerViewHolder holder, int position) {
        final Sticker sticker = stickers.get(position);
        // A null entry is skipped entirely, so the holder keeps whatever image and listener it
        // already had.
        if (sticker != null) {
            holder.progressBar.setVisibility(View.VISIBLE);
            // The dark background shows while loading; both success listeners switch it to the
            // translate color.
            holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.default_dark_setting_background_color));

            final String localUrl = sticker.getLocalUrl();
            final String preUrl = sticker.getFullUrl();
            final String previewGif = sticker.getPreviewUrl();

            RequestBuilder<Drawable> builder;
            RequestListener<Drawable> requestListener;
            // A locally stored sticker gets the same transformation for static and animated webp frames
            if(!TextUtils.isEmpty(localUrl)&&new File(localUrl).exists()){
                s_2 decodeFormat = new s_2();
                builder = com.bumptech.glide.Glide.with(context)
                            .load(new File(localUrl)).optionalTransform(decodeFormat)
                            .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(decodeFormat))
                            .override(itemWidth - DisplayUtils.dpToPx(context, 10))
                            .apply(MyKeyboardApplication.getStickerRequestOptions(context));
                requestListener = new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide go on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.translate));
                        // Returning false lets Glide still place the drawable into the ImageView.
                        return false;
                    }
                };
            } else {
                // The remote branch loads the full URL with the shared request options, without
                // the local branch's transforms or size override.
                builder = com.bumptech.glide.Glide.with(context)
                        .load(preUrl)
                        .apply(MyKeyboardApplication.getStickerRequestOptions(context));
                requestListener = new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.translate));
                        return false;
                    }
                };

            }
            builder.listener(requestListener).into(holder.imageView);
            // The preview URL becomes the listener's previewUrl and the full URL its fullUrl,
            // which decides how the history record is keyed.
            holder.imageView.setOnClickListener(new StickerClickListener(this, previewGif, preUrl, sticker));
        }
    }

    /**
     * Caches the sticker image and progress-bar views of one cell so binding does not look them up
     * again.
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ProgressBar progressBar;

        public StickerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.sticker_item);
            progressBar = (ProgressBar) itemView.findViewById(R.id.loading_progress);
        }
    }
}

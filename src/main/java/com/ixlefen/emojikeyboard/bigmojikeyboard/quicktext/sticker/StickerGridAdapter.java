/*
 * Binds a flat list of StickerListItem rows to four kinds of grid cell, chosen by each item's
 * viewType: 0 is a sticker image loaded with Glide, 1 is a section title, 2 is a wide prompt, and
 * any other value is a single-cell add tile. Both add cells open BEGalleryStickerActivity. Tapping
 * a sticker hands its path to StickerClickListener, which runs a ShareTask on a background
 * executor. ShareTask either calls BigmojiShareHelper.shareSticker or, when the path is null,
 * posts a ShareFailToast to the adapter's main-thread Handler. The nested classes reach the
 * adapter's ime and handler through the static getters.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.s_2;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.bigmoji.BigmojiShareHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.BEGalleryStickerActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DisplayUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ThreadManager;

import java.util.List;

public class StickerGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for resources, Glide, starting activities and the failure toast; it is public so
     * ShareFailToast can read it through the adapter.
     */
    public Context context;

    /**
     * Rows shared with the caller and read by position; a null list counts as empty.
     */
    private List<StickerListItem> items;

    /**
     * When this is null, sticker taps do nothing.
     */
    private LatinIME ime;

    private LayoutInflater inflater;

    /**
     * Tint for title text, add-cell strokes and icons.
     */
    private int color;

    /**
     * Side length in pixels of sticker cells and add tiles, set once from the screen width.
     */
    private int itemSize;

    /**
     * Bound to the main looper so ShareFailToast runs on the UI thread, where a Toast must be
     * shown.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public StickerGridAdapter(Context context, List<StickerListItem> items, LatinIME ime, int color,
                              int grids) {
        this.context = context;
        this.items = items;
        this.ime = ime;
        this.color = color;
        this.inflater = LayoutInflater.from(context);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // The screen width is split evenly across the columns; for example, a 1080px-wide screen
        // with 4 grids gives 270px cells, and integer division drops any remainder.
        itemSize = (int) (width / grids);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The caller must keep items non-null and position in range; the value returned here is
        // what onCreateViewHolder receives as viewType.
        StickerListItem item = items.get(position);
        return item.viewType;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StickerHolder) {
            StickerHolder stickerHolder = (StickerHolder) holder;
            StickerListItem item = items.get(position);
            if (item != null) {
                // The spinner and dark background are set again on every bind because holders are
                // recycled; they stay until Glide reports success or failure.
                stickerHolder.progress.setVisibility(View.VISIBLE);
                stickerHolder.image.setBackgroundColor(context.getResources().getColor(R.color.default_dark_setting_background_color));
                // Fill View
                String path = item.path;
                s_2 target = new s_2();
                String urlPath = (path.contains("*") ? path.split("\\*")[1] : path);
                // The same transformation object is applied to static images and, through
                // WebpDrawableTransformation, to animated WebP; the requested size is the cell
                // size less 10dp.
                Glide.with(context)
                        .load(urlPath)
                        .optionalTransform(target)
                        .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(target))
                        .override(itemSize - DisplayUtils.dpToPx(context, 10.0f))
                        .apply(MyKeyboardApplication.getStickerRequestOptions(context))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                stickerHolder.progress.setVisibility(View.GONE);
                                // Returning false lets Glide go on with its normal failure
                                // handling on the ImageView.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                stickerHolder.progress.setVisibility(View.GONE);
                                // On success the dark placeholder background gives way to
                                // R.color.translate; returning false lets Glide set the drawable
                                // itself.
                                stickerHolder.image.setBackgroundColor(context.getResources().getColor(R.color.translate));
                                return false;
                            }
                        })
                        .into(stickerHolder.image);
                // Add Click Listener
                stickerHolder.image.setOnClickListener(new StickerClickListener(this, path, item));
            }
        } else if (holder instanceof TitleHolder) {
            TitleHolder headerHolder = (TitleHolder) holder;
            StickerListItem item = items.get(position);
            // Title rows carry their display text in the path field.
            headerHolder.titleText.setText(item.path);
            headerHolder.titleText.setTextColor(color);
        } else if (holder instanceof AddPromptHolder) {
            AddPromptHolder addPromptHolder = (AddPromptHolder) holder;
            // A stroke in the theme color and the tinted more icon frame the prompt text.
            GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.item_clipboard_parent_dark);
            drawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.divider_height), color);
            addPromptHolder.promptText.setBackground(drawable);
            android.graphics.drawable.Drawable d = context.getResources().getDrawable(R.drawable.ic_sticker_more_tab);
            d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            addPromptHolder.promptText.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            addPromptHolder.promptText.setTextColor(color);
            // The whole row is clickable. FLAG_ACTIVITY_NEW_TASK is needed whenever context is not
            // an Activity.
            addPromptHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BEGalleryStickerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        } else {
            // Any viewType other than 0, 1 or 2 lands here, matching the final branch of
            // onCreateViewHolder.
            PersonalAddHolder addHolder = (PersonalAddHolder) holder;
            GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.item_clipboard_parent_dark);
            drawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.divider_height), color);
            addHolder.icon.setBackground(drawable);
            android.graphics.drawable.Drawable d = context.getResources().getDrawable(R.drawable.ic_add_personal_sticker);
            d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            addHolder.icon.setImageDrawable(d);
            // Only the icon is clickable here, unlike the prompt row, where the whole item view
            // responds.
            addHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BEGalleryStickerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 and the fallback type get square cells of itemSize. Titles and the prompt keep
        // their layout size and are stretched across the row by the span lookup in
        // StickerPagerAdapter.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.be_quick_text_sticker_flow_item, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            view.setLayoutParams(params);
            return new StickerHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.be_sticker_favorite_title_layout, parent, false);
            return new TitleHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.be_sticker_personal_sticker_add_layout, parent, false);
            return new AddPromptHolder(view);
        } else {
            // This branch inflates with the parent's context instead of the adapter's inflater.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.be_personal_sticker_add_item, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            view.setLayoutParams(params);
            return new PersonalAddHolder(view);
        }
    }

    /**
     * These static accessors let the nested listener and task classes read adapter state through
     * an explicit adapter reference.
     */
    public static LatinIME getIme(StickerGridAdapter gridAdapter) {
        return gridAdapter.ime;
    }

    public static Handler getHandler(StickerGridAdapter gridAdapter) {
        return gridAdapter.handler;
    }

    /**
     * Cell for viewType 0: the sticker image plus a loading spinner.
     */
    public static class StickerHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ProgressBar progress;

        public StickerHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sticker_item);
            progress = itemView.findViewById(R.id.loading_progress);
        }
    }

    /**
     * Row for viewType 1.
     */
    public static class TitleHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public TitleHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_name);
        }
    }

    /**
     * Row for viewType 2, which StickerPagerAdapter adds when no personal sticker file exists.
     */
    public static class AddPromptHolder extends RecyclerView.ViewHolder {
        public TextView promptText;

        public AddPromptHolder(View itemView) {
            super(itemView);
            promptText = itemView.findViewById(R.id.add_personal_sticker_prompt);
        }
    }

    /**
     * Cell for any other viewType.
     */
    public static class PersonalAddHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public PersonalAddHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.sticker_add_item);
        }
    }

    /**
     * Holds the tapped item, its raw path and the adapter it came from.
     */
    public class StickerClickListener implements View.OnClickListener {
        private final String path;

        private final StickerGridAdapter adapter;

        private final StickerListItem item;

        public StickerClickListener(StickerGridAdapter adapter, String path, StickerListItem item) {
            this.adapter = adapter;
            this.path = path;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            LatinIME ime = StickerGridAdapter.getIme(adapter);
            // With no input method attached, the tap is ignored before any sharing starts.
            if (ime == null) {
                return;
            }
            // Sharing runs off the main thread.
            ThreadManager.getInstance().getBackgroundExecutor().execute(new ShareTask(this));
            Bundle bundle = new Bundle();
            // Builds "id_name"; for example, id 5 and name cat give "5_cat", and a personal item
            // with no id or name gives "0_null".
            bundle.putString("name", item.id + "_" + item.name);
            // The package of the focused editor, or null when the ime has no current editor info.
            bundle.putString("session", StickerGridAdapter.getIme(adapter).getCurrentInputEditorInfo() != null ? StickerGridAdapter.getIme(adapter).getCurrentInputEditorInfo().packageName : null);
        }

        /**
         * Runs on the background executor and reads the path captured by its listener.
         */
        public class ShareTask implements Runnable {
            private final StickerClickListener listener;

            public ShareTask(StickerClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                String path = listener.path;
                if (path != null) {
                    // 分享
                    if (path.contains("*")) {
                        BigmojiShareHelper.shareSticker(context, path.split("\\*")[1], path.split("\\*")[0]);
                    } else {
                        // Without '*', split returns the whole path as element 0, so the whole
                        // path is shared with a null second argument.
                        BigmojiShareHelper.shareSticker(context, path.split("\\*")[0], null);
                    }
                } else {
                    // A toast cannot be shown from this background thread, so the failure message
                    // is posted to the main-thread handler.
                    StickerGridAdapter.getHandler(listener.adapter).post(new ShareFailToast(this));
                }
            }

            /**
             * Shows the share-failed message using the adapter's context.
             */
            public class ShareFailToast implements Runnable {
                private final ShareTask task;


                public ShareFailToast(ShareTask task) {
                    this.task = task;
                }

                @Override
                public void run() {
                    Toast.makeText(task.listener.adapter.context, R.string.sticker_share_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}

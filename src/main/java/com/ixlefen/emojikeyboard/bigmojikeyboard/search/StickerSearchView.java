/*
 * Shows sticker search results as a popup above the keyboard, in a horizontal RecyclerView. show2
 * stores the caller's input context and posts showRunnable, which rebuilds the list, sizes it from
 * the item count and places the popup at the right edge above the anchor. dismissRunnable closes
 * the popup 5 s after each show; scrolling or a long press cancels it, and the end of a scroll
 * reschedules it. Tapping a sticker loads and sends it through ShareHelper, removes the text
 * before the cursor, hides the popup and raises the sticker's priority through
 * StickerSearchManager. The static preferences that the adapter sets are read both when binding
 * and when clicking.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.RichInputConnection;
import com.android.inputmethod.latin.WordComposer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DisplayUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ShareHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.BESmileyLoadingView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.BEWrapContentLinearLayoutManager;

import java.util.List;

public class StickerSearchView extends PopupWindow {
    /**
     * These fields are set by show2 and read later by showRunnable and the click listener, so they
     * stay null until the first show2 call.
     */
    public RichInputConnection inputConnection;
    public WordComposer wordComposer;
    public int verticalOffset;
    private int extraOffset;
    public View anchorView;
    public List<SearchSticker> stickers;
    public View anchorContentView;
    private StickerAdapter adapter;
    public RecyclerView stickerList;
    public LatinIME latinIME;
    /**
     * Posted 5 s after each show2 and after a scroll ends. It dismisses only when the popup is
     * still showing.
     */
    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }

        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so the
     * show, dismiss and toast tasks run there.
     */
    public Handler handler = new Handler();
    /**
     * Runs as a posted task, so all sizing and placement happen after show2 has returned and use
     * whatever state show2 stored last.
     */
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int itemCount = stickers.size();
            // Old decorations are removed first so that showing again does not stack spacing.
            while (stickerList.getItemDecorationCount() > 0) {
                stickerList.removeItemDecorationAt(0);
            }
            // The item count is passed so that the last item gets no trailing gap.
            stickerList.addItemDecoration(new SpacingItemDecoration(10, itemCount));
            setupAdapter();
            // The width is in dp: one sticker gives 86*1-10 = 76, two give 162, and three or more
            // are capped at 210 and scroll.
            contentWidth = itemCount <= 2 ? (86 * itemCount - 10) : 210;
            // The dp width is converted to pixels, applied to the list and kept for the x
            // position.
            contentWidth = setViewWidth(stickerList, contentWidth);
            int padding = DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), 15f);
            // A scrolling list of three or more stickers gets a 7 dp right padding instead of 15
            // dp.
            if (itemCount <= 2) {
                anchorContentView.setPadding(padding, padding, padding, padding);
            } else {
                anchorContentView.setPadding(padding, padding, DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), 7f), padding);
            }
            EditorInfo ei = latinIME.getCurrentInputEditorInfo();
            // Example: with editor info present and an unlisted host app, the offset is 106 + 70 =
            // 176 dp. When the editor info is null, only the 106 dp base is used.
            int offset = popupOffset;

            // Raise the popup by a different amount depending on the host app
            if (ei != null) {
                if ("com.facebook.katana".equals(ei.packageName)) {
                    offset += 60;
                } else if ("com.whatsapp".equals(ei.packageName)) {
                    offset += 70;
                } else if ("com.textu.sms.privacy.messenger".equals(ei.packageName) ||
                        "com.textu.sms.privacy.messenger.pro".equals(ei.packageName) ||
                        "com.melonsapp.privacymessenger".equals(ei.packageName) ||
                        "com.melonsapp.privacymessenger.pro".equals(ei.packageName)) {
                    offset += 100;
                } else {
                    offset += 70;
                }
            }
            logSearchEvent();
            // The popup is shown only while the anchor's window token exists and its binder is
            // alive. Otherwise the run ends without showing anything.
            if (anchorView != null && anchorView.getWindowToken() != null && anchorView.getWindowToken().isBinderAlive()) {
                // Right-aligned: x is screen width minus content width minus a 30 or 20 dp margin.
                // verticalOffset is already in pixels, so only the dp offset is converted.
                showAtLocation(anchorView, Gravity.NO_GRAVITY, DisplayUtils.getScreenWidth(context) - contentWidth - DisplayUtils.dpToPx(context, (itemCount <= 2) ? 30 : 20), location[1] - DisplayUtils.dpToPx(context, offset) - verticalOffset);
            }
        }
    };
    /**
     * The base lift in dp, to which showRunnable adds a per-host amount.
     */
    public int popupOffset = 106;
    /**
     * Holds the list width in pixels once showRunnable has run.
     */
    public int contentWidth = 0;
    private String keyword;
    public Context context;
    public RequestManager requestManager;
    private LayoutInflater inflater;
    /**
     * Assigned by every StickerAdapter constructor and read in onBindViewHolder and
     * onStickerClick. setupAdapter creates the adapter before any item can be clicked, so it is
     * set by then.
     */
    public static SharedPreferences sharedPreferences;

    public StickerSearchView(Context context) {
        super(context);
        this.init(context);
    }

    /**
     * The context parameter is not used; Glide, inflation and the stored context all use the
     * application context.
     */
    private void init(Context context) {
        this.requestManager = Glide.with(this.context = MyKeyboardApplication.getContext());
        this.inflater = LayoutInflater.from(this.context);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable());
        this.setAnimationStyle(R.style.search_popwindow_anim_style);
        this.anchorContentView = View.inflate(this.context, R.layout.be_search_sticker_layout, null);
        this.stickerList = (RecyclerView) this.anchorContentView.findViewById(R.id.sticker_list);
        // A horizontal layout, so the results scroll sideways inside the fixed-width popup.
        this.stickerList.setLayoutManager(new BEWrapContentLinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        this.stickerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 posts the 5 s dismissal again and state 1 cancels it; other states leave
                // the pending dismissal unchanged.
                switch (newState) {
                    case 0:
                        handler.postDelayed(dismissRunnable, 5000L);
                        break;
                    case 1:
                        handler.removeCallbacks(dismissRunnable);
                }

            }
        });
        this.setContentView(this.anchorContentView);
    }

    /**
     * Cancels both pending tasks so that a queued show cannot reopen the popup and an old
     * dismissal cannot fire later, then dismisses if showing.
     */
    public void hide() {
        this.handler.removeCallbacks(this.showRunnable);
        this.handler.removeCallbacks(this.dismissRunnable);
        if (this.isShowing()) {
            this.dismiss();
        }

    }

    public String getKeyword() {
        return this.keyword;
    }

    public void logStickerClick(SearchSticker sticker) {
        if (sticker != null) {
            Bundle bundle = new Bundle();
            bundle.putString("sticker", sticker.getStickerPackId() + "_" + sticker.getStickerId());
            bundle.putString("description", sticker.getDescription());
            bundle.putString("session", latinIME.getCurrentInputEditorInfo() != null ? latinIME.getCurrentInputEditorInfo().packageName : null);
            bundle.putString("locale", MyKeyboardApplication.getCurrentLanguage(MyKeyboardApplication.getContext()));

        }
    }

    public void logSearchEvent() {
        String keyword = this.getKeyword();
        if (TextUtils.isEmpty(keyword)) {
            keyword = "";
        }

        Bundle bundle = new Bundle();
        bundle.putString("description", keyword);
        bundle.putString("session", latinIME.getCurrentInputEditorInfo() != null ? latinIME.getCurrentInputEditorInfo().packageName : null);

    }

    /**
     * Builds a new adapter for the current stickers on every show, so the list always reflects the
     * last show2 call.
     */
    public void setupAdapter() {
        this.adapter = new StickerAdapter(this.inflater, this.requestManager, this.context, this.stickers);
        this.stickerList.setAdapter(this.adapter);
        this.adapter.setListener(new OnStickerClickListener() {
            // A long press cancels the auto-dismissal, so the popup stays open until a tap, a
            // scroll end or hide.
            public void onStickerLongClick(SearchSticker sticker) {
                handler.removeCallbacks(dismissRunnable);
            }

            public void onStickerClick(final SearchSticker sticker) {
                if (latinIME != null) {
                    String baseUrl = sharedPreferences.getString(KeyboardBackground.baseUrlKey, "");
                    // Drops the url's first character before joining it to the base url; for
                    // example, base "B/" and url "/s/1.png" give "B/s/1.png".
                    String path = sticker.getUrl().substring(1);
                    // The callback only posts a failure toast through the view's handler.
                    ShareHelper.loadAndApplySticker("stk", context, requestManager, baseUrl + path, latinIME.getCurrentInputEditorInfo(), latinIME, new ShareHelper.ResultCallback() {
                        public void onResult(String result) {
                            handler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(context, R.string.sticker_share_fail, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                    // After the send, the typed keyword is removed: the composer is reset, all
                    // text before the cursor is deleted and the composing text is emptied.
                    if (wordComposer != null) {
                        wordComposer.resetAndUpdateState();
                    }

                    if (inputConnection != null) {
                        inputConnection.deleteTextBeforeCursor(Integer.MAX_VALUE);
                        inputConnection.setComposingText("", 1);
                    }

                    if (latinIME != null) {
                        latinIME.setNeutralSuggestionStrip();
                    }

                    logStickerClick(sticker);
                    // The popup is hidden first, then the clicked row's priority is updated so
                    // later searches rank it higher.
                    hide();
                    StickerSearchManager.getInstance().updateStickerPriority(sticker);
                }

            }
        });
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Converts the dp width to pixels and sets it on the view, creating RelativeLayout params with
     * the current height if the view has none. It returns the pixel width.
     */
    public int setViewWidth(View view, int width) {
        int realWidth = DisplayUtils.dpToPx(this.context, width);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(realWidth, view.getHeight());
        }

        layoutParams.width = realWidth;
        view.setLayoutParams(layoutParams);
        return realWidth;
    }

    /**
     * Does nothing when the IME or the anchor is null or the list is empty, so the popup keeps its
     * earlier state. Otherwise it stores the context, cancels the pending tasks, posts
     * showRunnable and schedules the dismissal 5 s later.
     */
    public void show2(View anchorView, int verticalOffset, int horizontalOffset, List<SearchSticker> stickers, LatinIME latinIME, RichInputConnection richInputConnection, WordComposer wordComposer) {
        if (latinIME != null && anchorView != null && stickers != null && stickers.size() != 0) {
            this.inputConnection = richInputConnection;
            this.latinIME = latinIME;
            this.stickers = stickers;
            this.verticalOffset = verticalOffset;
            this.extraOffset = horizontalOffset;
            this.anchorView = anchorView;
            this.wordComposer = wordComposer;
            this.handler.removeCallbacks(this.dismissRunnable);
            this.handler.removeCallbacks(this.showRunnable);
            this.handler.post(this.showRunnable);
            this.handler.postDelayed(this.dismissRunnable, 5000L);
        }

    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final BESmileyLoadingView loadingView;

        public StickerViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.sticker_view);
            this.loadingView = (BESmileyLoadingView) view.findViewById(R.id.load_view);
        }
    }

    /**
     * Puts a right gap after each item except the last one, which is found by comparing the
     * adapter position with the item count given at construction.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;
        public int itemCount;

        public SpacingItemDecoration(int spacing, int itemCount) {
            // The spacing argument is in dp and is stored in pixels.
            this.spacing = DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), spacing);
            this.itemCount = itemCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int index = parent.getChildAdapterPosition(view);
            Log.d("SearchStickerView", "itemCount>>" + itemCount + ";Position>>" + index);
            outRect.left = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            if (index != itemCount - 1) {
                outRect.right = spacing;
            } else {
                outRect.right = 0;
            }
        }
    }

    /**
     * Binds SearchSticker rows to image items loaded by Glide from the base url plus the sticker
     * url, and forwards taps and long presses to the listener.
     */
    public static class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
        private RequestManager requestManager;
        private Context context;
        private LayoutInflater inflater;
        public List<SearchSticker> stickers;
        public OnStickerClickListener listener;

        public StickerAdapter(LayoutInflater inflater, RequestManager requestManager, Context context, List<SearchSticker> stickers) {
            this.inflater = inflater;
            this.requestManager = requestManager;
            this.context = context;
            this.stickers = stickers;
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        public int getItemCount() {
            // A null or empty list gives 0 items.
            return this.stickers != null && this.stickers.size() != 0 ? this.stickers.size() : 0;
        }

        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        public void onBindViewHolder(final StickerViewHolder holder, int position) {
            final SearchSticker sticker = this.stickers.get(position);
            // Stickers that are null or have an empty url are not loaded and get no click
            // handlers.
            if (sticker != null && !TextUtils.isEmpty(sticker.getUrl())) {
                holder.loadingView.startLoading();
                String baseUrl = sharedPreferences.getString(KeyboardBackground.baseUrlKey, "");
                String path = sticker.getUrl().substring(1);
                this.requestManager.load(baseUrl + path).apply(MyKeyboardApplication.getStickerRequestOptions(this.context)).listener(new RequestListener<Drawable>() {
                    @SuppressLint("WrongConstant")
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource source, boolean isFirstResource) {
                        holder.loadingView.setVisibility(View.INVISIBLE);
                        holder.loadingView.stopLoading();
                        holder.imageView.setVisibility(View.VISIBLE);
                        // Returning false lets Glide go on and set the drawable into the image
                        // view.
                        return false;
                    }

                    @SuppressLint("WrongConstant")
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.loadingView.setVisibility(View.VISIBLE);
                        holder.imageView.setVisibility(View.INVISIBLE);
                        return false;
                    }
                }).into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onStickerClick(sticker);
                        }

                    }
                });
                // The long press is reported to the listener but never consumed, so the method
                // returns false whether or not a listener is set.
                holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        if (listener == null) {
                            return false;
                        } else {
                            listener.onStickerLongClick(sticker);
                            return false;
                        }
                    }
                });
            }
        }

        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerViewHolder(this.inflater.inflate(R.layout.be_search_sticker_item_layout, parent, false));
        }

        public void setListener(OnStickerClickListener listener) {
            this.listener = listener;
        }
    }

    public interface OnStickerClickListener {
        void onStickerLongClick(SearchSticker searchSticker);

        void onStickerClick(SearchSticker searchSticker);
    }
}

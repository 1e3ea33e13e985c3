/*
 * Shows a small popup beside the keyboard holding a horizontal list with one preview of the
 * current text per TextStickerStyle, plus a button that opens the fonts screen. show() records the
 * anchor, the IME and the offsets, then posts showRunnable, which rebuilds spacing and adapter,
 * sets the list width and positions the popup. A 5 s dismiss timer is paused while the list is
 * dragged and re-armed when it goes idle. Tapping a preview renders the sticker through
 * TextStickerDrawWindow and captures it as a 512×512 bitmap. SaveStickerTask then saves and shares
 * that bitmap to the current editor's package, clears the typed text and reloads the keyboard.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.RichInputConnection;
import com.android.inputmethod.latin.WordComposer;
import com.android.inputmethod.latin.settings.Settings;
import com.norrovan.boilerplate.widgets.textview.MagicTextView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DisplayUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.BEWrapContentLinearLayoutManager;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;

public class TextStickerPopup extends PopupWindow {

    public Context context;
    public int yOffset;
    public int xOffset;
    public int contentWidth = 0;
    public View contentView;
    public View anchorView;

    /**
     * Base lift in dp above the anchor; showRunnable adds a per-app amount to it.
     */
    public int verticalOffsetDp = 106;

    public Handler handler = new Handler();

    public TextStickerAdapter adapter;
    public RecyclerView stickerList;
    public ImageView fontsButton;
    public LatinIME latinIme;

    /**
     * Read by the adapter for item count and binding and by showRunnable for sizing, so it must be
     * non-null before show().
     */
    public ArrayList<TextStickerStyle> stickers;
    /**
     * Shared with the adapter, which normalizes it in place on every bind; taps then save this
     * normalized text.
     */
    public String text;
    /**
     * Written by SaveStickerTask on its background thread and read back in onPostExecute on the
     * main thread.
     */
    public String imagePath;

    public TextStickerPopup(Context baseContext, String text, ArrayList<TextStickerStyle> stickers) {
        super(baseContext);
        this.text = text;
        this.stickers = stickers;
        initView(baseContext);
    }

    private void initView(Context baseContext) {
        // Views are inflated with the application context; baseContext is kept only for launching
        // the fonts activity.
        context = MyKeyboardApplication.getContext();
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.search_popwindow_anim_style);
        contentView = View.inflate(context, R.layout.be_text_sticker_layout, null);
        fontsButton = contentView.findViewById(R.id.iv_fonts);
        fontsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, BETextStkFontsActivity.class);
                intent.putExtra("isFromKb", true);
                // NEW_TASK is required when an activity is started from a non-activity context
                // such as the input method.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                baseContext.startActivity(intent);
                dismiss();
            }
        });

        stickerList = contentView.findViewById(R.id.rv_txt_stk);
        stickerList.setLayoutManager(new BEWrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        stickerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
                // State 0 is SCROLL_STATE_IDLE, which re-arms the 5 s dismiss, and 1 is
                // SCROLL_STATE_DRAGGING, which cancels it. Settling leaves the timer unchanged, so
                // the popup stays up while the user browses.
                switch (i) {
                    case 0:
                        handler.postDelayed(dismissRunnable, 5000);
                        return;
                    case 1:
                        handler.removeCallbacks(dismissRunnable);
                        return;
                    default:
                        return;
                }
            }
        });
        setContentView(contentView);
    }

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // One more than the number of styles; this count drives the spacing decoration, the
            // list width and the right-hand margin.
            int itemCount = stickers.size() + 1;
            // Clearing old decorations first keeps the spacing from piling up each time the popup
            // is shown again.
            while (stickerList.getItemDecorationCount() > 0) {
                stickerList.removeItemDecorationAt(0);
            }
            stickerList.addItemDecoration(new SpaceItemDecoration(10, itemCount));
            refreshAdapter();

            //按贴纸数量设置列表宽度
            if (itemCount <= 2)
                contentWidth = itemCount * (76 + 10) - 10;
            else
                contentWidth = 210;
            // applyWidth returns pixels, so from here contentWidth is in px, not dp.
            contentWidth = applyWidth(stickerList, contentWidth);

            int borderDp = DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), 15);
            int paddingDp = DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), 10);
            if (itemCount <= 2)
                contentView.setPadding(paddingDp, paddingDp, borderDp, borderDp);
            else
                contentView.setPadding(paddingDp, paddingDp, DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), 7), borderDp);

            // Extra lift is keyed on the editor's package: +60 dp for Facebook, +70 for WhatsApp,
            // +100 for the listed messenger packages, +70 for any other app. With no EditorInfo
            // only the base applies. For example, WhatsApp gives 106+70 = 176 dp.
            EditorInfo curEdInf = latinIme.getCurrentInputEditorInfo();
            int offsetDp = verticalOffsetDp;
            if (curEdInf != null) {
                if ("com.facebook.katana".equals(curEdInf.packageName))//facebook
                    offsetDp += 60;
                else if ("com.whatsapp".equals(curEdInf.packageName)) {//whatsapp
                    offsetDp += 70;
                } else if ("com.textu.sms.privacy.messenger".equals(curEdInf.packageName) ||
                        "com.textu.sms.privacy.messenger.pro".equals(curEdInf.packageName) ||
                        "com.melonsapp.privacymessenger".equals(curEdInf.packageName) ||
                        "com.melonsapp.privacymessenger.pro".equals(curEdInf.packageName))//messages
                    offsetDp += 100;
                else offsetDp += 70;//未定义的,都给高一点
            }
            //要判断键盘是否激活
            if (anchorView != null && anchorView.getWindowToken() != null
                    && anchorView.getWindowToken().isBinderAlive()) {
                // x places the popup against the right edge: screen width − content width − 30 dp
                // (narrow) or 20 dp. At density 3 on a 1080 px screen with 210 dp: 1080−630−60 =
                // 390. y is the anchor's screen top minus the lift and yOffset.
                showAtLocation(anchorView, Gravity.NO_GRAVITY, DisplayUtils.getScreenWidth(context) - contentWidth - DisplayUtils.dpToPx(context, itemCount <= 2 ? 30 : 20), location[1] - DisplayUtils.dpToPx(context, offsetDp) - yOffset);
            }
        }
    };

    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing())
                dismiss();
        }
    };

    public void hide() {
        handler.removeCallbacks(showRunnable);
        handler.removeCallbacks(dismissRunnable);
        boolean isShowing = isShowing();
        if (isShowing) dismiss();
    }

    /**
     * Always draws into a 512×512 ARGB_8888 bitmap, and content beyond that is clipped. An
     * unmeasured view gets the literal 512 as each MeasureSpec (UNSPECIFIED mode, size 512) and is
     * laid out at the origin; a measured view is re-laid out at its current bounds.
     */
    public Bitmap captureView(View currentView) {
        Bitmap bitmap;
        Canvas canvas;

        if (currentView.getMeasuredHeight() <= 0) {
            currentView.measure(512, 512);
            bitmap = Bitmap.createBitmap(
                    512,
                    512,
                    Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            currentView.layout(0, 0, currentView.getMeasuredWidth(), currentView.getMeasuredHeight());
        } else {
            bitmap = Bitmap.createBitmap(
                    512,
                    512,
                    Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            currentView.layout(currentView.getLeft(), currentView.getTop(), currentView.getRight(), currentView.getBottom());
        }
        currentView.draw(canvas);
        return bitmap;
    }

    /**
     * A new draw window is built per tap. Its show() only posts the display, so the capture below
     * reads the inflated content view synchronously, before that window appears.
     */
    public void saveSticker(String text, TextStickerStyle style) {
        TextStickerDrawWindow drawWindow = new TextStickerDrawWindow(context, text, style);
        drawWindow.hide();
        int margin = DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), 2);
        drawWindow.show(KeyboardSwitcher.getInstance().getKeyboardFrame(), margin, margin);
        Bitmap bitmap = captureView(drawWindow.contentView);
        // The current editor's package is the share target for the saved sticker.
        String packageName = latinIme.getCurrentInputEditorInfo().packageName;
        new TextStickerPopup.SaveStickerTask(packageName, bitmap).execute();
    }

    /**
     * Adds spacingPx to the right of every item except position itemCount−1; 10 dp at density 3
     * gives 30 px.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int spacingPx;

        public int itemCount;

        public SpaceItemDecoration(int spacingDp, int itemCount) {
            spacingPx = DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), spacingDp);
            this.itemCount = itemCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            Log.d("SearchStickerView", "itemCount>>" + itemCount + ";Position>>" + itemPosition);
            outRect.left = 0;
            outRect.bottom = 0;
            outRect.top = 0;
            if (itemPosition != (itemCount - 1)) outRect.right = spacingPx;
            else outRect.right = 0;
        }
    }

    /**
     * A new adapter is set on each show, so every preview is rebound with the current text and
     * styles.
     */
    public void refreshAdapter() {
        adapter = new TextStickerAdapter(context);
        stickerList.setAdapter(adapter);
    }

    /**
     * Converts dp to px, creates RelativeLayout params from the view's current height if it has
     * none, and returns the pixel width for the caller's layout.
     */
    public int applyWidth(View view, int widthDp) {
        int width = DisplayUtils.dpToPx(context, widthDp);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(width, view.getHeight());
        }
        lp.width = width;
        view.setLayoutParams(lp);
        return width;
    }

    /**
     * Note the parameter order: yOffset comes before xOffset. Old timers are removed before the
     * show is posted and a new 5 s dismiss is armed, as in TextStickerDrawWindow.
     */
    public void show(View anchor, int yOffset, int xOffset, LatinIME latinIme) {
        if (latinIme == null || anchor == null) return;
        this.latinIme = latinIme;
        this.yOffset = yOffset;
        this.xOffset = xOffset;
        this.anchorView = anchor;
        handler.removeCallbacks(dismissRunnable);
        handler.removeCallbacks(showRunnable);
        handler.post(showRunnable);
        handler.postDelayed(dismissRunnable, 5000);
    }

    public class TextStickerAdapter extends RecyclerView.Adapter<TextStickerAdapter.TextStickerViewHolder> {

        public Context context;

        public TextStickerAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public TextStickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.be_text_sticker_item_layout, parent, false);
            return new TextStickerViewHolder(view);
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void onBindViewHolder(@NonNull TextStickerViewHolder holder, int position) {
            TextStickerStyle style = stickers.get(position);
            holder.stickerText.setTextColor(Color.parseColor(style.getTextColor()));
            holder.stickerText.setTypeface(Typeface.createFromFile(new File(KeyboardStorage.getTextStickerFontPath(), style.getFontFileName())));
            holder.stickerText.addOuterShadow(TextStickerPrefs.defaultShadowRadius(),
                    TextStickerPrefs.defaultShadowDx(),
                    TextStickerPrefs.defaultShadowDy(),
                    TextStickerPrefs.defaultShadowColor);
            holder.stickerText.addInnerShadow(TextStickerPrefs.defaultShadowRadius(),
                    TextStickerPrefs.defaultShadowDx(),
                    TextStickerPrefs.defaultShadowDy(),
                    TextStickerPrefs.defaultShadowColor);
            holder.stickerText.setStroke(TextStickerPrefs.defaultStrokeWidth(), Color.parseColor(style.shadowColor));
            //适配多词
            text = text.replace('\n', ' ');
            text = text.trim().replaceAll("\\s{2,}", " ");
            String[] words = text.split(" ");
            int maxLength = 0;
            if (words.length > 1) {
                for (String word : words)
                    if (word.length() > maxLength) maxLength = word.length();
            } else maxLength = words[0].length();
            int autoSizeMaxTextSize = 32;
            // Preview caps are lower than the draw window's for the same word length (1–2 letters
            // give 117 dp here against 300), and the minimum is 4 dp. For "good morning" the
            // longest word is 7 letters, giving 40 dp.
            switch (maxLength) {
                case 1:
                case 2:
                    autoSizeMaxTextSize = 117;
                    break;
                case 3:
                    autoSizeMaxTextSize = 85;
                    break;
                case 4:
                    autoSizeMaxTextSize = 66;
                    break;
                case 5:
                    autoSizeMaxTextSize = 52;
                    break;
                case 6:
                    autoSizeMaxTextSize = 46;
                    break;
                case 7:
                    autoSizeMaxTextSize = 40;
                    break;
                case 8:
                    autoSizeMaxTextSize = 36;
                    break;
                case 9:
                    autoSizeMaxTextSize = 32;
                    break;
                case 10:
                    autoSizeMaxTextSize = 29;
                    break;
                case 11:
                    autoSizeMaxTextSize = 26;
                    break;
                case 12:
                    autoSizeMaxTextSize = 25;
                    break;
                case 13:
                    autoSizeMaxTextSize = 23;
                    break;
                case 14:
                    autoSizeMaxTextSize = 21;
                    break;
                case 15:
                    autoSizeMaxTextSize = 20;
                    break;
                case 16:
                    autoSizeMaxTextSize = 18;
                    break;
                case 17:
                    autoSizeMaxTextSize = 17;
                    break;
                case 18:
                    autoSizeMaxTextSize = 15;
                    break;
                case 19:
                    autoSizeMaxTextSize = 14;
                    break;
                case 20:
                    autoSizeMaxTextSize = 13;
                    break;
                default:
                    autoSizeMaxTextSize = 12;
                    break;
            }
            holder.stickerText.setAutoSizeTextTypeUniformWithConfiguration((int) com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils.dpToPx(context, 4),
                    (int) com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils.dpToPx(context, autoSizeMaxTextSize), 1, TypedValue.COMPLEX_UNIT_PX);

            holder.stickerText.setText(text);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the shared text with this row's style; saving happens on the main
                    // thread when the row is tapped.
                    saveSticker(text, style);
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        public class TextStickerViewHolder extends RecyclerView.ViewHolder {

            public MagicTextView stickerText;
            public View rootView;

            public TextStickerViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                stickerText = itemView.findViewById(R.id.mtvTxtStk);
            }
        }
    }

    /**
     * doInBackground builds the final 512 square image, watermarked or simply centered depending
     * on the keyboard setting, and saves it. onPostExecute runs on the main thread to share it and
     * clear the editor.
     */
    public class SaveStickerTask extends AsyncTask<Void, Void, Void> {
        public String targetPackage;
        public Bitmap stickerBitmap;


        public SaveStickerTask(String targetPackage, Bitmap stickerBitmap) {
            this.targetPackage = targetPackage;
            this.stickerBitmap = stickerBitmap;
        }

        @Override
        public Void doInBackground(Void... arg0) {
            Bitmap bitmap;
            if (Settings.getInstance().getCurrent().isShowBigmojiWatermark()) {
                bitmap = com.ixlefen.emojikeyboard.bigmojikeyboard.bigmoji.BigmojiShareHelper.addWatermark(stickerBitmap, 512, context);
            } else {
                bitmap = com.ixlefen.emojikeyboard.bigmojikeyboard.bigmoji.BigmojiShareHelper.centerOnSquare(stickerBitmap, 512);
            }
            imagePath = com.ixlefen.emojikeyboard.bigmojikeyboard.bigmoji.BigmojiShareHelper.saveStickerBitmap(bitmap, targetPackage);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            com.ixlefen.emojikeyboard.bigmojikeyboard.bigmoji.BigmojiShareHelper.shareSticker(context, imagePath, null);
            WordComposer mWordComposer = latinIme.mInputLogic.mWordComposer;
            if (mWordComposer != null) {
                mWordComposer.resetAndUpdateState();
            }
            RichInputConnection mConnection = latinIme.mInputLogic.mConnection;
            if (mConnection != null) {
                // Deletes everything before the cursor and empties the composing text. Any text
                // still left, for example after the cursor, is then selected in full and removed
                // with a DEL key event.
                mConnection.deleteTextBeforeCursor(Integer.MAX_VALUE);
                latinIme.mInputLogic.mConnection.setComposingText("", 1);
                ExtractedText extractedText = latinIme.getCurrentInputConnection()
                        .getExtractedText(new ExtractedTextRequest(), 0);
                CharSequence charSequence = extractedText != null ? extractedText.text : null;

                if (charSequence != null && charSequence.length() > 0) {
                    latinIme.getCurrentInputConnection().setSelection(0, charSequence.length());
                    latinIme.mInputLogic.sendDownUpKeyEvent(KeyEvent.KEYCODE_DEL);
                }
                if (latinIme != null) {
                    latinIme.setNeutralSuggestionStrip();
                }
                // Restores the suggestion strip and reloads the keyboard once the typed text has
                // been cleared.
                latinIme.handleTextStkSugg();
                latinIme.loadKeyboard();
            }
            // Cancels pending timers and dismisses the picker once the sticker has been sent.
            hide();
        }
    }
}

/*
 * Renders one text sticker in a popup, drawing the text in a MagicTextView styled from a
 * TextStickerStyle: its color, a font file from sticker storage, fixed shadows and a stroke. The
 * largest text size is chosen from the length of the longest word. All styling happens in the
 * constructor. show() posts showRunnable to place the popup at a fixed screen spot and arms a 5000
 * ms auto-dismiss. hide() cancels both pending runnables before dismissing, so a queued show
 * cannot reopen the popup afterwards.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.norrovan.boilerplate.widgets.textview.MagicTextView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DisplayUtils;

import java.io.File;

public class TextStickerDrawWindow extends PopupWindow {

    public Context context;

    public View anchorView;
    public int marginX;
    private int marginY;

    /**
     * Inflated sticker layout; it is public so TextStickerPopup can draw it straight into a
     * bitmap.
     */
    public View contentView;

    /**
     * Created with the constructing thread's Looper, so show and hide must be called on that
     * thread for the posted runnables to line up.
     */
    public Handler handler = new Handler();

    public TextStickerDrawWindow(Context baseContext, String text, TextStickerStyle style) {
        super(baseContext);
        initView(baseContext, text, style);
    }

    @SuppressLint("RestrictedApi")
    private void initView(Context baseContext, String text, TextStickerStyle style) {
        context = baseContext;
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.search_popwindow_anim_style);
        contentView = View.inflate(context, R.layout.be_text_stk_draw_view, null);
        MagicTextView mtv = contentView
                .findViewById(R.id.mtv);
        // Color.parseColor throws IllegalArgumentException if the style's color string cannot be
        // parsed.
        mtv.setTextColor(Color.parseColor(style.getTextColor()));
        mtv.setTypeface(Typeface.createFromFile(new File(KeyboardStorage.getTextStickerFontPath(), style.getFontFileName())));
        mtv.addOuterShadow(TextStickerPrefs.defaultShadowRadius(),
                TextStickerPrefs.defaultShadowDx(),
                TextStickerPrefs.defaultShadowDy(),
                TextStickerPrefs.defaultShadowColor);
        mtv.addInnerShadow(TextStickerPrefs.defaultShadowRadius(),
                TextStickerPrefs.defaultShadowDx(),
                TextStickerPrefs.defaultShadowDy(),
                TextStickerPrefs.defaultShadowColor);
        mtv.setStroke(TextStickerPrefs.defaultStrokeWidth(), Color.parseColor(style.getShadowColor()));
        //适配多词
        text = text.replace('\n', ' ');
        text = text.trim().replaceAll("\\s{2,}", " ");
        // After normalizing, empty text splits into a single empty word, so maxLength stays 0 and
        // the default cap of 30 applies.
        String[] words = text.split(" ");
        int maxLength = 0;
        if (words.length > 1) {
            for (String word : words)
                if (word.length() > maxLength) maxLength = word.length();
        } else maxLength = words[0].length();
        int autoSizeMaxTextSize = 30;
        // The longer the longest word, the lower the dp cap. For "hello world" the longest word
        // has 5 letters, giving 134 dp; words over 20 letters fall to 30.
        switch (maxLength) {
            case 1:
            case 2:
                autoSizeMaxTextSize = 300;
                break;
            case 3:
                autoSizeMaxTextSize = 218;
                break;
            case 4:
                autoSizeMaxTextSize = 170;
                break;
            case 5:
                autoSizeMaxTextSize = 134;
                break;
            case 6:
                autoSizeMaxTextSize = 118;
                break;
            case 7:
                autoSizeMaxTextSize = 102;
                break;
            case 8:
                autoSizeMaxTextSize = 92;
                break;
            case 9:
                autoSizeMaxTextSize = 84;
                break;
            case 10:
                autoSizeMaxTextSize = 76;
                break;
            case 11:
                autoSizeMaxTextSize = 68;
                break;
            case 12:
                autoSizeMaxTextSize = 64;
                break;
            case 13:
                autoSizeMaxTextSize = 60;
                break;
            case 14:
                autoSizeMaxTextSize = 56;
                break;
            case 15:
                autoSizeMaxTextSize = 52;
                break;
            case 16:
                autoSizeMaxTextSize = 48;
                break;
            case 17:
                autoSizeMaxTextSize = 44;
                break;
            case 18:
                autoSizeMaxTextSize = 40;
                break;
            case 19:
                autoSizeMaxTextSize = 36;
                break;
            case 20:
                autoSizeMaxTextSize = 34;
                break;
            default:
                autoSizeMaxTextSize = 30;
                break;
        }
        // Autosize ranges from 10 dp up to the cap in 1 px steps; both bounds are converted to
        // pixels because the unit passed is COMPLEX_UNIT_PX.
        mtv.setAutoSizeTextTypeUniformWithConfiguration((int) com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils.dpToPx(context, 10),
                (int) com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils.dpToPx(context, autoSizeMaxTextSize), 1, TypedValue.COMPLEX_UNIT_PX);

        mtv.setText(text);
        setContentView(contentView);
    }


    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            //要判断键盘是否激活
            if (anchorView != null && anchorView.getWindowToken() != null
                    && anchorView.getWindowToken().isBinderAlive()) {
                // Fixed spot: 50 px from the left and a quarter of the screen height down, e.g. y
                // = 600 on a 2400 px tall screen.
                showAtLocation(anchorView, Gravity.NO_GRAVITY, 50, DisplayUtils.getScreenHeight(context) / 4);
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


    /**
     * Pending callbacks are removed first so that an already queued showRunnable cannot reopen the
     * popup after this dismiss.
     */
    public void hide() {
        handler.removeCallbacks(showRunnable);
        handler.removeCallbacks(dismissRunnable);
        boolean isShowing = isShowing();
        if (isShowing) dismiss();
    }

    /**
     * A null anchor is ignored. Removing the old callbacks first makes a repeated call restart the
     * 5 s timer instead of stacking dismissals, and the show itself runs on a later loop pass.
     */
    public void show(View anchor, int offsetX, int offsetY) {
        if (anchor == null) return;
        marginX = offsetX;
        marginY = offsetY;
        anchorView = anchor;
        handler.removeCallbacks(dismissRunnable);
        handler.removeCallbacks(showRunnable);
        handler.post(showRunnable);
        handler.postDelayed(dismissRunnable, 5000);
    }
}

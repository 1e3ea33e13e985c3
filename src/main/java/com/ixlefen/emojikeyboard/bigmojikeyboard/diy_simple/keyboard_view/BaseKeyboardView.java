/*
 * Draws every key of the current Keyboard straight onto the canvas, once theme and keyboard are
 * both set. setKeyboardTheme loads the font and preview colours into a KeyDrawParams shared with
 * previews, sets up the LED gradient, and may load a default keyboard. onDraw then translates to
 * each key, draws its background, and draws an icon or a label with a fresh paint. While an LED
 * gradient is active, each draw advances its offset and schedules the next frame, so the animation
 * runs until the effect is turned off. Pointer and panel handling is passed to PointerTracker's
 * static methods.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardId;
import com.android.inputmethod.keyboard.KeyboardLayoutSet;
import com.android.inputmethod.keyboard.PointerTracker;
import com.android.inputmethod.keyboard.internal.KeyDrawParams;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEKeyboardThemeResources;

import java.io.File;
import java.util.ArrayList;

/**
 * Draws a Keyboard with a BEKeyboardThemeResources theme: each key's background (normal, functional, space,
 * pressed), then its icon or label in the theme's colours, with an optional moving "LED" gradient over the labels.
 * With a theme but no keyboard yet (the theme editor's preview) it shows the default letter keyboard.
 */
public class BaseKeyboardView extends View {
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_NORMAL = {};
    /**
     * Delay between LED frames: 40 ms gives about 25 redraws a second.
     */
    private static final int LED_FRAME_MS = 40;

    /** The theme the keys are drawn with. */
    public BEKeyboardThemeResources mKeyStyle;
    /** How key previews draw their label: filled from the theme with the keys' own params. */
    protected final KeyDrawParams mPreviewConfig = new KeyDrawParams();
    /** true for a long-press list: drawn with the theme's more-keys colours. */
    protected boolean mDrawsMoreKeys;

    /**
     * The same object as mPreviewConfig, so font and preview colours set from the theme reach key
     * previews as well.
     */
    private final KeyDrawParams mKeyDrawParams = mPreviewConfig;
    /**
     * Template paint with anti-aliasing and centred text; newLabelPaint copies it for each key so
     * per-key colour and shader never reach it.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Keyboard mKeyboard;

    private int mLedType;
    private Shader.TileMode mLedMode = Shader.TileMode.MIRROR;
    private int mLedSpeed;
    private int mLedSize;
    private int mLedAngle;
    private int[] mLedColors;
    private final Matrix mLedMatrix = new Matrix();
    private float mLedOffset;

    public BaseKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        AccessibilityUtils.init(context);
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    public void setKeyboard(Keyboard keyboard) {
        mKeyboard = keyboard;
        // Text sizes come from the key height, so they are refreshed before the new layout is
        // measured and drawn.
        updateTextSizes();
        requestLayout();
        invalidate();
    }

    /** Stores the theme and redraws; a view with no keyboard yet gets the default letter keyboard. */
    public void setKeyboardTheme(BEKeyboardThemeResources keyStyle) {
        mKeyStyle = keyStyle;
        // A null theme is stored and nothing is redrawn here; onDraw draws nothing on its next
        // pass.
        if (keyStyle == null) {
            return;
        }
        // Reset first so a theme without a usable font file does not keep the previous theme's
        // typeface.
        mKeyDrawParams.mTypeface = Typeface.DEFAULT;
        if (!TextUtils.isEmpty(keyStyle.font_file) && new File(keyStyle.font_file).isFile()) {
            mKeyDrawParams.mTypeface = Typeface.createFromFile(keyStyle.font_file);
        }
        // Without a preview section, the preview colour and background from the previous theme
        // stay.
        if (keyStyle.keyPreview != null) {
            mKeyDrawParams.mPreviewTextColor = keyStyle.keyPreview.labelColor;
            mKeyDrawParams.mPreviewBackground = keyStyle.keyPreview.background;
        }
        applyLedEffect(keyStyle.led_type, keyStyle.led_mode, keyStyle.led_speed, keyStyle.led_color_range,
                keyStyle.led_angle, keyStyle.al_rgb_colors);
        // A more-keys panel is never given the default keyboard, because its keys come from the
        // long-pressed key.
        if (mKeyboard == null && !mDrawsMoreKeys) {
            setKeyboard(new KeyboardLayoutSet.Builder(getContext(), null)
                    .setKeyboardSize(ResourceUtils.getDefaultKeyboardWidth(getResources()),
                            ResourceUtils.getDefaultKeyboardHeight(getResources()))
                    .build().getKeyboard(KeyboardId.MODE_ALPHABET));
        }
        invalidate();
    }

    private static int colorOf(ColorStateList list, boolean pressed) {
        // Without a colour list the label is opaque white; otherwise the pressed or empty state is
        // looked up, with the list's default colour as fallback.
        return list == null ? 0xFFFFFFFF : list.getColorForState(pressed ? STATE_PRESSED : STATE_NORMAL, list.getDefaultColor());
    }

    /** Gradient over the labels: type 0 is off; speed in px per frame, size the gradient length in % of the width,
     *  angle in degrees. */
    public void setEffect(int type, Shader.TileMode mode, int speed, int size, int angle, ArrayList<Integer> colors) {
        // A null colour list stays null, and applyLedEffectColors then turns the effect off.
        int[] array = null;
        if (colors != null) {
            array = new int[colors.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = colors.get(i);
            }
        }
        applyLedEffectColors(type, mode, speed, size, angle, array);
    }

    public void applyLedEffect(int type, Shader.TileMode mode, int speed, int size, int angle, ArrayList<Integer> colors) {
        setEffect(type, mode, speed, size, angle, colors);
    }

    public void applyLedEffectColors(int type, Shader.TileMode mode, int speed, int size, int angle, int[] colors) {
        // LinearGradient needs at least two colours, so fewer than two forces type 0 (off) and
        // makeLedShader returns null.
        mLedType = colors != null && colors.length >= 2 ? type : 0;
        mLedMode = mode != null ? mode : Shader.TileMode.MIRROR;
        mLedSpeed = speed;
        mLedSize = size;
        mLedAngle = angle;
        mLedColors = colors;
        invalidate();
    }

    public boolean hasKeyEffects() {
        // Fixed answer: this view draws no per-key effects.
        return false;
    }

    public KeyDrawParams getKeyDrawParams() {
        return mKeyDrawParams;
    }

    public Drawable getSpacebarBackground() {
        return mKeyStyle != null && mKeyStyle.keyBackground != null ? mKeyStyle.keyBackground.space : null;
    }

    public int getVerticalCorrection() {
        // Touch positions are used as they come, with no vertical offset.
        return 0;
    }

    /** Re-applies the view's style: the look comes from the theme, so this redraws. */
    public void applyStyle(int styleAttr) {
        invalidate();
    }

    public void setHardwareAcceleratedDrawingEnabled(boolean enabled) {
        // Switches the view between a hardware layer and software drawing.
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    /** Nothing is buffered: keys are drawn straight onto the canvas. */
    public void deallocateMemory() {
    }

    /** Keyboard height scaled from its bottom edge (the resize popup). */
    public void applyHeightScale(float scale) {
        // The pivot is the current height, so the view shrinks toward its bottom edge; before
        // layout the height is 0 and scaling would then pivot at the top.
        setPivotY(getHeight());
        setScaleY(scale);
    }

    public void cancelPendingActions() {
        PointerTracker.cancelAllPointerTrackers();
    }

    public void clearAllState() {
        // Closes open long-press panels and then cancels every pointer in progress.
        PointerTracker.dismissAllMoreKeysPanels();
        PointerTracker.cancelAllPointerTrackers();
    }

    public void resetKeyboardState() {
        clearAllState();
        invalidate();
    }

    public void releaseResources() {
        deallocateMemory();
    }

    public boolean isGestureActive() {
        return false;
    }

    public void invalidateKey(Key key) {
        if (key == null) {
            // A null key redraws the whole view.
            invalidate();
            return;
        }
        // Key positions are relative to the keyboard, so the padding is added to get view
        // coordinates for the dirty rectangle.
        int x = key.getX() + getPaddingLeft();
        int y = key.getY() + getPaddingTop();
        invalidate(x, y, x + key.getWidth(), y + key.getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mKeyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // With a keyboard the measure specs are ignored: the view is exactly the keyboard's
        // occupied size plus padding.
        setMeasuredDimension(mKeyboard.mOccupiedWidth + getPaddingLeft() + getPaddingRight(),
                mKeyboard.mOccupiedHeight + getPaddingTop() + getPaddingBottom());
    }

    private void updateTextSizes() {
        if (mKeyboard != null) {
            // Example: a common key height of 60 with a vertical gap of 10 leaves 50 px, giving 25
            // px letters and 16 px labels.
            int keyHeight = mKeyboard.mMostCommonKeyHeight - mKeyboard.mVerticalGap;
            mKeyDrawParams.mLetterSize = keyHeight * 0.5f;
            mKeyDrawParams.mLabelSize = keyHeight * 0.32f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both a keyboard and a theme are needed; either missing leaves the view blank.
        if (mKeyboard == null || mKeyStyle == null) {
            return;
        }
        // One shader is used for every key; it is set in each key's translated coordinates, so
        // every key shows the same part of the gradient.
        Shader led = makeLedShader();
        for (Key key : mKeyboard.getSortedKeys()) {
            // save and restoreToCount undo the per-key translate, so the next key starts from the
            // view's origin again.
            int save = canvas.save();
            canvas.translate(key.getDrawX() + getPaddingLeft(), key.getY() + getPaddingTop());
            drawKeyBackground(key, canvas);
            Paint paint = newLabelPaint(key);
            if (led != null) {
                paint.setShader(led);
            }
            onDrawKeyTopVisuals(key, canvas, paint, mKeyDrawParams);
            // Restores full opacity in the shared params, so an alpha left there while drawing one
            // key does not carry to the next.
            mKeyDrawParams.a = 255;
            canvas.restoreToCount(save);
        }
        if (led != null) {
            // Keeps the LED moving: each frame calls makeLedShader again, which moves the offset
            // forward.
            postInvalidateDelayed(LED_FRAME_MS);
        }
    }

    private Shader makeLedShader() {
        // Before layout the width is 0, so no gradient is built.
        if (mLedType == 0 || mLedColors == null || getWidth() == 0) {
            return null;
        }
        // Length is a share of the view width, at least 10 % and at least 1 px. Example: width
        // 1080 with size 50 gives 540 px, and size 5 is raised to 10 %, giving 108 px.
        float length = Math.max(1f, getWidth() * Math.max(10, mLedSize) / 100f);
        // The end point is length pixels away along the angle: 0 degrees runs left to right and 90
        // runs downward.
        double rad = Math.toRadians(mLedAngle);
        LinearGradient gradient = new LinearGradient(0, 0, (float) (length * Math.cos(rad)), (float) (length * Math.sin(rad)),
                mLedColors, null, mLedMode);
        // The offset grows by the speed, or at least 1 px a frame, and wraps at twice the length.
        // That is one full MIRROR cycle and two REPEAT cycles, so the wrap does not jump; with
        // length 540 it wraps at 1080.
        mLedOffset = (mLedOffset + Math.max(1, mLedSpeed)) % (length * 2);
        mLedMatrix.setTranslate(mLedOffset, 0);
        gradient.setLocalMatrix(mLedMatrix);
        return gradient;
    }

    private void drawKeyBackground(Key key, Canvas canvas) {
        Drawable normal = null, functional = null, space = null;
        // In a long-press panel, normal, functional and space keys all use the more-keys
        // background.
        if (mDrawsMoreKeys && mKeyStyle.moreKeys != null) {
            normal = functional = space = mKeyStyle.moreKeys.keyBackground;
        } else if (mKeyStyle.keyBackground != null) {
            normal = mKeyStyle.keyBackground.normal;
            functional = mKeyStyle.keyBackground.noPreview;
            space = mKeyStyle.keyBackground.space;
        }
        Drawable background = key.selectBackgroundDrawable(normal, functional, space);
        if (background != null) {
            // The canvas is already at the key's origin, so the bounds start at 0 and cover the
            // key's drawn width and height.
            background.setBounds(0, 0, key.getDrawWidth(), key.getHeight());
            background.draw(canvas);
        }
    }

    /** A paint for the key's label: the theme's typeface, letter size for one character, label size otherwise. */
    public Paint newLabelPaint(Key key) {
        Paint paint = new Paint(mPaint);
        paint.setTypeface(mKeyDrawParams.mTypeface);
        String label = key != null ? key.getLabel() : null;
        // The count is in code points, so "A" and an emoji made of a surrogate pair both get the
        // letter size, while "abc" gets the label size; a null label also counts as a letter.
        boolean letter = label == null || label.codePointCount(0, label.length()) <= 1;
        paint.setTextSize(letter ? mKeyDrawParams.mLetterSize : mKeyDrawParams.mLabelSize);
        return paint;
    }

    /** Draws the key's icon when the theme has one for it, else its label, in the colour for its kind and state. */
    public void onDrawKeyTopVisuals(Key key, Canvas canvas, Paint paint, KeyDrawParams params) {
        int width = key.getDrawWidth();
        int height = key.getHeight();
        Drawable icon = getIcon(key);
        if (icon != null) {
            // Icon side is three fifths of the key's shorter side, but no more than the larger of
            // its intrinsic height and half the key height. Example: a 100×80 key with a 24 px
            // icon gives min(48, max(24, 40)) = 40, placed at (30, 20).
            int size = Math.min(Math.min(width, height) * 3 / 5, Math.max(icon.getIntrinsicHeight(), height / 2));
            icon.setAlpha(params.a);
            drawIcon(canvas, icon, (width - size) / 2, (height - size) / 2, size, size);
            // An icon replaces the label, and icons are never drawn with the LED shader.
            return;
        }
        String label = key.getLabel();
        if (TextUtils.isEmpty(label)) {
            return;
        }
        paint.setColor(labelColor(key));
        // setColor has just set the colour's own alpha, which is then scaled by params.a; for
        // example params.a 128 with an opaque colour gives 128.
        paint.setAlpha(params.a * paint.getAlpha() / 255);
        paint.setTextAlign(Paint.Align.CENTER);
        // Centres the text vertically. Example: ascent −20, descent 5, key height 80 gives 40 −
        // (−15)/2 = 47.5.
        float baseline = height / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(label, width / 2f, baseline, paint);
    }

    private int labelColor(Key key) {
        ColorStateList list = null;
        if (mDrawsMoreKeys && mKeyStyle.moreKeys != null) {
            list = mKeyStyle.moreKeys.keyLabelColor;
        } else if (mKeyStyle.keyLabel != null) {
            BEKeyboardThemeResources.KeyLabelTheme labels = mKeyStyle.keyLabel;
            int type = key.getBackgroundType();
            // Spacebar keys use the space colours and normal keys the normal ones; every other
            // background type uses noPreview.
            list = type == Key.BACKGROUND_SPACEBAR ? labels.space
                    : type == Key.BACKGROUND_NORMAL ? labels.normal : labels.noPreview;
        }
        // With no matching colour list, colorOf returns white.
        return colorOf(list, key.isPressed());
    }

    private Drawable getIcon(Key key) {
        String name = key.getIconName();
        // Long-press panels always draw labels. A null result here, whether from this check, a
        // missing theme part or an unlisted name, makes onDrawKeyTopVisuals fall back to the
        // label.
        if (name == null || mDrawsMoreKeys) {
            return null;
        }
        BEKeyboardThemeResources.ActionSymbolTheme action = mKeyStyle.actionSymbol;
        BEKeyboardThemeResources.ShiftSymbolTheme shift = mKeyStyle.shiftSymbol;
        Drawable icon;
        switch (name) {
            case "shift":
                // The pressed shift icon wins over the locked one. The locked icon is used only
                // while the keyboard's mode is MODE_ALPHABET_SHIFTED; otherwise the default shift
                // icon is used.
                icon = shift == null ? null : key.isPressed() && shift.pressed != null ? shift.pressed
                        : mKeyboard.mId.mMode == KeyboardId.MODE_ALPHABET_SHIFTED && shift.locked != null ? shift.locked : shift.def;
                break;
            case "delete": icon = mKeyStyle.deleteSymbol; break;
            case "space": icon = mKeyStyle.spaceSymbol; break;
            case "enter": icon = action == null ? null : action.enter; break;
            case "go": icon = action == null ? null : action.go; break;
            case "search": icon = action == null ? null : action.search; break;
            case "send": icon = action == null ? null : action.send; break;
            case "next": icon = action == null ? null : action.next; break;
            case "done": icon = action == null ? null : action.done; break;
            default: icon = null; break;
        }
        return icon;
    }

    public static void drawIcon(Canvas canvas, Drawable icon, int x, int y, int width, int height) {
        // The translate is undone by hand rather than with save/restore, so the canvas keeps any
        // transform it had before the call.
        canvas.translate(x, y);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        canvas.translate(-x, -y);
    }
}

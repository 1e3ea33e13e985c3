/*
 * A keyboard view that draws keys through BaseKeyboardView, turns touch events into key input
 * through PointerTracker, and shows key previews, more-keys panels, gesture trails and per-theme
 * key effects. Theme values are read in the constructor, and again in reloadTheme, from the
 * enabled theme add-on, with a fallback theme passed alongside each lookup. All previews and
 * panels draw on one DrawingPreviewPlacerView, which is moved into the window's content view when
 * this view is attached. Touches go either straight to PointerTracker or through
 * NonDistinctMultitouchHelper, chosen from the device's multitouch feature. Key effects are JSON
 * entries that a background task adds to a shared list; a random entry is played on each key press
 * with a preview.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyDetector;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.MoreKeysKeyboard;
import com.android.inputmethod.keyboard.MoreKeysKeyboardView;
import com.android.inputmethod.keyboard.MoreKeysPanel;
import com.android.inputmethod.keyboard.PointerTracker;
import com.android.inputmethod.keyboard.internal.DrawingPreviewPlacerView;
import com.android.inputmethod.keyboard.internal.DrawingProxy;
import com.android.inputmethod.keyboard.internal.GestureFloatingTextDrawingPreview;
import com.android.inputmethod.keyboard.internal.GestureTrailsDrawingPreview;
import com.android.inputmethod.keyboard.internal.KeyDrawParams;
import com.android.inputmethod.keyboard.internal.KeyPreviewChoreographer;
import com.android.inputmethod.keyboard.internal.KeyPreviewDrawParams;
import com.android.inputmethod.keyboard.internal.MoreKeySpec;
import com.android.inputmethod.keyboard.internal.NonDistinctMultitouchHelper;
import com.android.inputmethod.keyboard.internal.SlidingKeyInputDrawingPreview;
import com.android.inputmethod.keyboard.internal.TimerHandler;
import com.android.inputmethod.latin.RichInputMethodSubtype;
import com.android.inputmethod.latin.common.CoordinateUtils;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.android.inputmethod.latin.utils.TypefaceUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AttrsHolder;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.effects.EffectItem;
import com.ixlefen.emojikeyboard.bigmojikeyboard.effects.EffectView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DisplayUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.EffectJsonParser;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.FileUtils2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ThreadManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.TypedArrayUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.BELanguageGuide;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.SpaceGestureListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BEMainKeyboardView2 extends BaseKeyboardView implements MoreKeysPanel.Controller, DrawingProxy {

    private static final String TAG = "MainKeyboardView";
    private AccessibilityKeyboardHelper mAccessibilityHelper;
    /**
     * Alpha written into the key draw params for enabled keys with altCodeWhileTyping; it stays
     * 255 because nothing else assigns it.
     */
    private int mAltCodeAlpha;
    private boolean mAlignMoreKeysToKey;
    /**
     * Opaque black paint whose alpha comes from the theme; its color is set again on every theme
     * reload.
     */
    private final Paint mBlackPaint;
    /**
     * Scratch buffer for this view's window position. It is rewritten before each use, so callers
     * must not keep a reference to it.
     */
    private final int[] mCoordinates;
    public Context mContext;
    private int mDisplayNameMode;
    private TimerHandler mKeyTimers;
    public ObjectAnimator mFadeInAnimator;
    public ObjectAnimator mFadeOutAnimator;
    /**
     * Theme fraction (default 1.0) that scales the key-height-based text size computed in
     * setKeyboard.
     */
    private float mKeyboardScale;
    private final int mLanguageSpaceMargin;
    private GestureTrailsDrawingPreview mKeyRepeatHandler;
    private KeyDetector mKeyDetector;
    /**
     * Effect entries, cleared by loadEffects and then filled by a background task; a random one is
     * picked on each key feedback.
     */
    private List<EffectItem> mEffects;
    /**
     * Name of an effect JSON file under the effect directory, without its ".json" suffix; set from
     * preferences in loadEffects.
     */
    private String mEffectPath;
    private final KeyPreviewChoreographer mKeyPreviewDrawer;
    private final KeyPreviewDrawParams mKeyPreviewParams;
    private boolean mGestureActive;
    private NonDistinctMultitouchHelper mMultiTouchTracker;
    private MoreKeysPanel mMoreKeysPanel;
    public ObjectAnimator mSlideAnimator;
    private Key mSpaceKey;
    /**
     * Built more-keys keyboards per key. Keys are held weakly, and the map is cleared when the
     * keyboard changes or the view closes.
     */
    private final WeakHashMap<Key, Keyboard> mMoreKeysCache;
    private int mNormalAlpha;
    private float mSpaceTextShadowRadius;
    private int mSpaceTextShadowColor;
    private int mSpaceTextColor;
    private int mSpaceIndicatorColor;
    private boolean mHasSpaceIndicator;
    private float mSpacebarTextSize;
    private int mKeyboardAlpha;
    private final DrawingPreviewPlacerView mDrawingPreviewPlacer;
    /**
     * Always the same object as mDrawingPreviewPlacer; both names refer to one placer view.
     */
    private final DrawingPreviewPlacerView mPreviewPlacer;
    private View mMoreKeysLeftView;
    private View mMoreKeysActionView;
    private KeyboardActionListener mKeyActionListener;
    private int mPreviewVerticalOffset;
    private GestureFloatingTextDrawingPreview mKeyPopupController;
    private SlidingKeyInputDrawingPreview mTrailHandler;
    /**
     * Extra downward shift in pixels for the touch effect; set only by updateDensityScale and
     * otherwise 0.
     */
    public int mTouchYOffset;
    private SpaceGestureListener mGestureListener;
    private GestureDetector mGestureDetector;
    public EffectView mEffect;

    /**
     * Static accessors used by the Runnable in loadEffects to reach this view's effect state.
     */
    public static List getEffects(BEMainKeyboardView2 keyboardView) {
        return keyboardView.mEffects;
    }

    /**
     * Returns the value it stores so the call can be used as an expression.
     */
    public static String setEffectPath(BEMainKeyboardView2 keyboardView, String str) {
        keyboardView.mEffectPath = str;
        return str;
    }

    public static void reloadEffects(BEMainKeyboardView2 keyboardView) {
        keyboardView.loadEffectFile();
    }

    private boolean mHasPreKeyPreviewWidth;
    private int mPreviewWidth;

    public BEMainKeyboardView2(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.mainKeyboardViewStyle);
    }

    /**
     * Reads every theme value in a fixed order: the background, then effects (loaded
     * asynchronously), timers, key detector, PointerTracker, the paints, space-bar colors, the
     * previews and the more-keys layouts. Only after that are the TypedArrays recycled. The
     * layouts and animators are inflated after recycling because only their resource ids are kept.
     */
    public BEMainKeyboardView2(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.mContext = context;
        // Must run after super so getResources works; it sets mTouchYOffset for a few screen
        // densities only.
        updateDensityScale();
        this.mNormalAlpha = 255;
        this.mAltCodeAlpha = 255;
        this.mCoordinates = CoordinateUtils.newInstance();
        this.mBlackPaint = new Paint();
        this.mMoreKeysCache = new WeakHashMap();
        this.mEffects = new ArrayList();
        this.mEffectPath = null;
        this.mGestureListener = new SpaceGestureListener();
        // Uses the application context; the listener gets its key detector and action listener
        // later, in setKeyboard and setKeyboardActionListener.
        this.mGestureDetector = new GestureDetector(MyKeyboardApplication.getContext(), this.mGestureListener);
        this.mDrawingPreviewPlacer = new DrawingPreviewPlacerView(context, attributeSet);
        BEKeyboardThemeAddOn fallbackTheme = MyKeyboardApplication.getKeyboardThemeFactory(getContext()).getFallbackTheme();
        // Attributes of the fallback theme, passed as the second array to every TypedArrayUtils
        // lookup below.
        android.content.res.TypedArray a = fallbackTheme.getPackageContext().obtainStyledAttributes(fallbackTheme.getMainKeyboardViewResId(), AttrsHolder.StyleableAttrs.MainKeyboardView);
        BEKeyboardThemeAddOn enabledAddOn = MyKeyboardApplication.getKeyboardThemeFactory(getContext()).getEnabledAddOn();
        // For themes loaded from the sdcard both arrays are the same fallback array. Other add-ons
        // map the local styleable ids to the add-on package's own ids before reading.
        android.content.res.TypedArray attrs = enabledAddOn.from.equals("sdcard") ? a : enabledAddOn.getPackageContext().obtainStyledAttributes(enabledAddOn.getMainKeyboardViewResId(), enabledAddOn.getResourceMapping().getRemoteStyleableArrayFromLocal(AttrsHolder.StyleableAttrs.MainKeyboardView));
        setBackground(TypedArrayUtils.getDrawableAttr(attrs, a, 0));
        loadEffects(enabledAddOn, MyKeyboardApplication.shouldShowEffectOnce);
        // The preview width is read only when the add-on package defines this attribute; otherwise
        // mPreviewWidth stays 0.
        boolean hasAttr = TypedArrayUtils.hasAttr(enabledAddOn.getPackageContext(), "viPreKeyPreviewWidth");
        this.mHasPreKeyPreviewWidth = hasAttr;
        if (hasAttr) {
            this.mPreviewWidth = TypedArrayUtils.getDimensionPixelSizeAttr(attrs, a, 64, 0);
        }
        this.mKeyTimers = new TimerHandler(this, TypedArrayUtils.getIntAttr(attrs, a, 35, 0), TypedArrayUtils.getIntAttr(attrs, a, 20, 0));
        this.mKeyDetector = new KeyDetector(TypedArrayUtils.getDimensionAttr(attrs, a, 36, 0.0f), TypedArrayUtils.getDimensionAttr(attrs, a, 37, 0.0f));
        PointerTracker.init(attrs, a, this.mKeyTimers, this);
        // Null when the hardware reports distinct multitouch and the preference does not force the
        // other mode; onTouchEvent then uses handleDefaultTouch instead of the helper.
        this.mMultiTouchTracker = context.getPackageManager().hasSystemFeature("android.hardware.touchscreen.multitouch.distinct") && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("force_non_distinct_multitouch", false) ? null : new NonDistinctMultitouchHelper();
        int blackAlpha = TypedArrayUtils.getIntAttr(attrs,a,3,0);
        // -16777216 is 0xFF000000, opaque black; the theme alpha then replaces its alpha byte.
        this.mBlackPaint.setColor(-16777216);
        this.mBlackPaint.setAlpha(blackAlpha);
        this.mKeyboardScale = TypedArrayUtils.getScaledFractionAttr(attrs,a,50,1,1,1.0f);
        // Sdcard themes give colors as strings that must be in a form Color.parseColor accepts, or
        // it throws IllegalArgumentException. The side indicator is always enabled for them.
        if (enabledAddOn.from.equals("sdcard")) {
            AThemeSdCard sdCardTheme = KeyboardStorage.sdCardTheme;
            this.mSpaceTextColor = Color.parseColor(sdCardTheme.spaceTextColor);
            this.mHasSpaceIndicator = true;
            this.mSpaceIndicatorColor = Color.parseColor(sdCardTheme.spaceSideIndicatorColor);
        } else {
            this.mSpaceTextColor = TypedArrayUtils.getColorAttr(attrs,a,49,0);
            boolean hasAttr2 = TypedArrayUtils.hasAttr(enabledAddOn.getPackageContext(),"viPreSpacebarIndicatorColor");
            this.mHasSpaceIndicator = hasAttr2;
            if (hasAttr2) {
                this.mSpaceIndicatorColor = TypedArrayUtils.getColorAttr(attrs,a,66,0);
            }
        }
        this.mSpaceTextShadowRadius = TypedArrayUtils.getFloatAttr(attrs,a,52,-1.0f);
        this.mSpaceTextShadowColor = TypedArrayUtils.getColorAttr(attrs,a,51,0);
        this.mKeyboardAlpha = TypedArrayUtils.getIntAttr(attrs,a,48,255);
        int intAttr = TypedArrayUtils.getResourceIdAttr(attrs,a,47,0);
        int intAttr2 = TypedArrayUtils.getResourceIdAttr(attrs,a,2,0);
        int intAttr3 = TypedArrayUtils.getResourceIdAttr(attrs,a,1,0);
        // Preview params and their choreographer are built once here; reloadTheme updates these
        // params in place with readTheme rather than replacing them.
        this.mKeyPreviewParams = new KeyPreviewDrawParams(mPreviewConfig,attrs,a,this.mHasPreKeyPreviewWidth,enabledAddOn);
        this.mKeyPreviewDrawer = new KeyPreviewChoreographer(this.mKeyPreviewParams);
        int intAttr4 = TypedArrayUtils.getResourceIdAttr(attrs,a,55,0);
        // If the action-key layout attribute is absent, the same layout resource as the other
        // more-keys container is used.
        int intAttr5 = TypedArrayUtils.getResourceIdAttr(attrs,a,54,intAttr4);
        this.mAlignMoreKeysToKey = TypedArrayUtils.getBooleanAttr(attrs,a,56,false);
        this.mPreviewVerticalOffset = TypedArrayUtils.getIntAttr(attrs,a,14,0);
        this.mKeyPopupController = new GestureFloatingTextDrawingPreview(attrs,a);
        // The floating text, gesture trail and sliding-input previews all draw on the one shared
        // placer view.
        this.mKeyPopupController.setDrawingView(this.mDrawingPreviewPlacer);
        this.mKeyRepeatHandler = new GestureTrailsDrawingPreview(mPreviewConfig, attrs, a, enabledAddOn);
        this.mKeyRepeatHandler.setDrawingView(this.mDrawingPreviewPlacer);
        this.mTrailHandler = new SlidingKeyInputDrawingPreview(attrs, a);
        this.mTrailHandler.setDrawingView(this.mDrawingPreviewPlacer);
        // The fallback array is always recycled. The add-on array is recycled only when it is a
        // different object, because recycling the same TypedArray twice throws.
        a.recycle();
        if (!enabledAddOn.from.equals("sdcard")) {
            attrs.recycle();
        }
        this.mPreviewPlacer = this.mDrawingPreviewPlacer;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        this.mMoreKeysLeftView = inflater.inflate(intAttr4,null);
        this.mMoreKeysActionView = inflater.inflate(intAttr5,null);
        // Each animator targets this view and is null when the theme gives no resource id.
        this.mFadeOutAnimator = loadAnimator(intAttr,(Object) this);
        this.mFadeInAnimator = loadAnimator(intAttr2,(Object) this);
        this.mSlideAnimator = loadAnimator(intAttr3,(Object) this);
        // Starts with the empty listener so more-keys panels get a non-null listener before
        // setKeyboardActionListener runs.
        this.mKeyActionListener = KeyboardActionListener.EMPTY_LISTENER;
        this.mLanguageSpaceMargin = (int) getResources().getDimension(R.dimen.config_language_on_spacebar_horizontal_margin);
    }

    /**
     * Cancels the first animator and starts the second partway through. If the first was 30% done,
     * remainingFraction is 0.7, so a 200 ms second animator starts at 140 ms. If the first had not
     * started, the second starts from 0. Nothing happens when either animator is null.
     */
    private static void transitionAnimators(ObjectAnimator objectAnimator, ObjectAnimator objectAnimator2) {
        if (objectAnimator != null && objectAnimator2 != null) {
            // Start the second animator where the cancelled first one left off
            float remainingFraction = 0.0f;
            if (objectAnimator.isStarted()) {
                objectAnimator.cancel();
                remainingFraction = 1.0f - objectAnimator.getAnimatedFraction();
            }
            long duration = (long) (remainingFraction * objectAnimator2.getDuration());
            objectAnimator2.start();
            objectAnimator2.setCurrentPlayTime(duration);
        }
    }


    /**
     * With hardware acceleration the preview is dismissed at once with the flag set to true.
     * Otherwise the dismissal is posted through the key timers after the theme's dismiss delay.
     */
    private void showKeyPreview(Key key) {
        if (this.isHardwareAccelerated()) {
            this.mKeyPreviewDrawer.dismissKeyPreview(key,true);
        } else {
            this.mKeyTimers.postDismissKeyPreview(key,this.mKeyPreviewParams.getDismissDelay());
        }
    }

    /**
     * Dismisses with the flag set to false and redraws the key so its released look shows.
     */
    private void dismissKeyPreview(Key key) {
        this.mKeyPreviewDrawer.dismissKeyPreview(key,false);
        invalidateKey(key);
    }

    /**
     * Draws the language name centered on the space key and, when BELanguageGuide asks for it,
     * tinted left and right arrows at the key edges. The paint is shared with other key drawing,
     * so the shadow and text scale are reset at the end.
     */
    private void drawSpacebarLanguage(Key key,Canvas canvas,Paint paint) {
        Keyboard keyboard = getKeyboard();
        if (keyboard != null) {
            int width = key.getWidth();
            int height = key.getHeight();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(Typeface.DEFAULT);
            // AppUtils.density holds the text size that setKeyboard computes from the most common
            // key height.
            paint.setTextSize(AppUtils.density);
            Drawable leftArrow = null;
            Rect padding = new Rect();
            Drawable spacebarBackground = this.getSpacebarBackground();
            if (spacebarBackground != null) {
                spacebarBackground.getPadding(padding);
            }
            int rightArrowX = 0;
            int arrowMargin;
            Drawable rightArrow;
            if (BELanguageGuide.shouldShowSpaceArrows()) {
                // Arrow margin example at density 2: the limit is 40 px and the floor 12 px. A
                // padding of 8 gives 12, 30 gives 30, and 50 is clamped to 40.
                int margin = Math.min(Math.abs(padding.left),Math.abs(padding.right));
                int maxMargin = DisplayUtils.dpToPx(MyKeyboardApplication.getContext(),20.0f);
                arrowMargin = DisplayUtils.dpToPx(MyKeyboardApplication.getContext(),6.0f);
                if (margin > maxMargin) {
                    margin = maxMargin;
                }
                if (margin >= arrowMargin) {
                    arrowMargin = margin;
                }
                leftArrow = ContextCompat.getDrawable(this.getContext(),R.drawable.arrow_left);
                rightArrow = ContextCompat.getDrawable(this.getContext(),R.drawable.arrow_right);
                // Places the right arrow so its right edge sits arrowMargin from the key's right
                // draw edge.
                rightArrowX = key.getDrawWidth() - arrowMargin;
                if (rightArrow != null) {
                    rightArrowX -= rightArrow.getIntrinsicWidth();
                }
            } else {
                arrowMargin = 0;
                rightArrow = null;
            }
            // The name gets the key width minus six margins; for example 600 - 6 × 12 = 528 px.
            // Without arrows the margin is 0 and the full width is used.
            String displayName = this.pickDisplayName(paint,keyboard.mId.k,width - arrowMargin * 6);
            // Centers the text vertically. With height 100, ascent -30 and descent 8, the baseline
            // is 50 + 19 - 8 = 61.
            float baseline = ((float) (height / 2)) + (paint.descent() + -paint.ascent()) / 2.0f - paint.descent();
            if (this.mSpaceTextShadowRadius > 0.0f) {
                paint.setShadowLayer(this.mSpaceTextShadowRadius,0.0f,0.0f,this.mSpaceTextShadowColor);
            } else {
                paint.clearShadowLayer();
            }
            paint.setColor(mKeyStyle.keyLabel.noPreview.getDefaultColor());
            // The paint may still carry the horizontal text scale that fitsWidth set for the
            // chosen name, so the name is drawn squeezed if needed.
            canvas.drawText(displayName,(float) (width / 2), baseline,paint);
            if (leftArrow != null && rightArrow != null) {
                // Arrows are tinted only when the theme provides an indicator color and that color
                // is not 0; otherwise the drawables keep their own colors.
                if (this.mHasSpaceIndicator && this.mSpaceIndicatorColor != 0) {
                    leftArrow.setColorFilter(this.mSpaceIndicatorColor,PorterDuff.Mode.SRC_IN);
                    rightArrow.setColorFilter(this.mSpaceIndicatorColor,PorterDuff.Mode.SRC_IN);
                }
                int arrowY = key.getHeight() / 2 - rightArrow.getIntrinsicHeight() / 2;
                BaseKeyboardView.drawIcon(canvas,leftArrow,arrowMargin,arrowY,leftArrow.getIntrinsicWidth(),leftArrow.getIntrinsicHeight());
                BaseKeyboardView.drawIcon(canvas,rightArrow,rightArrowX,arrowY,rightArrow.getIntrinsicWidth(),rightArrow.getIntrinsicHeight());
            }
            paint.clearShadowLayer();
            paint.setTextScaleX(1.0f);
        }
    }

    /**
     * Returns whether the text fits, and as a side effect leaves the paint's text scale at 1 or at
     * the squeeze applied. Example with width 500 and margin 20 (460 px available): 520 px of text
     * gives a scale of about 0.885 and passes the 0.8 floor. 600 px of text gives about 0.767 and
     * fails.
     */
    private boolean fitsWidth(int width, String str, Paint paint) {
        int availableWidth = width - this.mLanguageSpaceMargin * 2;
        paint.setTextScaleX(1.0f);
        float stringWidth = TypefaceUtils.getStringWidth(str, paint);
        if (stringWidth < ((float) width)) {
            return true;
        }
        // Allow squeezing the text horizontally down to 80%
        float scaleX = availableWidth / stringWidth;
        if (scaleX < 0.8f) {
            return false;
        }
        paint.setTextScaleX(scaleX);
        return TypefaceUtils.getStringWidth(str, paint) < ((float) availableWidth);
    }

    

    /**
     * Puts the shared placer into the window's content view so previews and panels are drawn
     * there. It runs on every attach and exits with a log line when no root view or content view
     * is found.
     */
    private void attachPreviewPlacer() {
        View rootView = getRootView();
        if (rootView == null) {
            Log.w(TAG, "Cannot find root view");
            return;
        }
        ViewGroup decorView = (ViewGroup) rootView.findViewById(android.R.id.content);
        if (decorView == null) {
            Log.w(TAG, "Cannot find android.R.id.content view to add DrawingPreviewPlacerView");
            return;
        }
        ViewGroup parent = (ViewGroup) mPreviewPlacer.getParent();
        // The placer must have no parent before addView, which otherwise throws
        // IllegalStateException. It is removed from its old parent first.
        if (parent != null) {
            parent.removeView(mPreviewPlacer);
        }
        decorView.addView(mPreviewPlacer);
    }

    @RequiresApi(api = 21)
    private String pickDisplayName(Paint paint, RichInputMethodSubtype richInputMethodSubtype, int width) {
        if (this.mDisplayNameMode == 2) {
            String fullDisplayName = richInputMethodSubtype.getFullDisplayName();
            if (fitsWidth(width, fullDisplayName, paint)) {
                return fullDisplayName;
            }
        }
        String middleDisplayName = richInputMethodSubtype.getMiddleDisplayName();
        if (fitsWidth(width, middleDisplayName, paint)) {
            return middleDisplayName;
        }
        return getLanguageLocal();
    }

    /**
     * Reads "<mEffectPath>.json" from the effect directory as one JSON array. Each object is
     * appended to mEffects with its JSON text and its "w" and "h" values (0 when missing). It does
     * not clear the list first. Read or parse errors are ignored, so items added before a failure
     * stay in the list.
     */
    private void loadEffectFile() {
        try {
            File file = new File(KeyboardStorage.getEffectNewPath(), this.mEffectPath + ".json");
            FileInputStream fileInputStream = new FileInputStream(file);
            FileChannel channel = fileInputStream.getChannel();
            MappedByteBuffer load = channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
            // Decodes the whole mapped file with the platform default charset before parsing.
            String charBuffer = Charset.defaultCharset().decode(load).toString();
            fileInputStream.close();
            // Converting the string to a JSONArray
            JSONArray jsonArray = new JSONArray(charBuffer);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectEffect = jsonArray.getJSONObject(i);
                EffectItem effectItem = new EffectItem();
                effectItem.setJson(jsonObjectEffect.toString());
                effectItem.setHeight(jsonObjectEffect.optInt("h"));
                effectItem.setWidth(jsonObjectEffect.optInt("w"));
                mEffects.add(effectItem);
            }
        } catch (IOException | JSONException ignored) {
        }
    }

    /**
     * Returns null for resource id 0. The inflated animator must be an ObjectAnimator, or the cast
     * throws ClassCastException.
     */
    private ObjectAnimator loadAnimator(int resId,Object target) {
        if (resId == 0) {
            return null;
        }
        ObjectAnimator animator = (ObjectAnimator) AnimatorInflater.loadAnimator(this.getContext(),resId);
        if (animator != null) {
            animator.setTarget(target);
        }
        return animator;
    }

    /**
     * Gives the placer this view's window position and size so it can place previews drawn in
     * keyboard coordinates.
     */
    private void updatePreviewPlacerPosition() {
        this.getLocationInWindow(this.mCoordinates);
        this.mPreviewPlacer.setKeyboardViewGeometry(this.mCoordinates,this.getWidth(),this.getHeight());
    }

    private void showKeyFeedback(Key key, boolean withPreview) {
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        // When mKeyPreviewParams.isPopupEnabled() is false, only the visible offset is set. Neither a preview
        // nor an effect is shown.
        if (!this.mKeyPreviewParams.isPopupEnabled()) {
            this.mKeyPreviewParams.setVisibleOffset(-keyboard.mVerticalGap);
            return;
        }
        if (withPreview && !key.noKeyPreview()) {
            this.updatePreviewPlacerPosition();
            this.getLocationInWindow(this.mCoordinates);
            this.mKeyPreviewDrawer.placeAndShowKeyPreview(key,keyboard.mIconsSet,this.getKeyDrawParams(),this.getWidth(),this.mCoordinates,this.mPreviewPlacer,this.isHardwareAccelerated());
        }
        if (!this.mEffects.isEmpty()) {
            // Show a randomly chosen effect for the pressed key
            int index = (int) (Math.random() * (double) this.mEffects.size());
            EffectItem effectItem = this.mEffects.get(index);
            try {
                this.getLocationInWindow(this.mCoordinates);
                // Effect size is the JSON size divided by 3 and scaled by display density; for
                // example w = 300 at density 2 gives 200 px. Any exception is swallowed so a
                // broken effect does not interrupt the key press.
                this.mKeyPreviewDrawer.showKeyEffect(key,this.getWidth(),this.mCoordinates,this.mPreviewPlacer,(int) (effectItem.getWidth() / 3 * this.getContext().getResources().getDisplayMetrics().density),(int) (effectItem.getHeight() / 3 * this.getContext().getResources().getDisplayMetrics().density),effectItem.getJson());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Stops timers first so no delayed preview or long press fires during teardown. It then resets
     * key graphics, closes both floating previews and the more-keys panels, and finally cancels
     * the pointer trackers.
     */
    public void cancelAllEvents() {
        this.mKeyTimers.cancelAllMessages();
        PointerTracker.setReleasedKeyGraphicsToAllKeys();
        this.mKeyPopupController.dismissGestureFloatingPreviewText();
        this.mTrailHandler.dismissSlidingKeyInputPreview();
        PointerTracker.dismissAllMoreKeysPanels();
        PointerTracker.cancelAllPointerTrackers();
    }

    public void cancelPendingKeyTimer() {
        this.mKeyTimers.cancelKeyTimers();
    }

    /**
     * Also drops the cached more-keys keyboards, which are rebuilt on demand in
     * showMoreKeysKeyboard.
     */
    public void onClosing() {
        this.cancelAllEvents();
        this.mMoreKeysCache.clear();
    }

    /**
     * Densities of 440 and 480 dpi give a 120 px offset and 640 dpi gives 160 px. Any other
     * density leaves the current value, which is 0 on first use.
     */
    public void updateDensityScale() {
        // Extra vertical offset for the touch effect on high-density screens
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        if (densityDpi == 440 || densityDpi == 480) {
            this.mTouchYOffset = 120;
        } else if (densityDpi == 640) {
            this.mTouchYOffset = 160;
        }
    }

    /**
     * Clears the effects and path right away, then fills the list on a background thread, so
     * hasKeyEffects can be false until that task finishes. Sdcard themes read the file named in
     * the sdcard theme. Other themes use the effect id saved in preferences, or else a raw
     * "effect" resource in the theme's own package.
     */
    public void loadEffects(final BEKeyboardThemeAddOn bEKeyboardThemeAddOn, final boolean boolShowEffect) {
        this.mEffects.clear();
        mEffectPath = null;
        ThreadManager.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (bEKeyboardThemeAddOn.from.equals("sdcard")) {
                    AThemeSdCard sdCardTheme = KeyboardStorage.sdCardTheme;
                    // An empty effect path leaves the list empty.
                    if (sdCardTheme.effect_new_path.length() > 0) {
                        try {
                            File file;
                            // Paths containing "new_anim" are appended to the theme's own
                            // directory path; all others are resolved in the shared effect
                            // directory and used as given, without the ".json" suffix that
                            // loadEffectFile adds.
                            if (sdCardTheme.effect_new_path.contains("new_anim")) {
                                file = new File(bEKeyboardThemeAddOn.themePath + sdCardTheme.effect_new_path);
                            } else {
                                file = new File(KeyboardStorage.getEffectNewPath(), sdCardTheme.effect_new_path);
                            }
                            FileInputStream fileInputStream = new FileInputStream(file);
                            FileChannel channel = fileInputStream.getChannel();
                            MappedByteBuffer load = channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
                            String charBuffer = Charset.defaultCharset().decode(load).toString();
                            fileInputStream.close();
                            // Converting the string to a JSONArray
                            JSONArray jsonArray = new JSONArray(charBuffer);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectEffect = jsonArray.getJSONObject(i);
                                EffectItem effectItem = new EffectItem();
                                effectItem.setJson(jsonObjectEffect.toString());
                                effectItem.setHeight(jsonObjectEffect.optInt("h"));
                                effectItem.setWidth(jsonObjectEffect.optInt("w"));
                                getEffects(BEMainKeyboardView2.this).add(effectItem);
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    String effectName = PrefsHelper.getKeyboardThemeClickNewEffectId(BEMainKeyboardView2.this.getContext(),bEKeyboardThemeAddOn.getId().toString());
                    setEffectPath(BEMainKeyboardView2.this,effectName);
                    // With no saved effect id, a theme from a different package may supply a raw
                    // resource named "effect"; a missing resource gives identifier 0 and no
                    // effects.
                    if (TextUtils.isEmpty(effectName) && !BEMainKeyboardView2.this.getContext().getPackageName().equals(bEKeyboardThemeAddOn.getPackageName())) {
                        Context packageContext = bEKeyboardThemeAddOn.getPackageContext();
                        if (packageContext != null) {
                            int identifier = packageContext.getResources().getIdentifier("effect","raw",packageContext.getPackageName());
                            if (identifier != 0) {
                                EffectJsonParser.parseEffects(getEffects(BEMainKeyboardView2.this),FileUtils2.readStream(bEKeyboardThemeAddOn.getPackageContext().getResources().openRawResource(identifier)));
                            }
                        }
                        return;
                    }
                    // A theme in this app's own package with no saved effect id gets no effects.
                    if (TextUtils.isEmpty(effectName)) {
                        return;
                    }
                    BEMainKeyboardView2.reloadEffects(BEMainKeyboardView2.this);
                }
            }
        });
    }

    public boolean isShowingMoreKeysPanel() {
        MoreKeysPanel panel = this.mMoreKeysPanel;
        return panel != null && panel.isShowingInParent();
    }

    public void hideAccessibilityOverlay() {
        this.onDismissMoreKeysPanel();
        AccessibilityKeyboardHelper helper = this.mAccessibilityHelper;
        if (helper != null && AccessibilityUtils.getInstance().isAccessibilityEnabled()) {
            helper.onHideWindow();
        }
    }

    /**
     * The gesture detector sees every event first. While a panel is shown, a single active pointer
     * that does not own that panel is swallowed. Otherwise the tracker's input is disabled
     * whenever the gesture detector consumed the event, and the tracker still processes it. It
     * always returns true.
     */
    public boolean handleDefaultTouch(MotionEvent evt) {
        PointerTracker tracker = PointerTracker.getPointerTracker(evt.getPointerId(evt.getActionIndex()));
        boolean handledByGesture = this.mGestureDetector.onTouchEvent(evt);
        if (this.isShowingMoreKeysPanel() && !tracker.isShowingMoreKeysPanel() && PointerTracker.getActivePointerTrackerCount() == 1) {
            return true;
        }
        tracker.setInputEnabled(!handledByGesture);
        tracker.processMotionEvent(evt, this.mKeyDetector);
        return true;
    }

    /**
     * Repeats the constructor's theme reads on a live view. It replaces the timers, key detector,
     * multitouch helper and floating previews, updates the existing preview params in place, and
     * re-inflates the more-keys containers and animators. The replacement key detector is given a
     * keyboard only through setKeyboard.
     */
    public void reloadTheme() {
        applyStyle(R.attr.mainKeyboardViewStyle);
        BEKeyboardThemeAddOn fallbackTheme = MyKeyboardApplication.getKeyboardThemeFactory(getContext()).getFallbackTheme();
        android.content.res.TypedArray attrs1 = fallbackTheme.getPackageContext().obtainStyledAttributes(fallbackTheme.getMainKeyboardViewResId(), AttrsHolder.StyleableAttrs.MainKeyboardView);
        BEKeyboardThemeAddOn enabledAddOn = MyKeyboardApplication.getKeyboardThemeFactory(getContext()).getEnabledAddOn();
        android.content.res.TypedArray attrs = enabledAddOn.from.equals("sdcard") ? attrs1 : enabledAddOn.getPackageContext().obtainStyledAttributes(enabledAddOn.getMainKeyboardViewResId(), enabledAddOn.getResourceMapping().getRemoteStyleableArrayFromLocal(AttrsHolder.StyleableAttrs.MainKeyboardView));
        setBackground(TypedArrayUtils.getDrawableAttr(attrs, attrs1, 0));
        boolean boolShowEffect = MyKeyboardApplication.shouldShowEffectOnce;
        loadEffects(enabledAddOn, boolShowEffect);
        boolean hasPre = TypedArrayUtils.hasAttr(enabledAddOn.getPackageContext(), "viPreKeyPreviewWidth");
        this.mHasPreKeyPreviewWidth = hasPre;
        if (hasPre) {
            this.mPreviewWidth = TypedArrayUtils.getDimensionPixelSizeAttr(attrs, attrs1, 64, 0);
        }
        this.mKeyTimers = new TimerHandler(this, TypedArrayUtils.getIntAttr(attrs, attrs1, 35, 0), TypedArrayUtils.getIntAttr(attrs, attrs1, 20, 0));
        this.mKeyDetector = new KeyDetector(TypedArrayUtils.getDimensionAttr(attrs, attrs1, 36, 0.0f), TypedArrayUtils.getDimensionAttr(attrs, attrs1, 37, 0.0f));
        PointerTracker.init(attrs, attrs1, this.mKeyTimers, this);
        this.mMultiTouchTracker = getContext().getPackageManager().hasSystemFeature("android.hardware.touchscreen.multitouch.distinct") && !PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("force_non_distinct_multitouch", false) ? null : new NonDistinctMultitouchHelper();
        int blackAlpha = TypedArrayUtils.getIntAttr(attrs, attrs1, 3, 0);
        this.mBlackPaint.setColor(-16777216);
        this.mBlackPaint.setAlpha(blackAlpha);
        this.mKeyboardScale = TypedArrayUtils.getScaledFractionAttr(attrs, attrs1, 50, 1, 1, 1.0f);
        // Unlike the constructor, this does not touch mHasSpaceIndicator or mSpaceIndicatorColor,
        // so they keep their previous values.
        this.mSpaceTextColor = enabledAddOn.from.equals("sdcard") ? Color.parseColor(KeyboardStorage.sdCardTheme.spaceTextColor) : TypedArrayUtils.getColorAttr(attrs, attrs1, 49, 0);
        this.mSpaceTextShadowRadius = TypedArrayUtils.getFloatAttr(attrs, attrs1, 52, -1.0f);
        this.mSpaceTextShadowColor = TypedArrayUtils.getColorAttr(attrs, attrs1, 51, 0);
        this.mKeyboardAlpha = TypedArrayUtils.getIntAttr(attrs, attrs1, 48, 255);
        int intAttr6 = TypedArrayUtils.getResourceIdAttr(attrs, attrs1, 47, 0);
        int intAttr7 = TypedArrayUtils.getResourceIdAttr(attrs, attrs1, 2, 0);
        int intAttr8 = TypedArrayUtils.getResourceIdAttr(attrs, attrs1, 1, 0);
        int intAttr9 = TypedArrayUtils.getResourceIdAttr(attrs, attrs1, 55, 0);
        int intAttr10 = TypedArrayUtils.getResourceIdAttr(attrs, attrs1, 54, intAttr9);
        this.mAlignMoreKeysToKey = TypedArrayUtils.getBooleanAttr(attrs, attrs1, 56, false);
        this.mPreviewVerticalOffset = TypedArrayUtils.getIntAttr(attrs, attrs1, 14, 0);
        this.mKeyPopupController = new GestureFloatingTextDrawingPreview(attrs, attrs1);
        this.mKeyPopupController.setDrawingView(this.mDrawingPreviewPlacer);
        this.mKeyRepeatHandler = new GestureTrailsDrawingPreview(mPreviewConfig, attrs, attrs1, enabledAddOn);
        this.mKeyRepeatHandler.setDrawingView(this.mDrawingPreviewPlacer);
        this.mTrailHandler = new SlidingKeyInputDrawingPreview(attrs, attrs1);
        this.mTrailHandler.setDrawingView(this.mDrawingPreviewPlacer);
        this.mKeyPreviewParams.readTheme(mPreviewConfig, attrs, attrs1, this.mHasPreKeyPreviewWidth, enabledAddOn);
        LayoutInflater from = LayoutInflater.from(getContext());
        this.mMoreKeysLeftView = from.inflate(intAttr9, null);
        this.mMoreKeysActionView = from.inflate(intAttr10, null);
        this.mFadeOutAnimator = loadAnimator(intAttr6, this);
        this.mFadeInAnimator = loadAnimator(intAttr7, this);
        this.mSlideAnimator = loadAnimator(intAttr8, this);
    }

    public void updateKeyPreviewParams(boolean enabled, float inStartScale, float inEndScale, int inDuration, float outStartScale, float outEndScale, int outDuration) {
        this.mKeyPreviewParams.setAnimationParams(enabled, inStartScale, inEndScale, inDuration, outStartScale, outEndScale, outDuration);
    }

    /**
     * Marks the key pressed, redraws it and then shows its preview and effect.
     */
    @Override
    public void onKeyPressed(Key key, boolean withPreview) {
        key.onPressed();
        this.invalidateKey(key);
        this.showKeyFeedback(key, withPreview);
    }

    public void updatePreviewVisibility(boolean enabled, int delay) {
        this.mKeyPreviewParams.setPopupEnabled(enabled, delay);
    }

    @Override
    public void showGestureTrail(PointerTracker tracker, boolean showsFloatingPreviewText) {
        this.updatePreviewPlacerPosition();
        if (showsFloatingPreviewText) {
            this.mKeyPopupController.setPreviewPosition(tracker);
        }
        this.mKeyRepeatHandler.setPreviewPosition(tracker);
    }

    @Override
    public MoreKeysPanel showMoreKeysKeyboard(Key key, PointerTracker tracker) {
        MoreKeySpec[] moreKeys = key.getMoreKeys();
        if (moreKeys == null) {
            return null;
        }
        Keyboard moreKeysKeyboard = this.mMoreKeysCache.get(key);
        if (moreKeysKeyboard == null) {
            // The builder flag is true only for a single more key on a key that shows a preview,
            // and only when mKeyPreviewParams.getVisibleWidth() is positive.
            MoreKeysKeyboard.Builder builder = new MoreKeysKeyboard.Builder(this.getContext(),key, this.getKeyboard(), this.mKeyPreviewParams.isPopupEnabled() && !key.noKeyPreview() && moreKeys.length == 1 && this.mKeyPreviewParams.getVisibleWidth() > 0, this.mKeyPreviewParams.getVisibleWidth(), this.mKeyPreviewParams.getVisibleHeight(), this.mPreviewWidth, this.newLabelPaint(key));
            moreKeysKeyboard = builder.build();
            this.mMoreKeysCache.put(key,moreKeysKeyboard);
        }
        View container = key.isActionKey() ? mMoreKeysActionView : mMoreKeysLeftView;
        MoreKeysKeyboardView moreKeysView = (MoreKeysKeyboardView) container.findViewById(R.id.more_keys_keyboard_view);
        moreKeysView.setKeyboard(moreKeysKeyboard);
        container.measure(-2, -2);
        int[] anchorInView = CoordinateUtils.newInstance();
        tracker.getLastCoordinates(anchorInView);
        // The returned view is only shown; onShowMoreKeysPanel is what stores it as the current
        // panel.
        moreKeysView.showMoreKeysPanel(this, this, (!this.mAlignMoreKeysToKey || this.mKeyPreviewParams.isPopupEnabled() && !key.noKeyPreview()) ? key.getX() + key.getWidth() / 2 : CoordinateUtils.x(anchorInView), key.getY() + this.mKeyPreviewParams.getVisibleOffset(), this.mKeyActionListener);
        return moreKeysView;
    }

    public void updateTypingState(boolean subtypeChanged, int displayNameMode, boolean gestureActive) {
        if (subtypeChanged) {
            // A subtype change clears the preview's text cache.
            com.android.inputmethod.keyboard.internal.KeyPreviewView.clearTextCache();
        }
        this.mDisplayNameMode = displayNameMode;
        this.mGestureActive = gestureActive;
        this.mDisplayNameMode = 0;
        // Only the space key is redrawn, since that is where the language name is drawn.
        this.invalidateKey(this.mSpaceKey);
    }

    @Override
    public void onKeyReleased(Key key, boolean withAnimation) {
        key.onReleased();
        this.invalidateKey(key);
        if (key.noKeyPreview()) {
            return;
        }
        if (withAnimation) {
            this.showKeyPreview(key);
        } else {
            this.dismissKeyPreview(key);
        }
    }

    /**
     * Does nothing when no keyboard is set or the keyboard has no key with that code.
     */
    public void setActionKeyEnabled(boolean enabled) {
        Keyboard keyboard = getKeyboard();
        if (keyboard != null) {
            Key key = keyboard.getKey(-7);
            if (key != null) {
                key.setEnabled(enabled);
                invalidateKey(key);
            }
        }
    }

    @Override
    public void showSlidingKeyInputPreview(PointerTracker tracker) {
        this.updatePreviewPlacerPosition();
        if (tracker != null) {
            this.mTrailHandler.setPreviewPosition(tracker);
        } else {
            this.mTrailHandler.dismissSlidingKeyInputPreview();
        }
    }

    @Override
    public void dismissGestureFloatingPreviewText() {
        this.mKeyPopupController.dismissGestureFloatingPreviewText();
    }

    @Override
    public void startWhileTypingAnimation(int fadeInOrOut) {
        ObjectAnimator first,second;
        if (fadeInOrOut == 0) {
            first = mFadeInAnimator;
            second = mSlideAnimator;
        } else {
            if (fadeInOrOut != 1) {
                return;
            }
            second = mFadeInAnimator;
            first = mSlideAnimator;
        }
        transitionAnimators(first,second);
    }

    @RequiresApi(api = 21)
    public String getLanguageLocal() {
        Keyboard keyboard = this.getKeyboard();
        if (keyboard == null) {
            return null;
        }
        String locale = keyboard.mId.k.getLocale().toString();
        if (!TextUtils.isEmpty(locale) && locale.contains("_")) {
            locale = locale.split("_")[0];
        }
        if (!TextUtils.isEmpty(locale)) {
            locale = locale.toUpperCase();
        }
        return locale;
    }

    /**
     * Left draw edge of the space key in view pixels, or 0 when the keyboard has no space key.
     */
    public float getSpaceKeyFrom() {
        if (this.mSpaceKey == null) {
            return 0.0f;
        }
        return this.mSpaceKey.getDrawX();
    }

    /**
     * Right draw edge; a key drawn at x 150 with width 400 gives 550.
     */
    public float getSpaceKeyTo() {
        if (this.mSpaceKey == null) {
            return 0.0f;
        }
        return getSpaceKeyFrom() + this.mSpaceKey.getDrawWidth();
    }

    @Override
    public void deallocateMemory() {
        super.deallocateMemory();
        // The placer's memory is released together with this view's own buffers.
        this.mPreviewPlacer.deallocateMemory();
    }

    @Override
    public boolean hasKeyEffects() {
        // Reflects whatever the background loader has added so far.
        return !this.mEffects.isEmpty();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attachPreviewPlacer();
    }

    @Override
    public void onCancelMoreKeysPanel() {
        PointerTracker.dismissAllMoreKeysPanels();
    }

    @Override
    public void onDetachedFromWindow() {
        // Clears the placer's children; the placer itself is moved into the new content view on
        // the next attach.
        super.onDetachedFromWindow();
        this.mPreviewPlacer.removeAllViews();
    }

    @Override
    public void onDismissMoreKeysPanel() {
        if (this.isShowingMoreKeysPanel()) {
            this.mMoreKeysPanel.removeFromParent();
            this.mMoreKeysPanel = null;
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent evt) {
        AccessibilityHoverHandler helper = this.mAccessibilityHelper;
        // Hover events go to the accessibility helper only while touch exploration is on.
        if (helper != null && AccessibilityUtils.getInstance().isTouchExplorationEnabled()) {
            return helper.onHoverEvent(evt);
        }
        return super.onHoverEvent(evt);
    }

    @Override
    public void onShowMoreKeysPanel(MoreKeysPanel panel) {
        this.updatePreviewPlacerPosition();
        this.onDismissMoreKeysPanel();
        PointerTracker.setReleasedKeyGraphicsToAllKeys();
        this.mTrailHandler.dismissSlidingKeyInputPreview();
        panel.showInParent(this.mPreviewPlacer);
        this.mMoreKeysPanel = panel;
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        int index = evt.getActionIndex();
        float rawX = evt.getX(index);
        float rawY = evt.getY(index);
        // A touch effect is spawned on the first finger down whenever the "effect_path" preference
        // is non-empty, even when no keyboard is set. A touch at y 50 on a 480 dpi screen is drawn
        // at 50 + 120 + 80 = 250.
        if (evt.getActionMasked() == MotionEvent.ACTION_DOWN && !SharedPrefs.getStringWithDefault(mContext, "effect_path", "").equals("")) {
            EffectView effectView = this.mEffect;
            if (effectView != null) {
                effectView.spawnEffect((int) rawX, (int) (rawY + mTouchYOffset + 80.0f), false);
            }
        }
        // Without a keyboard the event is not consumed, so it can reach other views.
        if (this.getKeyboard() == null) {
            return false;
        }
        if (this.mMultiTouchTracker == null) {
            return this.handleDefaultTouch(evt);
        }
        // With the multitouch helper, a second finger cancels a pending long press before the
        // helper splits the event.
        if (evt.getPointerCount() > 1 && this.mKeyTimers.isLongPressTimerRunning()) {
            this.mKeyTimers.cancelLongPressTimers();
        }
        this.mMultiTouchTracker.processMotionEvent(evt,this.mKeyDetector);
        return true;
    }

    @Override
    public void onDrawKeyTopVisuals(Key key, Canvas canvas, Paint paint, KeyDrawParams params) {
        // Enabled keys with altCodeWhileTyping are drawn with mAltCodeAlpha.
        if (key.altCodeWhileTyping() && key.isEnabled()) {
            params.a = this.mAltCodeAlpha;
        }
        // Keys with these two codes get the current language code as their label on every draw.
        if (key.getCode() == -10 || key.getCode() == -23) {
            key.setLabel(getLanguageLocal());
        }
        super.onDrawKeyTopVisuals(key, canvas, paint, params);
        // The language name is drawn after the normal key top, on the key with code 32, the space
        // character, and only when the keyboard asks for it.
        if (key.getCode() == 32 && this.getKeyboard() != null && this.getKeyboard().shouldDrawLanguageOnSpacebar()) {
            this.drawSpacebarLanguage(key,canvas,paint);
        }
    }

    public void setEffect(EffectView effectView) {
        this.mEffect = effectView;
    }

    @Override
    public void setHardwareAcceleratedDrawingEnabled(boolean enabled) {
        super.setHardwareAcceleratedDrawingEnabled(enabled);
        // Keeps the placer's drawing mode in step with this view's.
        this.mPreviewPlacer.setHardwareAcceleratedDrawingEnabled(enabled);
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        this.mKeyTimers.cancelTimersForKeyboardChange();
        super.setKeyboard(keyboard);
        // The offsets move touch points into keyboard coordinates: minus the left and top padding,
        // plus the vertical correction.
        this.mKeyDetector.setKeyboard(keyboard,-this.getPaddingLeft(),-this.getPaddingTop() + this.getVerticalCorrection());
        PointerTracker.setKeyDetector(this.mKeyDetector);
        SpaceGestureListener listener = this.mGestureListener;
        if (listener != null) {
            listener.setKeyDetector(this.mKeyDetector);
        }
        this.mMoreKeysCache.clear();
        this.mSpaceKey = keyboard.getKey(32);
        // Text size example: most common key height 160, vertical gap 10 and scale 0.5 give 75. It
        // is stored in the static AppUtils.density, which drawSpacebarLanguage reads.
        float textSize = (keyboard.mMostCommonKeyHeight - keyboard.mVerticalGap) * this.mKeyboardScale;
        AppUtils.density = textSize;
        this.mSpacebarTextSize = textSize;
        // The accessibility helper is created once while accessibility is on and dropped when it
        // is off.
        if (AccessibilityUtils.getInstance().isAccessibilityEnabled()) {
            if (this.mAccessibilityHelper == null) {
                this.mAccessibilityHelper = new AccessibilityKeyboardHelper(this,this.mKeyDetector);
            }
            this.mAccessibilityHelper.setKeyboard(keyboard);
        } else {
            this.mAccessibilityHelper = null;
        }
    }

    /**
     * The same listener goes to this view's more-keys panels, every pointer tracker and the
     * space-bar gesture listener.
     */
    public void setKeyboardActionListener(KeyboardActionListener listener) {
        this.mKeyActionListener = listener;
        PointerTracker.setKeyboardActionListener(listener);
        this.mGestureListener.setKeyboardActionListener(listener);
    }
}

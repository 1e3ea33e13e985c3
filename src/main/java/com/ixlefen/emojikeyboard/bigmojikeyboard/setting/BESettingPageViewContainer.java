/*
 * Hosts the keyboard's settings panel inside the input method. The constructor resolves one color
 * palette from the enabled theme, and every page placed here receives that palette, the LatinIME
 * and this container. showRootPage installs the root page first. onInputMethodShown then either
 * launches an activity or forwards key codes and returns, or inflates a sub page, hides the root
 * page and slides the sub page in. onInputStarted reverses that swap, and reset drops both page
 * references and every child view.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AttrsHolder;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BESettingPalettesViewParam;
import com.ixlefen.emojikeyboard.bigmojikeyboard.animation.BEAnimationListActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.boost.BEBatteryBoostActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.boost.BECpuCoolActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.boost.BERamBoostActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.effects.BEEffectListActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.effects.new_effects.BENewEffectsActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.falling.BEFallingListActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.fancy_fonts.BESettingPageCoolFontView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.fonts.BEFontsActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.sounds.BESoundListActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.sparkle.BESparkleListActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.setting.BELanguageManageActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.TypedArrayUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.BEResizeView;

import app.listeners.IntValueListener;
import app.listeners.InputMethodListener;

/**
 * Registered as an InputMethodListener, so the IME drives page switching through
 * onInputMethodShown and onInputStarted.
 */
public class BESettingPageViewContainer extends FrameLayout implements InputMethodListener {

    /**
     * Built once in the constructor and handed unchanged to the root page and to each sub page, so
     * all of them share the same colors.
     */
    private BESettingPalettesViewParam paletteParam;

    /**
     * Set only by showRootPage; while it is null, the hide and show animations for the root page
     * are skipped.
     */
    private BESettingPageView rootPage;
    /**
     * Holds the last sub page inflated; a page code that inflates nothing leaves it as it was.
     */
    private BaseSettingPage currentPage;

    public BESettingPageViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ResourceType")
    public BESettingPageViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 根据带当前主题的color，初始化
        BEKeyboardThemeAddOn addOn = MyKeyboardApplication.getKeyboardThemeFactory(context).getEnabledAddOn();
        BEKeyboardThemeAddOn fallbackTheme = MyKeyboardApplication.getKeyboardThemeFactory(getContext()).getFallbackTheme();
        // A non-zero style resource id means the theme supplies its own palette; otherwise
        // built-in colors are used.
        boolean customPalette = addOn.getSettingPaletteViewResId() != 0;
        paletteParam = new BESettingPalettesViewParam();
        // The dark and light normal backgrounds always come from this app's resources, whichever
        // theme is enabled.
        paletteParam.darkNormalBackgroundColor = context.getResources().getColor(R.color.default_dark_setting_background_color);
        paletteParam.lightNormalBackgroundColor = context.getResources().getColor(R.color.default_light_setting_background_color);
        if(customPalette) {
            Context remoteContext = addOn.getPackageContext();
            // The theme lives in its own package, so the local attribute ids are remapped to that
            // package's ids before reading its style; the fallback theme's style is read with the
            // local ids unchanged. Both arrays are later passed together to
            // TypedArrayUtils.getColorAttr, index 0 for background and 1 for content, with 0 as
            // the default.
            TypedArray a = remoteContext.obtainStyledAttributes(addOn.getSettingPaletteViewResId(),
                    addOn.getResourceMapping().getRemoteStyleableArrayFromLocal(AttrsHolder.StyleableAttrs.attrIds));

            TypedArray b = fallbackTheme.getPackageContext().obtainStyledAttributes(fallbackTheme.getSettingPaletteViewResId(),
                    AttrsHolder.StyleableAttrs.attrIds);

            // sdcard theme
            if(addOn.from.equals("sdcard")){
                AThemeSdCard sdCardTheme = KeyboardStorage.sdCardTheme;
                paletteParam.backgroundColor = sdCardTheme.paletteBgColor.equals("") ? 0 : Color.parseColor(sdCardTheme.paletteBgColor);
                paletteParam.contentColor = sdCardTheme.paletteContentColor.equals("")? 0 : Color.parseColor(sdCardTheme.paletteContentColor);
            }else {

                paletteParam.backgroundColor = TypedArrayUtils.getColorAttr(a, b, 0, 0);
                paletteParam.contentColor = TypedArrayUtils.getColorAttr(a, b, 1, 0);
            }
            // Both arrays are obtained before the storage check, so they are recycled on either
            // path.
            a.recycle();
            b.recycle();

        } else {
            // default palette colors
            paletteParam.backgroundColor = context.getResources().getColor(R.color.light_translucent_setting_background_color);
            paletteParam.contentColor = context.getResources().getColor(android.R.color.black);
        }

        // Keeps the content RGB and forces alpha to 0x7F, about half opacity; black 0xFF000000
        // becomes 0x7F000000. Disabled and pressed end up with the same color.
        paletteParam.contentDisabledColor = 0x7F000000 | (paletteParam.contentColor & 0x00FFFFFF);
        paletteParam.contentPressedColor = 0x7F000000 | (paletteParam.contentColor & 0x00FFFFFF);
    }

    @Override
    public void onInputStarted() {

        // The root page slides back in from the top while the sub page slides out and is removed.
        // currentPage is used without a null check, so a sub page must have been shown first.
        if (rootPage != null) {
            Animation ain = AnimationUtils.loadAnimation(getContext(), R.anim.view_in_top_to_bottom);
            rootPage.setAnimation(ain);
            ain.start();
            rootPage.setVisibility(View.VISIBLE);
        }
        Animation aout = AnimationUtils.loadAnimation(getContext(), R.anim.view_out_top_to_bottom);
        currentPage.setAnimation(aout);
        aout.start();
        removeView(currentPage);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onInputMethodShown(LatinIME latinIME, int page) {

        // Codes that open an activity return at once and leave the panel untouched. The starting
        // context is the IME service, not an activity, so each intent needs
        // FLAG_ACTIVITY_NEW_TASK. Each also carries "isFromKb" set to true.
        switch (page) {
            case -10038:
                latinIME.startActivity(new Intent(latinIME, BEAnimationListActivity.class).putExtra("isFromKb",true).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            case -10036:
                latinIME.startActivity(new Intent(latinIME, BESparkleListActivity.class).putExtra("isFromKb",true).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            case -10034:
                latinIME.startActivity(new Intent(latinIME, BENewEffectsActivity.class).putExtra("isFromKb",true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            case -10032:
                latinIME.startActivity(new Intent(latinIME, BEEffectListActivity.class).putExtra("isFromKb",true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            case -10004:
                latinIME.startActivity(new Intent(latinIME, BESoundListActivity.class).putExtra("isFromKb",true).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            case -10044:
                latinIME.startActivity(new Intent(latinIME, BEBatteryBoostActivity.class).putExtra("isFromKb",true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            case -10043:
                latinIME.startActivity(new Intent(latinIME, BERamBoostActivity.class).putExtra("isFromKb",true).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            case -10042:
                latinIME.startActivity(new Intent(latinIME, BECpuCoolActivity.class).putExtra("isFromKb",true).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            case -10041:
                latinIME.startActivity(new Intent(latinIME, BEFontsActivity.class).putExtra("isFromKb",true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            case -10040:
                latinIME.startActivity(new Intent(latinIME, BEFallingListActivity.class).putExtra("isFromKb",true).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            // These cases send one or two key codes to the IME through onCodeInput, with -1 for
            // both coordinates, and show no page.
            case -10016:
                // forwards key codes to the IME
                latinIME.onCodeInput(-14, -1, -1, false);
                latinIME.onCodeInput(-19, -1, -1, false);
                return;
            case -10015:
                latinIME.onCodeInput(-7, -1, -1, false);
                return;
            case -10014:
                latinIME.onCodeInput(-14, -1, -1, false);
                latinIME.onCodeInput(-18, -1, -1, false);
                return;
            case -10013:
                // Opens the store listing for this app's own package.
                AppUtils.openPlayStore(getContext(), getContext().getPackageName());
                return;
            case -10012:
                Intent intent = new Intent(latinIME, BESettingsMainActivity.class);
                intent.putExtra("isFromKb",true);
                // CLEAR_TOP makes Android reuse an existing settings instance in the task,
                // finishing any activities stacked above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                latinIME.startActivity(intent);
                return;
            case -10011:
                latinIME.startActivity(new Intent(latinIME, BELanguageManageActivity.class).putExtra("isFromKb",true).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            case -10017:
                // Inflating with this container as parent but not attaching gives the view
                // FrameLayout layout params; it is added later, after the root page has been
                // hidden.
                currentPage = (BESettingPageClipboardView) LayoutInflater.from(getContext()).inflate(R.layout.be_setting_page_clipboard_layout, this, false);
                break;
            case -10007:
                BESettingPageSelectorView selectorView = (BESettingPageSelectorView) LayoutInflater.from(getContext()).inflate(R.layout.be_setting_page_selector_utility_layout, this, false);
                currentPage = selectorView;
                // The selector gets the container's current height, which is 0 if this runs before
                // the container has been laid out.
                selectorView.setHeight(getHeight());
                break;
            case -10002:
                currentPage = (BESettingPageCoolFontView) LayoutInflater.from(getContext()).inflate(R.layout.be_setting_page_font_root_layout, this, false);
                break;
            case -10001:
                currentPage = (BESettingPageThemeView) LayoutInflater.from(getContext()).inflate(R.layout.be_setting_page_theme_root_layout, this, false);
                break;
            default:
                // any other code keeps the current sub page
                break;
        }
        // Reached only by the four inflating cases and by default. In the default case currentPage
        // is whatever was set before, and it may be null, in which case only the root page is
        // hidden.
        if (rootPage != null) {
            Animation aout = AnimationUtils.loadAnimation(getContext(), R.anim.view_out_bottom_to_top);
            rootPage.setAnimation(aout);
            aout.start();
            rootPage.setVisibility(View.GONE);
        }
        if (currentPage != null) {
            Animation ain = AnimationUtils.loadAnimation(getContext(), R.anim.view_in_bottom_to_top);
            currentPage.setAnimation(ain);
            ain.start();
            addView(currentPage);

            // The palette and the attach call come after addView, so the page is already in the
            // hierarchy when it receives them.
            currentPage.setSettingPaletteViewParam(paletteParam);
            currentPage.attach(latinIME, this);
        }
    }

    /**
     * Tells the sub page it is leaving, but keeps the reference and the view in place.
     */
    public void releaseSubPage(){
        if(currentPage != null){
            currentPage.onExit();
        }
    }

    /**
     * Adds the resize popup on top of the existing children. It is inflated against this
     * container, so its params are FrameLayout.LayoutParams and the cast holds. BOTTOM gravity
     * pins it to the bottom edge, and it starts at currentHeight and reports changes to listener.
     */
    public void showResizePopup(IntValueListener listener, int currentHeight) {
        BEResizeView resizeView = (BEResizeView) LayoutInflater.from(getContext()).inflate(R.layout.be_keyboard_resize_popup_layout, this, false);
        addView(resizeView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) resizeView.getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        resizeView.setLayoutParams(layoutParams);
        resizeView.setOnKeyboardHeightChangeListener(listener);
        resizeView.setInitialHeight(currentHeight);
    }


    /**
     * removeAllViews clears any sub page or popup left on screen. currentPage still points at the
     * old view until reset or the next inflate.
     */
    public void showRootPage(LatinIME latinIME) {
        removeAllViews();
        rootPage = (BESettingPageView) LayoutInflater.from(getContext()).inflate(R.layout.be_setting_page_root_layout, this, false);
        addView(rootPage);
        rootPage.setSettingPaletteViewParam(paletteParam);
        rootPage.attach(latinIME, this);
    }


    /**
     * Clears both references as well as the views, so a later onInputMethodShown with an unknown
     * code has no page to show.
     */
    public void reset() {
        rootPage = null;
        currentPage = null;
        removeAllViews();
    }
}

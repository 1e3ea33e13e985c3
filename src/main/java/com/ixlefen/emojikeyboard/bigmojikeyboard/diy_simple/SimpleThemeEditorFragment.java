/*
 * Runs the simple theme editor: eight tab buttons, an eight-page ViewPager of editing fragments
 * and a live keyboard preview built from CustomThemeManager's current scheme. Tab clicks move the
 * pager and page changes highlight the matching tab, both through selectTab. The button order, the
 * arrays in selectTab, the switch in onPageSelected and getItem must therefore keep the same index
 * order. onCreateView inflates the layout, runs initViews, copies values from the theme manager
 * into the public static fields and hands them to the preview keyboard's setEffect. The screen
 * ends through saveAndExit or confirmAndExit, which both finish the host activity.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BECustomTextViewMainTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEKeyboardThemeResources;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.fragments.BackgroundColorFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.fragments.BackgroundImageFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.fragments.FontColorFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.fragments.FontColorFragment2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.fragments.KeyColorFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.fragments.KeyShapeColorFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.fragments.LedEffectFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.fragments.RgbColorFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view.BEMainKeyboardView2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view.BESuggestionStripView2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view.KeyboardViewBuilder;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;

import java.util.ArrayList;

public class SimpleThemeEditorFragment extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Static, so these values outlive this fragment and are shared by every instance; each
     * onCreateView overwrites them from CustomThemeManager.
     */
    public static int bgColorIndex;
    public static int fontColorIndex;
    public static int bgImageIndex;
    public static int keyColorIndex;
    public static int keyShapeIndex;
    public static int ledEffectIndex;
    /**
     * 20 and 50 apply only until the first onCreateView replaces them.
     */
    public static int keyRadius = 20;
    public static int keyHeight = 50;
    public static int keyMargin;
    public static Shader.TileMode mirrorTileMode = Shader.TileMode.MIRROR;

    public ThemePagerAdapter pagerAdapter;
    public ViewPager viewPager;

    private View rootView;
    public BECustomTextViewMainTitle titleView;
    public ImageView bgColorButton;
    public ImageView bgImageButton;
    public ImageView fontColorButton;
    public ImageView keyColorButton;
    public ImageView keyShapeButton;
    public ImageView funcFontColorButton;
    public ImageView ledButton;
    public ImageView rgbButton;

    public LinearLayout keyboardPreviewContainer;
    public BEMainKeyboardView2 keyboardView;
    private BESuggestionStripView2 suggestionStripView;
    /**
     * Set by the one-argument constructor, or taken from getActivity in initViews when the
     * no-argument constructor was used.
     */
    public BECustomActivity hostActivity;


    private RelativeLayout keyboardContainer;
    private LinearLayout keyboardBackgroundLayout;

    /**
     * List from the theme manager's getAlRgbColors, passed to setEffect in onCreateView.
     */
    public ArrayList<Integer> themeValues;

    /**
     * A public no-argument constructor lets the framework recreate the fragment; hostActivity is
     * then filled in by initViews.
     */
    public SimpleThemeEditorFragment()
    {
        super();
    }

    public SimpleThemeEditorFragment(BECustomActivity _hostActivity)
    {
        super();
        hostActivity = _hostActivity;
    }

    /**
     * Called only from onCreateView after inflation, since every lookup here goes through
     * rootView.
     */
    private void initViews() {
        titleView = (BECustomTextViewMainTitle) rootView.findViewById(R.id.txt_name);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // The cast throws ClassCastException if the host activity is not a BECustomActivity.
        if (hostActivity == null) hostActivity = (BECustomActivity) getActivity();
        // The pages are added to the host activity's fragment manager, not to this fragment's
        // child manager.
        pagerAdapter = new ThemePagerAdapter(hostActivity.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        // Highlights tab 0 to match the pager's starting item. selectTab looks the buttons up
        // through rootView itself, so it works before setupTabClicks stores the fields.
        selectTab(R.id.iv_simple_bg_color);
        setupTabClicks();

        keyboardPreviewContainer = (LinearLayout) rootView.findViewById(R.id.image_keyboard_preview);
        // Preview height is the default keyboard height plus the diy_top_height dimension, in
        // pixels; the container fills the width.
        int height = (int) (ResourceUtils.getDefaultKeyboardHeight(getResources()) + getResources().getDimension(R.dimen.diy_top_height));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        keyboardPreviewContainer.setLayoutParams(layoutParams);

        suggestionStripView = (BESuggestionStripView2) rootView.findViewById(R.id.suggestion_strip_view);
        keyboardContainer = (RelativeLayout) rootView.findViewById(R.id.keyboard_container);
        keyboardBackgroundLayout = (LinearLayout) rootView.findViewById(R.id.ll_kb_bg);
        keyboardView = (BEMainKeyboardView2) rootView.findViewById(R.id.keyboard_view);
        BECustomThemeScheme customThemes = CustomThemeManager.getInstance().getScheme();
        BEKeyboardThemeResources keyboardThemeResources = KeyboardViewBuilder.buildThemeResources(getContext(), customThemes);
        // refreshPreview on the next line builds and applies the theme again, and also themes the
        // suggestion strip and both backgrounds.
        keyboardView.setKeyboardTheme(keyboardThemeResources);
        refreshPreview();

        // Renders the preview keyboard in a hardware layer on Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            keyboardView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Each button's index matches the page index given to setCurrentItem, from 0 (background
     * color) to 7 (RGB). Changing the page also fires onPageSelected, which calls selectTab again
     * for the same tab.
     */
    public void setupTabClicks() {


        bgColorButton = (ImageView) rootView.findViewById(R.id.iv_simple_bg_color);
        bgImageButton = (ImageView) rootView.findViewById(R.id.iv_simple_bg_image);
        fontColorButton = (ImageView) rootView.findViewById(R.id.iv_simple_font_color);
        keyColorButton = (ImageView) rootView.findViewById(R.id.iv_simple_key_color);
        keyShapeButton = (ImageView) rootView.findViewById(R.id.iv_simple_key_shape);
        funcFontColorButton = (ImageView) rootView.findViewById(R.id.iv_simple_func_font_color);
        ledButton = (ImageView) rootView.findViewById(R.id.iv_simple_led_effect);
        rgbButton = (ImageView) rootView.findViewById(R.id.iv_simple_rgb);

        bgColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(R.id.iv_simple_bg_color);
                viewPager.setCurrentItem(0);
            }
        });
        bgImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(R.id.iv_simple_bg_image);
                viewPager.setCurrentItem(1);
            }
        });
        fontColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(R.id.iv_simple_font_color);
                viewPager.setCurrentItem(2);
            }
        });
        keyColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(R.id.iv_simple_key_color);
                viewPager.setCurrentItem(3);
            }
        });
        keyShapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(R.id.iv_simple_key_shape);
                viewPager.setCurrentItem(4);
            }
        });
        funcFontColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(R.id.iv_simple_func_font_color);
                viewPager.setCurrentItem(5);
            }
        });
        ledButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(R.id.iv_simple_led_effect);
                viewPager.setCurrentItem(6);
            }
        });
        rgbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(R.id.iv_simple_rgb);
                viewPager.setCurrentItem(7);
            }
        });
    }

    /**
     * Drops the unsaved edits and reloads the keyboard theme before closing. When opened from the
     * keyboard, it also returns to KeyboardMainActivity.
     */
    public void saveAndExit() {
        CustomThemeManager.getInstance().restoreSavedSlot();

        // Skipped when no KeyboardSwitcher instance exists.
        if (KeyboardSwitcher.instance != null) KeyboardSwitcher.instance.reloadTheme();



        // isFromKeyboard is a static flag on BECustomActivity, not an intent extra read here.
        if(BECustomActivity.isFromKeyboard) {
            Intent diyActivity = new Intent(getActivity(), KeyboardMainActivity.class);
            diyActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(diyActivity);
        }
        // The host activity finishes whether or not KeyboardMainActivity was started.
        getActivity().finish();
    }

    /**
     * Clears isSwipeColorExternal and stores a snapshot of the preview container. It then reports
     * RESULT_OK with an empty intent. restoreSavedSlot is not called here.
     */
    public void confirmAndExit() {
        SharedPrefs.putBoolean2(getContext(), "isSwipeColorExternal", false);
        CustomThemeManager.getInstance().confirmSelection(keyboardPreviewContainer);


        Intent resultIntent = new Intent();
        getActivity().setResult(Activity.RESULT_OK, resultIntent);

        if(BECustomActivity.isFromKeyboard) {
            Intent diyActivity = new Intent(getActivity(), KeyboardMainActivity.class);
            diyActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(diyActivity);
        }
        getActivity().finish();
    }

    /**
     * Walks four parallel arrays by the same index. The matching button gets its pressed image and
     * its title is shown; every other button gets its unpressed image. An id not in tabCodes
     * leaves every button unpressed and the title unchanged.
     */
    public void selectTab(int tabCode) {
        String[] titles = {"Background Color", "Background Image", "Font Color",
                "Key Color", "Key Shape", "Func Font Color", "LED", "RGB"};
        int[] tabCodes = {R.id.iv_simple_bg_color, R.id.iv_simple_bg_image, R.id.iv_simple_font_color,
                R.id.iv_simple_key_color,
                R.id.iv_simple_key_shape, R.id.iv_simple_func_font_color, R.id.iv_simple_led_effect, R.id.iv_simple_rgb};
        int[] pressImages = {R.drawable.simple_bg_color_press, R.drawable.simple_bg_image_press, R.drawable.simple_font_color_press,
                R.drawable.simple_key_color_press,
                R.drawable.simple_key_shape_press, R.drawable.simple_func_font_color_press, R.drawable.simple_led_press, R.drawable.simple_rgb_press};
        int[] unpressImages = {R.drawable.simple_bg_color_unpress, R.drawable.simple_bg_image_unpress, R.drawable.simple_font_color_unpress,
                R.drawable.simple_key_color_unpress,
                R.drawable.simple_key_shape_unpress, R.drawable.simple_func_font_color_unpress, R.drawable.simple_led_unpress, R.drawable.simple_rgb_unpress};
        for (int i = 0; i < tabCodes.length; i++) {
            if (tabCode == tabCodes[i]) {
                titleView.setText(titles[i]);
                ((ImageView) (rootView.findViewById(tabCodes[i]))).setImageResource(pressImages[i]);
            } else {
                ((ImageView) (rootView.findViewById(tabCodes[i]))).setImageResource(unpressImages[i]);
            }
        }
    }

    /**
     * Rebuilds theme resources from the manager's scheme on every call, so edits made in the pages
     * appear once this runs. The outer container takes the scheme's light color. The inner layout
     * shows the background image when one is set, otherwise the base color.
     */
    public void refreshPreview() {
        BECustomThemeScheme customThemes = CustomThemeManager.getInstance().getScheme();
        BEKeyboardThemeResources keyboardThemeResources = KeyboardViewBuilder.buildThemeResources(getContext(), customThemes);
        keyboardView.setKeyboardTheme(keyboardThemeResources);
        suggestionStripView.applyTheme(keyboardThemeResources, customThemes);
        keyboardPreviewContainer.setBackgroundColor(customThemes.background.lightColor);
        if (customThemes.background.isBackgroundImage()) {
            keyboardBackgroundLayout.setBackground(customThemes.background.backgroundImage);
        } else {
            keyboardBackgroundLayout.setBackgroundColor(customThemes.background.baseColor);
        }
        // Skipped while LatinIME.lIme is null.
        if (LatinIME.lIme != null) LatinIME.lIme.loadKB();
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews reads everything through rootView, so inflation must come first.
        rootView = inflater.inflate(R.layout.be_fragment_custom_keyboard, container, false);
        initViews();

        // Runs after initViews because setEffect below needs keyboardView. Values are copied in
        // the pairs the code gives, for example bgImageIndex from keyLabelColorIndex and keyRadius
        // from getLedColorCount.
        CustomThemeManager themeManager = CustomThemeManager.getInstance();
        bgColorIndex = themeManager.backgroundIndex;
        fontColorIndex = themeManager.keyColorIndex;
        bgImageIndex = themeManager.keyLabelColorIndex;
        keyColorIndex = themeManager.funcKeyLabelColorIndex;
        keyShapeIndex = themeManager.keyShapeIndex;
        ledEffectIndex = themeManager.getLedColorRange();
        keyRadius = themeManager.getLedColorCount();
        keyHeight = themeManager.getSlotCount();
        keyMargin = themeManager.getLedEffectCount();
        mirrorTileMode = themeManager.getTileMode();
        themeValues = themeManager.getAlRgbColors();

        // Only ledEffectIndex, the tile mode, keyRadius, keyHeight, keyMargin and themeValues
        // reach the preview here; the other five static indexes are not used in this method.
        keyboardView.setEffect(ledEffectIndex, mirrorTileMode, keyRadius, keyHeight, keyMargin, themeValues);

        return rootView;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int pagePosition) {
        viewPager.setCurrentItem(pagePosition);

        int tabCode;
        // Maps page positions 0 to 7 to the tab ids in the same order as setupTabClicks; any other
        // position falls back to the background color tab.
        switch (pagePosition) {
            case 0:
                tabCode = R.id.iv_simple_bg_color;
                break;
            case 1:
                tabCode = R.id.iv_simple_bg_image;
                break;
            case 2:
                tabCode = R.id.iv_simple_font_color;
                break;
            case 3:
                tabCode = R.id.iv_simple_key_color;
                break;
            case 4:
                tabCode = R.id.iv_simple_key_shape;
                break;
            case 5:
                tabCode = R.id.iv_simple_func_font_color;
                break;
            case 6:
                tabCode = R.id.iv_simple_led_effect;
                break;
            case 7:
                tabCode = R.id.iv_simple_rgb;
                break;
            default:
                tabCode = R.id.iv_simple_bg_color;
                break;
        }
        selectTab(tabCode);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager does not yet hold a
     * fragment for that position; each page gets this editor and its context.
     */
    public class ThemePagerAdapter extends FragmentPagerAdapter {
        public ThemePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new BackgroundColorFragment(SimpleThemeEditorFragment.this, SimpleThemeEditorFragment.this.getContext());
                case 1:
                    return new BackgroundImageFragment(SimpleThemeEditorFragment.this,SimpleThemeEditorFragment.this.getContext());
                case 2:
                    return new FontColorFragment(SimpleThemeEditorFragment.this,SimpleThemeEditorFragment.this.getContext());
                case 3:
                    return new KeyColorFragment(SimpleThemeEditorFragment.this,SimpleThemeEditorFragment.this.getContext());
                case 4:
                    return new KeyShapeColorFragment(SimpleThemeEditorFragment.this,SimpleThemeEditorFragment.this.getContext());
                case 5:
                    return new FontColorFragment2(SimpleThemeEditorFragment.this,SimpleThemeEditorFragment.this.getContext());
                case 6:
                    return new LedEffectFragment(SimpleThemeEditorFragment.this,SimpleThemeEditorFragment.this.getContext());
                case 7:
                    return new RgbColorFragment(SimpleThemeEditorFragment.this,SimpleThemeEditorFragment.this.getContext());
                default:
                    // Positions outside 0 to 7 are not requested while getCount returns 8, so this
                    // default only serves as a fallback.
                    return new BackgroundColorFragment(SimpleThemeEditorFragment.this, SimpleThemeEditorFragment.this.getContext());
            }
        }

        @Override
        public int getCount() {
            // Must equal the number of tabs in selectTab and the number of cases in getItem.
            return 8;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No pager titles are used; the visible tab name comes from titleView through
            // selectTab.
            return "";
        }
    }
}

/*
 * Full-screen dialog with two swipeable pages, recently used fonts and inbuilt fonts, whose tab
 * headers follow the pager. Both page fragments report back to this dialog. On a selection it
 * marks the font as recently used in the font manager, passes it to its FontFamilyListener and
 * dismisses. The back button and the back icon both report a cancel to the listener before
 * dismissing. Only newInstance sets the listener, and onCreateView closes the dialog when it is
 * missing.
 */
package com.norrovan.image_editor.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.norrovan.image_editor.utils.CustomFont;
import com.norrovan.image_editor.utils.CustomFontLanguage;
import com.norrovan.image_editor.utils.CustomFontsManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import base.BaseFragment;

import androidx.annotation.Nullable;

import preload.PreloadPagerAdapter;

public class SelectFontFamilyDialog extends base.BaseDialogFragment implements InbuiltFontFragment.InbuiltFontListener, RecentFontsFragment.RecentFontListener {

    /**
     * Called without a null check in the selection and cancel paths; onCreateView dismisses the
     * dialog when this is null, before those paths can be reached.
     */
    public FontFamilyListener listener;
    public CustomFontLanguage fontLanguage;
    public String unicodeText, asciiText;
    public FontPagerAdapter pagerAdapter;
    /**
     * Both page fragments are created lazily by FontPagerAdapter and kept, so each is built at
     * most once per dialog.
     */
    public InbuiltFontFragment inbuiltFragment = null;
    public RecentFontsFragment recentFragment = null;

    public ViewPager viewPager;
    /**
     * Each tab's background is switched between the select and unselect drawables to mark the
     * current page.
     */
    public RelativeLayout inbuiltTab, recentTab;

    // -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  - //

    private void handleBack() {
        cancelFontSelection();
    }

    private void cancelFontSelection() {
        listener.onFontFamilyCancelled();
        dismiss();
    }

    /**
     * Values are stored only in fields, with no arguments bundle, so they do not survive the
     * system recreating the dialog.
     */
    public static SelectFontFamilyDialog newInstance(CustomFontLanguage fontLanguage, String unicodeText, String asciiText, FontFamilyListener listener) {
        SelectFontFamilyDialog frag = new SelectFontFamilyDialog();
        frag.listener = listener;
        frag.fontLanguage = fontLanguage;
        frag.unicodeText = unicodeText;
        frag.asciiText = asciiText;
        return frag;
    }

    public interface FontFamilyListener {
        void onFontFamilySelected(CustomFont font);

        void onFontFamilyCancelled();
    }

    @Override
    public void onFontListLoaded() {
        log("onRecentlyUsedFontCancelled : ");
    }

    @Override
    public void onFontSelected(CustomFont font) {
        log("onRecentlyUsedFontSelected : " + font);
        CustomFontsManager.getInstance(getActivity(), fontLanguage).markRecentlyUsed(font);
        listener.onFontFamilySelected(font);
        dismiss();
    }

    @Override
    public void onInbuiltFontSelected(CustomFont font) {
        log("onInbuiltFontSelected : " + font);
        CustomFontsManager.getInstance(getActivity(), fontLanguage).markRecentlyUsed(font);
        listener.onFontFamilySelected(font);
        dismiss();
    }

    @Override
    public void onInbuiltFontCancelled() {
        log("onInbuiltFontCancelled : ");
    }


    // -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  - //

    @Override
    public View inflateContent(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.be_fragment_select_font_family, container, false);
        return rootView;
    }

    @Override
    public void setupView() {
        onPreSetup();
        setupPagerAndTabs();
    }

    @Override
    public void onPreSetup() {
    }

    @Override
    public void setupPagerAndTabs() {
        // Page 0 is the recent list and page 1 the inbuilt grid, matching the tab indexes used in
        // the click handlers and PageChangeListener.
        viewPager = rootView.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        pagerAdapter = new FontPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 5 exceeds the two pages, so both page fragments stay alive while the user
        // switches between them.
        viewPager.setOffscreenPageLimit(5);
        recentTab = rootView.findViewById(R.id.rl_recent);
        inbuiltTab = rootView.findViewById(R.id.rl_inbuilt);
        rootView.findViewById(R.id.iv_back_stk_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        recentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recentTab.setBackgroundResource(R.drawable.select);
                inbuiltTab.setBackgroundResource(R.drawable.unselect);
                viewPager.setCurrentItem(0);
            }
        });
        inbuiltTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recentTab.setBackgroundResource(R.drawable.unselect);
                inbuiltTab.setBackgroundResource(R.drawable.select);
                viewPager.setCurrentItem(1);

            }
        });

    }

    /**
     * Applies the tab backgrounds on every page change, so a swipe and a tab tap leave the tabs in
     * the same state.
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {

            if (position == 0) {
                recentTab.setBackgroundResource(R.drawable.select);
                inbuiltTab.setBackgroundResource(R.drawable.unselect);
            } else if (position == 1) {
                recentTab.setBackgroundResource(R.drawable.unselect);
                inbuiltTab.setBackgroundResource(R.drawable.select);
            }
            log(" vp page changed :  " + position);
        }
    }

    public class FontPagerAdapter extends PreloadPagerAdapter {

        public FontPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0:
                    return "Recent";
                case 1:
                    return "In-built";
                case 2:
                    return "Downloaded";
                case 3:
                    return "Custom";
            }
            return "To Be Implemented";
        }

        // the pages are created once and reused afterwards
        @Override
        public BaseFragment getFragment(int position) {

            // The same dialog is passed to both pages as their listener; any position other than 0
            // or 1 returns null.
            switch (position) {
                case 0:
                    if (recentFragment == null) {
                        recentFragment = RecentFontsFragment.newInstance(
                                fontLanguage, unicodeText, SelectFontFamilyDialog.this.asciiText,
                                SelectFontFamilyDialog.this
                        );
                    }
                    return recentFragment;
                case 1:
                    if (inbuiltFragment == null) {
                        inbuiltFragment = InbuiltFontFragment.newInstance(
                                fontLanguage, unicodeText,
                                SelectFontFamilyDialog.this.asciiText,
                                SelectFontFamilyDialog.this
                        );
                    }
                    return inbuiltFragment;
            }
            return null;
        }
    }

    // -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  - //

    @SuppressLint("ResourceType")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Back is routed through handleBack, so the listener is told of the cancel rather than the
        // dialog simply closing.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                handleBack();
            }
        };

        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout supply the visible background.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog the system recreated has lost the image and listener that only newInstance
        // hands in, so it closes instead of building its views.
        if (listener == null) {
            dismissAllowingStateLoss();
            return null;
        }
        inflateContent(inflater, container);
        setupView();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // safety check
        if (dialog != null) {
            // The layout is set in onStart, once the dialog's window exists, to fill the screen in
            // both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}

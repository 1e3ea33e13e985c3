/*
 * Shows a grid of recently used fonts for one language, each cell previewing sample text in that
 * font, and passes a tapped font to a RecentFontListener. newInstance keeps the language and texts
 * both in fields and in the arguments bundle; onCreateView first runs restoreState, which fills
 * any null field from the bundle and finds a listener in the parent fragment or activity, so a
 * recreated fragment still has its inputs. It then inflates the layout and, through setupContent
 * and initViews, builds a FontFamilyAdapter that reads the recent-font list once, when it is
 * created.
 */
package com.norrovan.image_editor.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.norrovan.image_editor.utils.CustomFont;
import com.norrovan.image_editor.utils.CustomFontLanguage;
import com.norrovan.image_editor.utils.CustomFontsManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import base.BaseFragment;

public class RecentFontsFragment extends BaseFragment {
    public String unicodeText;
    public String defaultText;
    public CustomFontLanguage selectedLanguage;
    public RecentFontListener listener;

    public GridView fontGrid;

    private void setupGrid() {
        fontGrid = view.findViewById(R.id.gvRecentlyUsedFonts);
        final FontFamilyAdapter adapter = new FontFamilyAdapter(getActivity(),unicodeText, defaultText, selectedLanguage);
        fontGrid.setAdapter(adapter);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomFont font = (CustomFont)adapter.getItem(position);
                // With no listener from newInstance, the parent fragment or the activity, taps are
                // ignored.
                if (listener != null) {
                    listener.onFontSelected(font);
                }
            }
        });
    }

    public static RecentFontsFragment newInstance(CustomFontLanguage language, String unicodeText, String defaultText, RecentFontListener listener) {
        RecentFontsFragment fragment = new RecentFontsFragment();
        fragment.listener = listener;
        fragment.selectedLanguage = language;
        fragment.unicodeText = unicodeText;
        fragment.defaultText = defaultText;
        // These keys must match the ones restoreState reads back.
        Bundle args = new Bundle();
        args.putSerializable("selectedLanguage", language);
        args.putString("unicodeText", unicodeText);
        args.putString("defaultText", defaultText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        view =  layoutInflater.inflate(R.layout.be_fragment_recently_used_font, viewGroup, false);
        return view;
    }

    @Override
    public void setupContent() {
        initViews();
    }

    @Override
    public void initViews() {
        setupGrid();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        restoreState();
        createContentView(layoutInflater,viewGroup);
        setupContent();
        return view;
    }

    /**
     * Values set by newInstance take precedence; the bundle only fills fields that are still null.
     * For the listener the parent fragment is checked before the activity.
     */
    private void restoreState() {
        Bundle args = getArguments();
        if (args != null) {
            if (selectedLanguage == null) {
                selectedLanguage = (CustomFontLanguage) args.getSerializable("selectedLanguage");
            }
            if (unicodeText == null) {
                unicodeText = args.getString("unicodeText");
            }
            if (defaultText == null) {
                defaultText = args.getString("defaultText");
            }
        }
        if (listener == null) {
            if (getParentFragment() instanceof RecentFontListener) {
                listener = (RecentFontListener) getParentFragment();
            } else if (getActivity() instanceof RecentFontListener) {
                listener = (RecentFontListener) getActivity();
            }
        }
    }

    public interface RecentFontListener {
        void onFontListLoaded();

        void onFontSelected(CustomFont font);
    }

    /**
     * The font list comes from CustomFontsManager in the constructor and is not refreshed
     * afterwards. Each font's cell is built once and cached by its id, so its text, typeface and
     * indicators are set only on first display.
     */
    public static class FontFamilyAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public Context context;
        // mapping between global font id to view
        public HashMap<String, View> viewCache = new HashMap<>();
        public String unicodeText;
        public String defaultText;
        public CustomFontLanguage currentlySelectedLanguage;


        public ArrayList<CustomFont> fontFamilies;

        public FontFamilyAdapter(Context context,String unicodeText, String defaultText, CustomFontLanguage currentlySelectedLanguage) {

            this.context = context;
            this.unicodeText = unicodeText;
            this.defaultText = defaultText;
            this.currentlySelectedLanguage = currentlySelectedLanguage;

            this.inflater = LayoutInflater.from(context);

            CustomFontsManager manager = CustomFontsManager.getInstance(context, currentlySelectedLanguage);
            this.fontFamilies = manager.getRecentlyUsedFonts();
        }

        @Override
        public int getCount() {
            return fontFamilies.size();
        }

        @Override
        public Object getItem(int i) {
            return fontFamilies.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View viewRecycled, ViewGroup parent) {
            CustomFont fontFamily = fontFamilies.get(position);

            View view;

            if(viewCache.containsKey(fontFamily.getId())) {
                view = viewCache.get(fontFamily.getId());
            } else {
                view = inflater.inflate(R.layout.be_item_tv_select_font_family, parent, false);

                TextView tvDisplayText = view.findViewById(R.id.tvDisplayText);
                TextView tvFontFamilyName = view.findViewById(R.id.tvFontFamilyName);

                tvFontFamilyName.setText(fontFamily.getFontFamily());

                // The unicode logo is shown only for HINDI with a unicode-capable font and is
                // never explicitly hidden, so otherwise it keeps the layout's own visibility.
                if(currentlySelectedLanguage == CustomFontLanguage.HINDI && fontFamily.isUnicodeSupported()) {
                    view.findViewById(R.id.imgUnicodeLogo).setVisibility(View.VISIBLE);
                }

                if(fontFamily.isLocal()) {
                    view.findViewById(R.id.imgLocalFontIndicator).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.imgLocalFontIndicator).setVisibility(View.GONE);
                }


                // Fonts without unicode support preview defaultText; unicode-capable fonts preview
                // unicodeText, upper-cased when the font is upper-case only, so "abc" becomes
                // "ABC".
                String text = defaultText;
                if(fontFamily.isUnicodeSupported()) {
                    AppUtils.logDebug("Setting u value for " + fontFamily.getFontFamily() + " - (" + unicodeText + ")");
                    text = unicodeText;

                    // enable upper-case only option
                    if(fontFamily.isUpperCaseOnly()) {
                        // A fixed English locale keeps upper-casing from following device-specific
                        // rules such as the Turkish dotted i.
                        text = unicodeText.toUpperCase(AppUtils.getEnglishLocale());
                    }

                } else {
                    AppUtils.logDebug("Setting a value for " + fontFamily.getFontFamily() + " - (" + defaultText + ")");
                }


                tvDisplayText.setText(text);
                tvDisplayText.setTypeface(fontFamily.loadTypeface(context));
                
                viewCache.put(fontFamily.getId(), view);
            }

            return view;
        }
    }

}

/*
 * Edits the key colors and the top area of a custom keyboard theme. It offers a five-column grid
 * of key colors, a seek bar for top transparency, and a color seek bar with an icon for the top
 * color. Each control writes into the shared CustomThemeManager and then calls
 * host.refreshPreview(). onCreateView resolves the host, finds the views, runs bindListeners, and
 * only then builds the grid adapter. Item 0 of the grid opens a picker that derives lighter and
 * darker shades from the chosen color. Static indices on SimpleThemeEditorFragment record the grid
 * entry in use, with -1 meaning a custom color.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BECustomTextViewMainTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.views.BEColorSeekBar;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BECustomActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.CustomThemeManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.SimpleThemeEditorFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.adapters.KeyColorAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.adapters.SelectableColorAdapter;

import androidx.annotation.Nullable;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

public class KeyColorFragment extends Fragment {

    /**
     * Created in onCreateView after bindListeners; showKeyColorPicker's callback resets its
     * selection, so the grid must be built before a key color can be picked.
     */
    public KeyColorAdapter adapter;
    public Context context;
    public View rootView;
    public RecyclerView recyclerView;
    /**
     * Its listener ignores changes reported while isInitializing() is true.
     */
    public BEColorSeekBar topColorSeekBar;
    public SeekBar transparencySeekBar;
    public ImageView topColorIcon;
    public BECustomTextViewMainTitle transparencyValue;
    public SimpleThemeEditorFragment host;

    /**
     * Host and context are passed in and kept for the fragment's life, or after recreation restored
     * in onAttach (context) and onCreateView (host). The pickers, toasts and preview refreshes all
     * use them, so neither may be null.
     */
    @SuppressLint("ValidFragment")
    public KeyColorFragment(SimpleThemeEditorFragment simpleThemeEditorFragment, Context context2) {
        this.context = context2;
        this.host = simpleThemeEditorFragment;
    }

    public KeyColorFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context passed to the constructor wins; this only fills the gap left when the system
        // recreated the page through the no-argument constructor.
        if (this.context == null) {
            this.context = context;
        }
    }

    /**
     * Needs every view field found by onCreateView first, and a resolved host, because setProgress
     * below can already trigger a preview refresh.
     */
    @SuppressLint("WrongConstant")
    private void bindListeners() {
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                // The label shows the raw percentage, not the alpha derived from it.
                transparencyValue.setText(Integer.toString(i));
                // Converts the transparency percentage into an alpha value (0-255)
                CustomThemeManager.getInstance().getScheme().top_transparency = (255 * (100 - i)) / 100;
                // Integer division truncates: progress 40 gives 255*60/100 = 153, progress 33
                // gives 17085/100 = 170, 0 gives 255 and 100 gives 0. After the direct field
                // write, the raw percentage is also handed to setTopTransparency.
                CustomThemeManager.getInstance().setTopTransparency(i);
                host.refreshPreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The listener is attached first, so when this stored value differs from the bar's current
        // progress, onProgressChanged runs once and updates the label, the scheme and the preview.
        transparencySeekBar.setProgress(CustomThemeManager.getInstance().getSlotCountFromStore());
        // The icon opens the full picker for the same top color that the seek bar below adjusts.
        topColorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyColorFragment.this.showTopColorPicker();
            }
        });
        topColorSeekBar.setOnColorChangeListener(new BEColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int i, int i2, int i3) {
                // Changes made while the bar sets itself up are not written to the theme; only the
                // third value, i3, is used as the top color.
                if (!topColorSeekBar.isInitializing()) {
                    CustomThemeManager.getInstance().setTopColor(i3);
                    host.refreshPreview();
                }
            }
        });
    }

    @SuppressLint({"ResourceType"})
    public void showKeyColorPicker() {
        // Alpha is disabled, the dialog opens on a fixed starting color, and it offers the presets
        // color1 to color50, each resolved through this.context, which must therefore be non-null.
        ColorPickerDialog create = new ColorPickerDialog().withColor(-16711936).withAlphaEnabled(false).withPresets(ContextCompat.getColor(this.context, R.color.color1), ContextCompat.getColor(this.context, R.color.color2), ContextCompat.getColor(this.context, R.color.color3), ContextCompat.getColor(this.context, R.color.color4), ContextCompat.getColor(this.context, R.color.color5), ContextCompat.getColor(this.context, R.color.color6), ContextCompat.getColor(this.context, R.color.color7), ContextCompat.getColor(this.context, R.color.color8), ContextCompat.getColor(this.context, R.color.color9), ContextCompat.getColor(this.context, R.color.color10), ContextCompat.getColor(this.context, R.color.color11), ContextCompat.getColor(this.context, R.color.color12), ContextCompat.getColor(this.context, R.color.color13), ContextCompat.getColor(this.context, R.color.color14), ContextCompat.getColor(this.context, R.color.color15), ContextCompat.getColor(this.context, R.color.color16), ContextCompat.getColor(this.context, R.color.color17), ContextCompat.getColor(this.context, R.color.color18), ContextCompat.getColor(this.context, R.color.color19), ContextCompat.getColor(this.context, R.color.color20), ContextCompat.getColor(this.context, R.color.color21), ContextCompat.getColor(this.context, R.color.color22), ContextCompat.getColor(this.context, R.color.color23), ContextCompat.getColor(this.context, R.color.color24), ContextCompat.getColor(this.context, R.color.color25), ContextCompat.getColor(this.context, R.color.color26), ContextCompat.getColor(this.context, R.color.color27), ContextCompat.getColor(this.context, R.color.color28), ContextCompat.getColor(this.context, R.color.color29), ContextCompat.getColor(this.context, R.color.color30), ContextCompat.getColor(this.context, R.color.color31), ContextCompat.getColor(this.context, R.color.color32), ContextCompat.getColor(this.context, R.color.color33), ContextCompat.getColor(this.context, R.color.color34), ContextCompat.getColor(this.context, R.color.color35), ContextCompat.getColor(this.context, R.color.color36), ContextCompat.getColor(this.context, R.color.color37), ContextCompat.getColor(this.context, R.color.color38), ContextCompat.getColor(this.context, R.color.color39), ContextCompat.getColor(this.context, R.color.color40), ContextCompat.getColor(this.context, R.color.color41), ContextCompat.getColor(this.context, R.color.color42), ContextCompat.getColor(this.context, R.color.color43), ContextCompat.getColor(this.context, R.color.color44), ContextCompat.getColor(this.context, R.color.color45), ContextCompat.getColor(this.context, R.color.color46), ContextCompat.getColor(this.context, R.color.color47), ContextCompat.getColor(this.context, R.color.color48), ContextCompat.getColor(this.context, R.color.color49), ContextCompat.getColor(this.context, R.color.color50));
        create.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog colorPickerDialog, int i) {
                Toast.makeText(context, "Color Successfully Set", Toast.LENGTH_SHORT).show();
                // Two shades are derived from the picked color with factor 0.8: a blend toward
                // white and a darkened color. The functional font color is taken from the current
                // scheme instead of being derived.
                int blendWithWhite = AppUtils.blendWithWhite(i, 0.8f);
                int darkenColor = AppUtils.darkenColor(i, 0.8f);
                int functionalFont = CustomThemeManager.getInstance().scheme.getFunctionalFont();
                int darkenColor1 = AppUtils.darkenColor(i, 0.8f);
                int blendWithWhite1 = AppUtils.blendWithWhite(i, 0.8f);
                // A custom color matches no grid entry, so both static indices and the adapter
                // selection become -1, and the redraw removes any highlighted cell.
                SimpleThemeEditorFragment.fontColorIndex = -1;
                SimpleThemeEditorFragment.keyColorIndex=-1;
                adapter.selectedPosition=-1;
                adapter.notifyDataSetChanged();
                // setKeyColors receives, in order, the picked color, the white blend, the darkened
                // color, the current functional font color, the darkened color again and the white
                // blend again.
                CustomThemeManager.getInstance().setKeyColors(i, blendWithWhite, darkenColor, functionalFont, darkenColor1, blendWithWhite1);
                KeyColorFragment.this.host.refreshPreview();
            }
        });
        // Shown through the static BECustomActivity.instance's fragment manager, which must be set
        // when the picker opens.
        create.show(BECustomActivity.instance.getSupportFragmentManager(), "Key Color");
    }

    @SuppressLint({"ResourceType"})
    public void showTopColorPicker() {
        // Unlike the key picker, this one changes only the top color and leaves the grid selection
        // and the static indices alone.
        ColorPickerDialog create = new ColorPickerDialog().withColor(-16711936).withAlphaEnabled(false).withPresets(ContextCompat.getColor(this.context, R.color.color1), ContextCompat.getColor(this.context, R.color.color2), ContextCompat.getColor(this.context, R.color.color3), ContextCompat.getColor(this.context, R.color.color4), ContextCompat.getColor(this.context, R.color.color5), ContextCompat.getColor(this.context, R.color.color6), ContextCompat.getColor(this.context, R.color.color7), ContextCompat.getColor(this.context, R.color.color8), ContextCompat.getColor(this.context, R.color.color9), ContextCompat.getColor(this.context, R.color.color10), ContextCompat.getColor(this.context, R.color.color11), ContextCompat.getColor(this.context, R.color.color12), ContextCompat.getColor(this.context, R.color.color13), ContextCompat.getColor(this.context, R.color.color14), ContextCompat.getColor(this.context, R.color.color15), ContextCompat.getColor(this.context, R.color.color16), ContextCompat.getColor(this.context, R.color.color17), ContextCompat.getColor(this.context, R.color.color18), ContextCompat.getColor(this.context, R.color.color19), ContextCompat.getColor(this.context, R.color.color20), ContextCompat.getColor(this.context, R.color.color21), ContextCompat.getColor(this.context, R.color.color22), ContextCompat.getColor(this.context, R.color.color23), ContextCompat.getColor(this.context, R.color.color24), ContextCompat.getColor(this.context, R.color.color25), ContextCompat.getColor(this.context, R.color.color26), ContextCompat.getColor(this.context, R.color.color27), ContextCompat.getColor(this.context, R.color.color28), ContextCompat.getColor(this.context, R.color.color29), ContextCompat.getColor(this.context, R.color.color30), ContextCompat.getColor(this.context, R.color.color31), ContextCompat.getColor(this.context, R.color.color32), ContextCompat.getColor(this.context, R.color.color33), ContextCompat.getColor(this.context, R.color.color34), ContextCompat.getColor(this.context, R.color.color35), ContextCompat.getColor(this.context, R.color.color36), ContextCompat.getColor(this.context, R.color.color37), ContextCompat.getColor(this.context, R.color.color38), ContextCompat.getColor(this.context, R.color.color39), ContextCompat.getColor(this.context, R.color.color40), ContextCompat.getColor(this.context, R.color.color41), ContextCompat.getColor(this.context, R.color.color42), ContextCompat.getColor(this.context, R.color.color43), ContextCompat.getColor(this.context, R.color.color44), ContextCompat.getColor(this.context, R.color.color45), ContextCompat.getColor(this.context, R.color.color46), ContextCompat.getColor(this.context, R.color.color47), ContextCompat.getColor(this.context, R.color.color48), ContextCompat.getColor(this.context, R.color.color49), ContextCompat.getColor(this.context, R.color.color50));
        create.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog colorPickerDialog, int i) {
                Toast.makeText(context, "Color Successfully Set", Toast.LENGTH_SHORT).show();
                CustomThemeManager.getInstance().setTopColor(i);
                KeyColorFragment.this.host.refreshPreview();
            }
        });
        create.show(BECustomActivity.instance.getSupportFragmentManager(), "Top Color");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Pages sit in the activity's fragment manager, not a parent fragment's, so a recreated
        // page takes the activity's editor.
        if (host == null && getActivity() instanceof BECustomActivity) {
            host = ((BECustomActivity) getActivity()).themeFragment;
        }
        View inflate = layoutInflater.inflate(R.layout.be_simple_key_color_fragment, viewGroup, false);
        rootView = inflate;
        // The views must be found before bindListeners runs, since it dereferences every one of
        // them.
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_key_color);
        this.transparencyValue = (BECustomTextViewMainTitle) this.rootView.findViewById(R.id.text_top_transparency_value);
        this.transparencySeekBar = (SeekBar) this.rootView.findViewById(R.id.seekbar_top_transparency);
        this.topColorIcon = (ImageView) this.rootView.findViewById(R.id.iv_topcolor_icon);
        this.topColorSeekBar = (BEColorSeekBar) this.rootView.findViewById(R.id.sb_topcolor);
        bindListeners();
        // The grid is built from getKeyColorList() with getActivity() as its context, while the
        // pickers use the context given to the constructor.
        KeyColorAdapter keyColorAdapter = new KeyColorAdapter(getActivity(), CustomThemeManager.getInstance().getKeyColorList());
        this.adapter = keyColorAdapter;
        // Tapping position i above 0 stores i in fontColorIndex, clears keyColorIndex and applies
        // entry i; for example, position 4 leaves fontColorIndex at 4 and keyColorIndex at -1.
        keyColorAdapter.setOnItemSelectedListener(new SelectableColorAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                // The first item opens the custom color picker
                if (i == 0) {
                    showKeyColorPicker();
                    return;
                }
                SimpleThemeEditorFragment.fontColorIndex = i;
                SimpleThemeEditorFragment.keyColorIndex = -1;
                CustomThemeManager.getInstance().applyKeyColorIndex(i);
                host.refreshPreview();
            }
        });
        // Five spans in vertical orientation (1), not reversed; with each item taking one span, 12
        // key colors fill rows of 5, 5 and 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5, 1, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 1;
            }
        });
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setFocusable(false);
        return this.rootView;
    }
}

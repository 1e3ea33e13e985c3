/*
 * Lets the user set the colour of the key labels, either from a five-column grid of presets or
 * from a free colour-picker dialog. A picked colour is spread into two tints and two shades and
 * then stored in the CustomThemeManager singleton through setKeyLabelColors. A preset is applied
 * by its grid position through applyKeyLabelIndex. Each change records the choice in
 * SimpleThemeEditorFragment.bgImageIndex and asks the host editor to redraw its preview. The host
 * and context come from the two-argument constructor, or from the lifecycle callbacks when the
 * framework recreates the page.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BECustomActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.CustomThemeManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.SimpleThemeEditorFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.adapters.KeyLabelColorAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.adapters.SelectableColorAdapter;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

/**
 * Grid position 0 opens the picker, and every other position is applied as a preset.
 */
public class FontColorFragment extends Fragment {
    public Context context;
    public View rootView;

    /**
     * Created in onCreateView; the picker listener clears its selection, so the view must exist
     * before a colour is picked.
     */
    public KeyLabelColorAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Editor whose preview is redrawn after each change; it must be non-null by the time any item
     * is chosen.
     */
    public SimpleThemeEditorFragment host;


    /**
     * Stores the editor and context ahead of attach, and the adapter is later built with this
     * context.
     */
    @SuppressLint("ValidFragment")
    public FontColorFragment(SimpleThemeEditorFragment host, Context context) {
        this.context = context;
        this.host = host;
    }

    /**
     * Needed for framework recreation; onAttach and onCreateView then fill in the context and the
     * editor.
     */
    public FontColorFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context from the constructor wins; the attach context is used only when none was
        // given.
        if (this.context == null) {
            this.context = context;
        }
    }


    /**
     * Same dialog setup as the background colour page: starts on green, alpha off, with the fifty
     * presets color1 to color50 read through the stored context.
     */
    @SuppressLint("ResourceType")
    public void showColorPicker() {

        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();

        colorPickerDialog.withColor(Color.GREEN);
        colorPickerDialog.withAlphaEnabled(false);
        colorPickerDialog.withPresets(
                ContextCompat.getColor(context, R.color.color1),
                ContextCompat.getColor(context, R.color.color2),
                ContextCompat.getColor(context, R.color.color3),
                ContextCompat.getColor(context, R.color.color4),
                ContextCompat.getColor(context, R.color.color5),
                ContextCompat.getColor(context, R.color.color6),
                ContextCompat.getColor(context, R.color.color7),
                ContextCompat.getColor(context, R.color.color8),
                ContextCompat.getColor(context, R.color.color9),
                ContextCompat.getColor(context, R.color.color10),

                ContextCompat.getColor(context, R.color.color11),
                ContextCompat.getColor(context, R.color.color12),
                ContextCompat.getColor(context, R.color.color13),
                ContextCompat.getColor(context, R.color.color14),
                ContextCompat.getColor(context, R.color.color15),
                ContextCompat.getColor(context, R.color.color16),
                ContextCompat.getColor(context, R.color.color17),
                ContextCompat.getColor(context, R.color.color18),
                ContextCompat.getColor(context, R.color.color19),
                ContextCompat.getColor(context, R.color.color20),
                ContextCompat.getColor(context, R.color.color21),
                ContextCompat.getColor(context, R.color.color22),
                ContextCompat.getColor(context, R.color.color23),
                ContextCompat.getColor(context, R.color.color24),
                ContextCompat.getColor(context, R.color.color25),
                ContextCompat.getColor(context, R.color.color26),
                ContextCompat.getColor(context, R.color.color27),
                ContextCompat.getColor(context, R.color.color28),
                ContextCompat.getColor(context, R.color.color29),
                ContextCompat.getColor(context, R.color.color30),
                ContextCompat.getColor(context, R.color.color31),
                ContextCompat.getColor(context, R.color.color32),
                ContextCompat.getColor(context, R.color.color33),
                ContextCompat.getColor(context, R.color.color34),
                ContextCompat.getColor(context, R.color.color35),
                ContextCompat.getColor(context, R.color.color36),
                ContextCompat.getColor(context, R.color.color37),
                ContextCompat.getColor(context, R.color.color38),
                ContextCompat.getColor(context, R.color.color39),
                ContextCompat.getColor(context, R.color.color40),
                ContextCompat.getColor(context, R.color.color41),
                ContextCompat.getColor(context, R.color.color42),
                ContextCompat.getColor(context, R.color.color43),
                ContextCompat.getColor(context, R.color.color44),
                ContextCompat.getColor(context, R.color.color45),
                ContextCompat.getColor(context, R.color.color46),
                ContextCompat.getColor(context, R.color.color47),
                ContextCompat.getColor(context, R.color.color48),
                ContextCompat.getColor(context, R.color.color49),
                ContextCompat.getColor(context, R.color.color50)
        );

        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog dialog, int color) {

                // The toast is shown before the colour is stored.
                Toast.makeText(context, "Color Successfully Set", Toast.LENGTH_SHORT).show();
                // Set to -1 for a free colour, while a preset tap below stores its grid position
                // in this same field.
                SimpleThemeEditorFragment.bgImageIndex = -1;
                // Tints and shades come from AppUtils, with factors of 0.8 and 1 applied to the
                // same colour.
                int w1 = AppUtils.blendWithWhite(color, 0.8f);
                int b1 = AppUtils.darkenColor(color, 0.8f);

                int b2 = AppUtils.darkenColor(color, 1f);
                int w2 = AppUtils.blendWithWhite(color, 1f);

                // Clears the grid's highlight so no preset appears chosen once a free colour is in
                // use.
                adapter.selectedPosition = -1;
                adapter.notifyDataSetChanged();
                // Argument order is picked colour, w1, b1, picked colour again, b2, w2, the same
                // pattern as setCustomBackground on the background page.
                CustomThemeManager.getInstance().setKeyLabelColors(color, w1, b1, color, b2, w2);
                host.refreshPreview();
            }
        });
        // Needs the static BECustomActivity.instance to be set before the picker opens.
        colorPickerDialog.show(BECustomActivity.instance.getSupportFragmentManager(), "Font Color");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Pages sit in the activity's fragment manager, not a parent fragment's, so a recreated
        // page takes the activity's editor.
        if (host == null && getActivity() instanceof BECustomActivity) {
            // Falls back to the activity's editor only when none was passed in.
            host = ((BECustomActivity) getActivity()).themeFragment;
        }
        rootView = inflater.inflate(R.layout.be_simple_font_color_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_label_color);
        // Uses the stored context field, which the constructor or onAttach has set by the time the
        // view is created.
        adapter = new KeyLabelColorAdapter(context, CustomThemeManager.getInstance().getKeyLabelColorList());
        adapter.setOnItemSelectedListener(new SelectableColorAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Position 0 opens the picker, and nothing is applied until a colour is chosen.
                if (position == 0) {
                    showColorPicker();
                } else {
                    SimpleThemeEditorFragment.bgImageIndex = position;
                    // The grid position is passed unchanged as the preset index.
                    CustomThemeManager.getInstance().applyKeyLabelIndex(position);
                    host.refreshPreview();
                }

            }
        });

        // Five columns laid out top to bottom, not reversed.
        GridLayoutManager virticallayoutmanager = new GridLayoutManager(getActivity(), 5, RecyclerView.VERTICAL, false);

        virticallayoutmanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every cell takes one span, giving five swatches per row.
                return 1;
            }
        });

        recyclerView.setLayoutManager(virticallayoutmanager);

        recyclerView.setAdapter(adapter);
        // Keeps the grid itself out of focus handling; only its cells react to taps.
        recyclerView.setFocusable(false);

        return rootView;
    }
}

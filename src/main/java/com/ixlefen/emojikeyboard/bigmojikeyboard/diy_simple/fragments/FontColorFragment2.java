/*
 * Shows a five-column grid of function-key label colors, built from CustomThemeManager's list, and
 * writes the user's choice back to that shared manager before asking the host editor to redraw its
 * preview. Tapping item 0 opens a color picker dialog instead of applying an entry. A picked
 * custom color clears both the grid selection and the static keyColorIndex to -1, then stores the
 * raw color. Host and context come from the two-argument constructor, or after recreation from
 * onAttach and onCreateView. Both must be set before any tap or pick, since every path ends in
 * host.refreshPreview().
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BECustomActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.CustomThemeManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.SimpleThemeEditorFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.adapters.FuncKeyLabelColorAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.adapters.SelectableColorAdapter;

import androidx.annotation.Nullable;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

public class FontColorFragment2 extends Fragment {

    public RecyclerView recyclerView;
    /**
     * Set in onCreateView; the picker callback clears its selection, so it must exist before the
     * dialog can report a color.
     */
    public FuncKeyLabelColorAdapter adapter;
    public Context context;
    public View rootView;
    /**
     * Every selection and pick calls refreshPreview on this, so a null host there throws.
     */
    public SimpleThemeEditorFragment host;

    /**
     * Used by the system when it recreates the fragment; context is then taken up in onAttach
     * and host, from the activity's editor, in onCreateView.
     */
    public FontColorFragment2() {
    }

    @SuppressLint("ValidFragment")
    public FontColorFragment2(SimpleThemeEditorFragment simpleThemeEditorFragment, Context context2) {
        this.context = context2;
        this.host = simpleThemeEditorFragment;
    }

    @Override
    public void onAttach(Context context2) {
        super.onAttach(context2);
        // A context passed to the constructor wins; this only fills the gap left when the system
        // recreated the page through the no-argument constructor.
        if (this.context == null) {
            this.context = context2;
        }
    }

    @SuppressLint({"ResourceType"})
    public void showColorPicker() {
        // Alpha is disabled, the dialog opens on a fixed starting color, and it offers the presets
        // color1 to color50, each resolved through this.context, so the context must be non-null
        // by now.
        ColorPickerDialog create = new ColorPickerDialog().withColor(-16711936).withAlphaEnabled(false).withPresets(ContextCompat.getColor(this.context, R.color.color1), ContextCompat.getColor(this.context, R.color.color2), ContextCompat.getColor(this.context, R.color.color3), ContextCompat.getColor(this.context, R.color.color4), ContextCompat.getColor(this.context, R.color.color5), ContextCompat.getColor(this.context, R.color.color6), ContextCompat.getColor(this.context, R.color.color7), ContextCompat.getColor(this.context, R.color.color8), ContextCompat.getColor(this.context, R.color.color9), ContextCompat.getColor(this.context, R.color.color10), ContextCompat.getColor(this.context, R.color.color11), ContextCompat.getColor(this.context, R.color.color12), ContextCompat.getColor(this.context, R.color.color13), ContextCompat.getColor(this.context, R.color.color14), ContextCompat.getColor(this.context, R.color.color15), ContextCompat.getColor(this.context, R.color.color16), ContextCompat.getColor(this.context, R.color.color17), ContextCompat.getColor(this.context, R.color.color18), ContextCompat.getColor(this.context, R.color.color19), ContextCompat.getColor(this.context, R.color.color20), ContextCompat.getColor(this.context, R.color.color21), ContextCompat.getColor(this.context, R.color.color22), ContextCompat.getColor(this.context, R.color.color23), ContextCompat.getColor(this.context, R.color.color24), ContextCompat.getColor(this.context, R.color.color25), ContextCompat.getColor(this.context, R.color.color26), ContextCompat.getColor(this.context, R.color.color27), ContextCompat.getColor(this.context, R.color.color28), ContextCompat.getColor(this.context, R.color.color29), ContextCompat.getColor(this.context, R.color.color30), ContextCompat.getColor(this.context, R.color.color31), ContextCompat.getColor(this.context, R.color.color32), ContextCompat.getColor(this.context, R.color.color33), ContextCompat.getColor(this.context, R.color.color34), ContextCompat.getColor(this.context, R.color.color35), ContextCompat.getColor(this.context, R.color.color36), ContextCompat.getColor(this.context, R.color.color37), ContextCompat.getColor(this.context, R.color.color38), ContextCompat.getColor(this.context, R.color.color39), ContextCompat.getColor(this.context, R.color.color40), ContextCompat.getColor(this.context, R.color.color41), ContextCompat.getColor(this.context, R.color.color42), ContextCompat.getColor(this.context, R.color.color43), ContextCompat.getColor(this.context, R.color.color44), ContextCompat.getColor(this.context, R.color.color45), ContextCompat.getColor(this.context, R.color.color46), ContextCompat.getColor(this.context, R.color.color47), ContextCompat.getColor(this.context, R.color.color48), ContextCompat.getColor(this.context, R.color.color49), ContextCompat.getColor(this.context, R.color.color50));
          create.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog colorPickerDialog, int i) {
                Toast.makeText(FontColorFragment2.this.context, "Color Successfully Set", Toast.LENGTH_SHORT).show();
                // A custom color matches no grid cell, so the static index and the adapter's
                // selection both become -1, and the redraw removes the highlight from whatever
                // cell was chosen.
                SimpleThemeEditorFragment.keyColorIndex = -1;
                FontColorFragment2.this.adapter.selectedPosition=-1;
                FontColorFragment2.this.adapter.notifyDataSetChanged();
                // The color is stored before the refresh so the preview reads the new value.
                CustomThemeManager.getInstance().setFuncKeyLabelColor(i);
                FontColorFragment2.this.host.refreshPreview();
            }
        });
        // The dialog goes through the static BECustomActivity.instance's fragment manager rather
        // than this fragment's, so that static must be set when the picker opens.
        create.show(BECustomActivity.instance.getSupportFragmentManager(), "Bg Color");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Pages sit in the activity's fragment manager, not a parent fragment's, so a recreated
        // page takes the activity's editor.
        if (host == null && getActivity() instanceof BECustomActivity) {
            host = ((BECustomActivity) getActivity()).themeFragment;
        }
        View inflate = layoutInflater.inflate(R.layout.be_simple_function_font_color_fragment, viewGroup, false);
        this.rootView = inflate;
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_func_label_color);
        // The adapter is rebuilt from the manager's current list each time the view is created.
        FuncKeyLabelColorAdapter funcKeyLabelColorAdapter = new FuncKeyLabelColorAdapter(this.context, CustomThemeManager.getInstance().getFuncKeyLabelColorList());
        this.adapter = funcKeyLabelColorAdapter;
        funcKeyLabelColorAdapter.setOnItemSelectedListener(new SelectableColorAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int keyLabelColor) {
                // The first item opens the custom color picker
                if (keyLabelColor == 0) {
                    FontColorFragment2.this.showColorPicker();
                    return;
                }
                // Any other position is stored both in the static index and through
                // applyFuncKeyLabelIndex; tapping position 3, for example, leaves keyColorIndex at
                // 3.
                SimpleThemeEditorFragment.keyColorIndex = keyLabelColor;
                CustomThemeManager.getInstance().applyFuncKeyLabelIndex(keyLabelColor);
                FontColorFragment2.this.host.refreshPreview();
            }
        });
        // Five spans in vertical orientation (1), not reversed; with each item taking one span, 12
        // items fill rows of 5, 5 and 2.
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

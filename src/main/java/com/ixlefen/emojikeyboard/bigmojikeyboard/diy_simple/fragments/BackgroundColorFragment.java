/*
 * Lets the user pick a solid keyboard background colour, from a five-column grid of preset
 * swatches or from a free colour-picker dialog. Both routes turn off the image background, switch
 * the shared scheme to a solid background and hide the image tab's "in use" marker held in
 * BackgroundImageFragment.selectorUseView. They then write the colour into the CustomThemeManager
 * singleton and ask the host editor to redraw its preview. The editor and context come from the
 * two-argument constructor, or are filled in from the lifecycle callbacks when the framework
 * recreates the page with the no-argument constructor.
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
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.adapters.SelectableColorAdapter;

import adapters.BackgroundColorAdapter;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

/**
 * One page of the simple theme editor. The grid's position 0 opens the picker, and every other
 * position is applied as a stored preset.
 */
public class BackgroundColorFragment extends Fragment {
    public Context context;
    public View rootView;
    /**
     * Set in onCreateView and read by the picker listener, so the picker must not fire before the
     * view exists.
     */
    public BackgroundColorAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Editor whose refreshPreview() is called after each change; a null host makes those calls
     * throw.
     */
    public SimpleThemeEditorFragment host;


    /**
     * Used when the editor builds its pages; keeps the editor and context ready before attach.
     */
    public BackgroundColorFragment(SimpleThemeEditorFragment host, Context context) {
        this.context = context;
        this.host = host;
    }

    /**
     * Needed by the framework to recreate the page; host and context are then filled in by
     * onAttach and onCreateView.
     */
    public BackgroundColorFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps a context passed to the constructor and only falls back to the attach context when
        // none was given.
        if (this.context == null) {
            this.context = context;
        }
    }

    /**
     * Builds and shows the free-colour dialog; the listener below applies the chosen colour.
     */
    @SuppressLint("ResourceType")
    public void showColorPicker() {

        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();

        // The dialog opens on green with alpha turned off, so every picked colour is opaque.
        colorPickerDialog.withColor(Color.GREEN);
        colorPickerDialog.withAlphaEnabled(false);
        // Fifty preset swatches, read in order from the resources color1 to color50 through the
        // stored context, which must be non-null here.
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
                // Derives two tints and two shades of the picked colour through AppUtils; each
                // helper gets the same colour with a factor of 0.8 or 1.
                int w1 = AppUtils.blendWithWhite(color, 0.8f);
                int b1 = AppUtils.darkenColor(color, 0.8f);

                int b2 = AppUtils.darkenColor(color, 1f);
                int w2 = AppUtils.blendWithWhite(color, 1f);

                // Turns off the image flag and sets the scheme to solid before storing the colour,
                // so the preview does not keep showing a picture.
                CustomThemeManager.getInstance().setHasImage(false);
                CustomThemeManager.getInstance().getScheme().background.setBackgroundSolid();
                // The marker is static and null until the image tab builds its view; any exception
                // from that call is swallowed so the colour still gets applied.
                try {
                    // the image tab's view may not have been created yet
                    BackgroundImageFragment.selectorUseView.setVisibility(View.GONE);
                } catch (Exception e) {

                }
                // Sets the stored preset index and the adapter's selection to -1, and
                // notifyDataSetChanged redraws the grid, so no preset cell stays highlighted once
                // a free colour is in use.
                SimpleThemeEditorFragment.bgColorIndex = -1;
                adapter.selectedPosition = -1;
                adapter.notifyDataSetChanged();
                // Argument order is picked colour, w1, b1, picked colour again, b2, w2; the picked
                // colour fills both the first and the fourth slot.
                CustomThemeManager.getInstance().setCustomBackground(color, w1, b1, color, b2, w2);
                host.refreshPreview();

                Toast.makeText(context, "Color Successfully Set", Toast.LENGTH_SHORT).show();

            }
        });
        // Shown through the static BECustomActivity.instance, so that activity must have set its
        // instance before the picker opens.
        colorPickerDialog.show(BECustomActivity.instance.getSupportFragmentManager(), "Bg Color");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Pages sit in the activity's fragment manager, not a parent fragment's, so a recreated
        // page takes the activity's editor.
        if (host == null && getActivity() instanceof BECustomActivity) {
            // Same fallback for the editor as in the sibling pages: it only runs when no editor
            // was passed in and the activity is a BECustomActivity.
            host = ((BECustomActivity) getActivity()).themeFragment;
        }
        rootView = inflater.inflate(R.layout.be_simple_bg_color_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_background_color);
        // Grid entries come from the manager's background list.
        adapter = new BackgroundColorAdapter(this.getActivity(), CustomThemeManager.getInstance().getBackgroundList());
        adapter.setOnItemSelectedListener(new SelectableColorAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Position 0 is the picker entry; it opens the dialog and changes nothing until a
                // colour is chosen.
                if (position == 0) {
                    showColorPicker();
                } else {
                    // Same image-off, solid-scheme and marker-hiding steps as the picker path, so
                    // both routes leave the theme in one state.
                    CustomThemeManager.getInstance().setHasImage(false);
                    CustomThemeManager.getInstance().getScheme().background.setBackgroundSolid();
                    try {
                        // the image tab's view may not have been created yet
                        BackgroundImageFragment.selectorUseView.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                    // The adapter position is passed as-is, both as the stored index and as the
                    // index given to applyBackgroundIndex.
                    SimpleThemeEditorFragment.bgColorIndex = position;
                    CustomThemeManager.getInstance().applyBackgroundIndex(position);
                    host.refreshPreview();
                }

            }
        });
        // Five columns laid out top to bottom, not reversed.
        GridLayoutManager virticallayoutmanager = new GridLayoutManager(getActivity(), 5, RecyclerView.VERTICAL, false);

        virticallayoutmanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every cell takes one span, so each row holds exactly five swatches.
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

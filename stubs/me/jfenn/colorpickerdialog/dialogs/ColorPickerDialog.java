// Stand-in for ColorPickerDialog (me.jfenn.colorpickerdialog, not on Maven Central): a DialogFragment with
// preset swatches and R/G/B(/A) sliders over a preview; OK hands the picked colour to the listener.
package me.jfenn.colorpickerdialog.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

public class ColorPickerDialog extends DialogFragment {
    private int color = Color.BLACK;
    private int[] presets = new int[0];
    private boolean alphaEnabled = true;
    private OnColorPickedListener<ColorPickerDialog> listener;

    public ColorPickerDialog withColor(int color) { this.color = color; return this; }

    public ColorPickerDialog withPresets(int... presets) { this.presets = presets; return this; }

    public ColorPickerDialog withAlphaEnabled(boolean enabled) { alphaEnabled = enabled; return this; }

    public ColorPickerDialog withListener(OnColorPickedListener<ColorPickerDialog> listener) {
        this.listener = listener;
        return this;
    }

    public int getColor() { return color; }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        if (!alphaEnabled) color |= 0xFF000000;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(size / 2, size / 2, size / 2, 0);
        final View preview = new View(context);
        preview.setBackgroundColor(color);
        root.addView(preview, new LinearLayout.LayoutParams(-1, size));
        final SeekBar[] bars = new SeekBar[alphaEnabled ? 4 : 3];
        int[] shifts = {16, 8, 0, 24};
        for (int i = 0; i < bars.length; i++) {
            final int shift = shifts[i];
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setProgress((color >>> shift) & 0xFF);
            bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                    color = (color & ~(0xFF << shift)) | (value << shift);
                    preview.setBackgroundColor(color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) { }

                @Override
                public void onStopTrackingTouch(SeekBar bar) { }
            });
            root.addView(bars[i]);
        }
        LinearLayout row = null;
        for (int i = 0; i < presets.length; i++) {
            if (i % 6 == 0) {
                row = new LinearLayout(context);
                root.addView(row);
            }
            final int preset = alphaEnabled ? presets[i] : presets[i] | 0xFF000000;
            View swatch = new View(context);
            swatch.setBackgroundColor(preset);
            swatch.setOnClickListener(v -> {
                for (int b = 0; b < bars.length; b++) bars[b].setProgress((preset >>> shifts[b]) & 0xFF);
                color = preset;
                preview.setBackgroundColor(color);
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(4, 4, 4, 4);
            row.addView(swatch, lp);
        }
        android.widget.ScrollView scroll = new android.widget.ScrollView(context);
        scroll.addView(root);
        // One page of sliders and swatches here, unlike the library's dialog, which switches
        // between picker tabs such as RGB, HSV and presets.
        return new AlertDialog.Builder(context)
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (listener != null) listener.onColorPicked(this, color);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}

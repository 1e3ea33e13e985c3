// Stand-in for ChipCloud (com.adroitandroid.chipcloud, not on Maven Central): a FlowLayout of toggle chips
// built from labels; in SINGLE mode one chip is selected at a time, and selecting one reports its index.
package com.adroitandroid.chipcloud;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class ChipCloud extends FlowLayout {
    public enum Mode { SINGLE, MULTI, REQUIRED, NONE }

    private Mode mode = Mode.SINGLE;
    private ChipListener listener;

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setChipSelected(TextView chip, boolean selected) {
        chip.setSelected(selected);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(chip.getTextSize());
        // The selected and unselected colours are fixed in this stub, whereas the ChipCloud
        // library takes them from its Configure builder.
        bg.setColor(selected ? 0xFF3F51B5 : 0xFFE0E0E0);
        chip.setBackground(bg);
        chip.setTextColor(selected ? Color.WHITE : Color.BLACK);
    }

    private void addChips(String[] labels, boolean allCaps, int textSize, Typeface typeface) {
        removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            final int index = i;
            final TextView chip = new TextView(getContext());
            chip.setText(labels[i]);
            chip.setAllCaps(allCaps);
            chip.setGravity(android.view.Gravity.CENTER);
            if (textSize > 0) chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (typeface != null) chip.setTypeface(typeface);
            int pad = (int) chip.getTextSize();
            chip.setPadding(pad, pad / 2, pad, pad / 2);
            setChipSelected(chip, false);
            chip.setOnClickListener(v -> {
                if (mode == Mode.NONE) return;
                boolean select = !chip.isSelected() || mode == Mode.REQUIRED;
                if (mode != Mode.MULTI) {
                    for (int c = 0; c < getChildCount(); c++) setChipSelected((TextView) getChildAt(c), false);
                }
                setChipSelected(chip, select);
                // Only selection is reported here, so a chip switched off gives no callback. The
                // ChipCloud library also tells its listener when a chip is deselected.
                if (select && listener != null) listener.chipSelected(index);
            });
            addView(chip);
        }
    }

    public static class Configure {
        private ChipCloud chipCloud;
        private String[] labels = new String[0];
        private Mode mode;
        private boolean allCaps;
        private FlowLayout.Gravity gravity;
        private int textSize = -1, verticalSpacing = -1, minHorizontalSpacing = -1;
        private Typeface typeface;
        private ChipListener chipListener;

        public Configure chipCloud(ChipCloud chipCloud) { this.chipCloud = chipCloud; return this; }

        public Configure labels(String[] labels) { this.labels = labels; return this; }

        public Configure mode(Mode mode) { this.mode = mode; return this; }

        public Configure allCaps(boolean allCaps) { this.allCaps = allCaps; return this; }

        public Configure gravity(FlowLayout.Gravity gravity) { this.gravity = gravity; return this; }

        public Configure textSize(int px) { this.textSize = px; return this; }

        public Configure verticalSpacing(int px) { this.verticalSpacing = px; return this; }

        public Configure minHorizontalSpacing(int px) { this.minHorizontalSpacing = px; return this; }

        public Configure typeface(Typeface typeface) { this.typeface = typeface; return this; }

        public Configure chipListener(ChipListener listener) { this.chipListener = listener; return this; }

        public void build() {
            if (mode != null) chipCloud.mode = mode;
            if (gravity != null) chipCloud.gravity = gravity;
            if (verticalSpacing >= 0) chipCloud.verticalSpacing = verticalSpacing;
            if (minHorizontalSpacing >= 0) chipCloud.minHorizontalSpacing = minHorizontalSpacing;
            chipCloud.listener = chipListener;
            chipCloud.addChips(labels, allCaps, textSize, typeface);
        }
    }
}

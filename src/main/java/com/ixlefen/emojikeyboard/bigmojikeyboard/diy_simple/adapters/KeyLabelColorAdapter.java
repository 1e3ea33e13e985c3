/*
 * Colour-choice adapter for BECustomKeyLabelColors entries, passing each entry's baseColor and
 * baseFontColor to SelectableColorAdapter. The checked slot is read once, at construction, from
 * SimpleThemeEditorFragment.bgImageIndex, so later changes to that index do not move the check.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.adapters;

import android.content.Context;

import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BECustomKeyLabelColors;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.SimpleThemeEditorFragment;

import java.util.List;

public class KeyLabelColorAdapter extends SelectableColorAdapter<BECustomKeyLabelColors> {

    public KeyLabelColorAdapter(Context context, List<BECustomKeyLabelColors> items) {
        super(context, items);
        selectedPosition = SimpleThemeEditorFragment.bgImageIndex;
    }

    @Override
    public int getBaseColor(BECustomKeyLabelColors customColors) {
        return customColors.baseColor;
    }

    @Override
    public int getBaseFontColor(BECustomKeyLabelColors customColors) {
        return customColors.baseFontColor;
    }

}

/*
 * Colour-choice adapter for BECustomKeyColors entries, passing each entry's baseColor and
 * baseFontColor to SelectableColorAdapter. The checked slot is read once, at construction, from
 * SimpleThemeEditorFragment.fontColorIndex, and later changes to that index don't move the check.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.adapters;

import android.content.Context;

import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BECustomKeyColors;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.SimpleThemeEditorFragment;

import java.util.List;

public class KeyColorAdapter extends SelectableColorAdapter<BECustomKeyColors> {

    public KeyColorAdapter(Context context, List<BECustomKeyColors> items) {
        super(context, items);
        selectedPosition = SimpleThemeEditorFragment.fontColorIndex;
    }

    @Override
    public int getBaseColor(BECustomKeyColors customColors) {
        return customColors.baseColor;
    }

    @Override
    public int getBaseFontColor(BECustomKeyColors customColors) {
        return customColors.baseFontColor;
    }

}

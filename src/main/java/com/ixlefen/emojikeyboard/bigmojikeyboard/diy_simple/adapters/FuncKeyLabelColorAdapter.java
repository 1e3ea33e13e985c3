/*
 * Colour-choice adapter for BECustomFuncKeyLabelColors entries: each swatch is the entry's
 * baseColor, and getBaseFontColor always returns 0. The checked slot is read once, at
 * construction, from SimpleThemeEditorFragment.keyColorIndex, so later changes to that index don't
 * move the check.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.adapters;

import android.content.Context;

import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BECustomFuncKeyLabelColors;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.SimpleThemeEditorFragment;

import java.util.List;

public class FuncKeyLabelColorAdapter extends SelectableColorAdapter<BECustomFuncKeyLabelColors> {

    public FuncKeyLabelColorAdapter(Context context, List<BECustomFuncKeyLabelColors> items) {
        super(context, items);
        selectedPosition = SimpleThemeEditorFragment.keyColorIndex;
    }

    @Override
    public int getBaseColor(BECustomFuncKeyLabelColors customColors) {
        return customColors.baseColor;
    }

    @Override
    public int getBaseFontColor(BECustomFuncKeyLabelColors customColors) {
        return 0;
    }

}

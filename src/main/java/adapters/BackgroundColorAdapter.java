/*
 * Provides SelectableColorAdapter with the two colours of each BECustomBackground swatch. It
 * starts the selection at the theme editor's stored background index, so the swatch chosen before
 * is marked when the list is built again.
 */
package adapters;

import android.content.Context;

import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BECustomBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.SimpleThemeEditorFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.adapters.SelectableColorAdapter;

import java.util.List;

/** The simple theme editor's background colour swatches (BackgroundColorFragment), like KeyColorAdapter. */
public class BackgroundColorAdapter extends SelectableColorAdapter<BECustomBackground> {

    public BackgroundColorAdapter(Context context, List<BECustomBackground> items) {
        super(context, items);
        // Copied once, at construction, from the editor's static index.
        selectedPosition = SimpleThemeEditorFragment.bgColorIndex;
    }

    @Override
    public int getBaseColor(BECustomBackground background) {
        return background.baseColor;
    }

    @Override
    public int getBaseFontColor(BECustomBackground background) {
        return background.baseFontColor;
    }
}

/*
 * Orders sticker add-ons with nulls last and the DEFAULT_INDEX entry ahead of all others. The rest
 * go by ascending index (3 before 5), and equal indexes by file modification time, newest first.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

public class StickerAddOnComparator implements Serializable, Comparator<StickerAddOn> {
    public static final long serialVersionUID = 1276823L;

    public StickerAddOnComparator() {
        // Sets a system property every time an instance is built, changing a setting for the whole
        // process rather than just this comparator.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    }

    @Override
    public int compare(StickerAddOn addon1, StickerAddOn addon2) {
        if ((addon1 == null) && (addon2 == null))
            return 0;
        if (addon1 == null){
            return 1;
        }
        else if (addon2 == null)
            return -1;

        if (addon1.getIndex() == addon2.getIndex()) {

            return Long.compare(new File(addon2.getFilePath()).lastModified(), new File(addon1.getFilePath()).lastModified());

        } else if (addon1.getIndex() == StickerAddOn.DEFAULT_INDEX)
            return -1;
        else if (addon2.getIndex() == StickerAddOn.DEFAULT_INDEX)
            return 1;
        else
            return addon1.getIndex() - addon2.getIndex();
    }
}

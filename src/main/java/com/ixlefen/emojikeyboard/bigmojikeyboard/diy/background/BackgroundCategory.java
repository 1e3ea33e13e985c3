/*
 * Holds one named group of background themes; the themes list starts empty and
 * BackgroundCategoryAdapter turns each group into one row.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.background;

import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEBackgroundThemeModel;

import java.util.ArrayList;
import java.util.List;

public class BackgroundCategory {
    public String label;
    public String name;
    public List<BEBackgroundThemeModel> themes = new ArrayList();
}

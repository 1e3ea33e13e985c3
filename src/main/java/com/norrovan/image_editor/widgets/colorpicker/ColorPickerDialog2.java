package com.norrovan.image_editor.widgets.colorpicker;

import com.norrovan.image_editor.editor.Editor;

import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The editor's colour picker: the AmbilWarna dialog opened over the editor's activity, plus the colours last
 * picked (recent list, newest first) and the last saved one.
 */
public class ColorPickerDialog2 extends AmbilWarnaDialog {

    private static final int MAX_RECENT = 10;
    public static final ArrayList<Integer> recentColors = new ArrayList<>();
    public static int selectedColor;

    public ColorPickerDialog2(Editor editor, int color, boolean supportsAlpha, OnAmbilWarnaListener listener) {
        super(editor.getParentActivity(), color, supportsAlpha, listener);
    }

    public static void addToRecentColors(int color) {
        recentColors.remove(Integer.valueOf(color));
        recentColors.add(0, color);
        if (recentColors.size() > MAX_RECENT) recentColors.remove(MAX_RECENT);
    }

    public static void saveSelectedColor(int color) {
        selectedColor = color;
        addToRecentColors(color);
    }
}

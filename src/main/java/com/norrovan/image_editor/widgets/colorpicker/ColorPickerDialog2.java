/*
 * Builds the AmbilWarna colour dialog from an Editor rather than a Context, taking the editor's
 * parent activity as the dialog's context. The picked colour reaches the caller only through the
 * listener passed in.
 */
package com.norrovan.image_editor.widgets.colorpicker;

import com.norrovan.image_editor.editor.Editor;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The editor's colour picker: the AmbilWarna dialog opened over the editor's activity. Nothing reads back the
 * colours the editor reports as picked or saved, so they are not kept.
 */
public class ColorPickerDialog2 extends AmbilWarnaDialog {

    public ColorPickerDialog2(Editor editor, int color, boolean supportsAlpha, OnAmbilWarnaListener listener) {
        super(editor.getParentActivity(), color, supportsAlpha, listener);
    }

    public static void addToRecentColors(int color) {
    }

    public static void saveSelectedColor(int color) {
    }
}

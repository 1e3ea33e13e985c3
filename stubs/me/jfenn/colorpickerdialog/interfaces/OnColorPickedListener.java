// Stand-in for ColorPickerDialog's listener (me.jfenn.colorpickerdialog, not on Maven Central).
package me.jfenn.colorpickerdialog.interfaces;

public interface OnColorPickedListener<T> {
    void onColorPicked(T pickerView, int color);
}

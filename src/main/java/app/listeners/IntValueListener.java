/*
 * Callback contract with separate notifications for an int value changing and being selected.
 */
package app.listeners;

public interface IntValueListener {

    void onValueChanged(int newValue);

    void onValueSelected(int value);
}

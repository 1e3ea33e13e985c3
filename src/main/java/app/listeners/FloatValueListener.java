/*
 * Callback contract that receives one new float value when it changes.
 */
package app.listeners;

public interface FloatValueListener {

    void onFloatValueChanged(float value);

}

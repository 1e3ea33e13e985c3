/*
 * Holds a Celsius reading with its derived Fahrenheit value, recomputed whenever Celsius is set
 * through the one-argument constructor or the setter.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.boost;

public class Temperature
{

    private float celsius;
    private float fahrenheit;

    public Temperature()
    {
        super();
    }

    public Temperature(float celsius)
    {
        super();
        this.celsius = celsius;
        updateFahrenheit();
    }

    public void updateFahrenheit()
    {
        // For example 100 gives 100 * 9 / 5 + 32 = 212; the no-argument constructor skips this and
        // leaves both fields 0.
        fahrenheit = (celsius * 9 / 5) + 32;
    }


    public float getCelsius() {
        return celsius;
    }

    public float getFahrenheit()
    {
        return fahrenheit;
    }

    public void setCelsius(float celsius)
    {
        this.celsius = celsius;
        updateFahrenheit();
    }

}

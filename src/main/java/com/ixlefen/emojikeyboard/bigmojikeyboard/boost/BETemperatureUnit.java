/*
 * The two units a temperature can be displayed in.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.boost;

public enum BETemperatureUnit {
    CELSIUS,
    FAHRENHEIT
}

/*
 * Gives the CPU cooler a temperature in degrees, read from one line of a system file.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.boost;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the CPU temperature for the CPU cooler from the first thermal zone, which reports
 * millidegrees Celsius on most devices.
 */
public class SensorReader {
    public static Temperature readTemperature() throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/thermal/thermal_zone0/temp"))) {
            float value = Float.parseFloat(reader.readLine().trim());
            // Readings above 1000 count as millidegrees: 45000 becomes 45.0 while 45 stays 45; an
            // empty file makes readLine null and trim throws.
            return new Temperature(value > 1000 ? value / 1000 : value);
        }
    }
}

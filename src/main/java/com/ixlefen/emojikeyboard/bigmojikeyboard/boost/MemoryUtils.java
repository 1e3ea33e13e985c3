/*
 * Reads system memory figures and turns byte counts into a value plus a unit. getMemoryInfo fills
 * an ActivityManager.MemoryInfo, or returns null when no ActivityManager exists. formatBytes picks
 * the largest binary unit, from B up to TB, whose scaled magnitude is at least 1.
 * FormattedSize.format2 then renders that value with up to two decimals.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.boost;

import android.app.ActivityManager;
import android.content.Context;

import java.text.DecimalFormat;

public class MemoryUtils {
    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == activityManager) {
            return null;
        }
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static class FormattedSize {
        public String unit;
        /**
         * Keeps the unscaled byte count next to the scaled value.
         */
        public double bytes;
        public double value;

        public String format2(String space) {
            StringBuilder name = new StringBuilder();
            // "#.##" trims trailing zeros, e.g. 1.5 gives "1.5", 2.0 gives "2" and 2.456 gives
            // "2.46".
            DecimalFormat str = new DecimalFormat("#.##");

            name.append(str.format(this.value));
            name.append(space);
            name.append(unit);

            return name.toString();
        }
    }

    /**
     * Units step by 1024, and the test uses the absolute value so negative sizes scale too. For
     * example, 1536 gives 1.5 KB and -3221225472 gives -3 GB.
     */
    public static FormattedSize formatBytes(double size) {
        double bytesKb = size / (1024);
        double bytesMb = size / (1024 * 1024);
        double bytesGb = size / (1024 * 1024 * 1024);
        // Long constants are needed here because 1024 to the fourth power overflows int, while the
        // smaller products fit.
        double bytesTb = size / (1024L * 1024L * 1024L * 1024L);

        FormattedSize formattedSize = new FormattedSize();
        formattedSize.bytes = size;

        String s;

        if (Math.abs(bytesTb) >= 1) {
            s = "TB";
            formattedSize.value = bytesTb;
        } else if (Math.abs(bytesGb) >= 1) {
            s = "GB";
            formattedSize.value = bytesGb;
        } else if (Math.abs(bytesMb) >= 1) {
            s = "MB";
            formattedSize.value = bytesMb;
        } else if (Math.abs(bytesKb) >= 1) {
            s = "KB";
            formattedSize.value = bytesKb;
        } else {
            s = "B";
            formattedSize.value = size;
        }

        formattedSize.unit = s;

        return formattedSize;
    }
}

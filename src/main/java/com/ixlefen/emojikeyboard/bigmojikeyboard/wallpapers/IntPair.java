/*
 * Holds a mutable pair of ints, along with three static strings that the pair itself never uses.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers;

public class IntPair {

    public static String dataPrimary = "mydata";
    public static String dataSecondary = "mydata1";
    public static String dataTertiary = "mydata2";

    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}

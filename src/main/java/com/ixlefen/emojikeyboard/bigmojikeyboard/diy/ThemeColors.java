/*
 * Builds the default palette from six color resources plus a trailing -111 marker, and turns such
 * a list into an int array without the marker, so seven entries become six colors.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy;

import android.content.Context;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ThemeColors {


    public static ArrayList<Integer> getDefaultColors(Context mContext) {
        ArrayList<Integer> defaultList = new ArrayList<>();
        defaultList.add(mContext.getResources().getColor(R.color.def_rgb_1));
        defaultList.add(mContext.getResources().getColor(R.color.def_rgb_2));
        defaultList.add(mContext.getResources().getColor(R.color.def_rgb_3));
        defaultList.add(mContext.getResources().getColor(R.color.def_rgb_4));
        defaultList.add(mContext.getResources().getColor(R.color.def_rgb_5));
        defaultList.add(mContext.getResources().getColor(R.color.def_rgb_6));
        // toIntArray strips this marker value.
        defaultList.add(-111);
        return defaultList;
    }

    public static int[] toIntArray(ArrayList<Integer> list) {
        int[] ret = new int[list.size()];
        // Every element is copied first and the last slot is trimmed afterwards; an empty list
        // fails at list.get(-1).
        for (int i = 0; i < ret.length; i++) ret[i] = list.get(i);

        // drop the trailing -111 marker entry
        if (list.get(list.size() - 1) == -111) {
            ret = Arrays.copyOf(ret, ret.length - 1);
        }

        return ret;
    }
}

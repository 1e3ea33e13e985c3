// Stand-in for Google's flexbox AlignItems constants (not served here).
package com.google.android.flexbox;

public interface AlignItems {
    int FLEX_START = 0, FLEX_END = 1, CENTER = 2, BASELINE = 3, STRETCH = 4;
}

// Stand-in for Google's flexbox FlexWrap constants (not served here).
package com.google.android.flexbox;

public interface FlexWrap {
    int NOWRAP = 0, WRAP = 1;
}

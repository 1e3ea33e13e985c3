// Stand-in for Google's flexbox FlexDirection constants (not served here).
package com.google.android.flexbox;

public interface FlexDirection {
    int ROW = 0;
}

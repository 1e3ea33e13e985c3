// Stand-in for Google's flexbox AlignItems constants (not served here).
package com.google.android.flexbox;

public interface AlignItems {
    int STRETCH = 4;
}

// Stand-in for ChipCloud's ChipListener (com.adroitandroid.chipcloud, not on Maven Central).
package com.adroitandroid.chipcloud;

public interface ChipListener {
    void chipSelected(int index);
}

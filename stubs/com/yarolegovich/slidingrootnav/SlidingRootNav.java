// Stand-in for SlidingRootNav (com.yarolegovich.slidingrootnav, not on Maven Central): the injected drawer.
package com.yarolegovich.slidingrootnav;

public interface SlidingRootNav {
    boolean isMenuOpened();

    void openMenu();

    void closeMenu();
}

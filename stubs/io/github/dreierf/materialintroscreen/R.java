// Stand-in for material-intro-screen's R (io.github.dreierf.materialintroscreen, not on Maven Central): the
// app's Parallax* views read the parallax factor through it under its obfuscated names (styleable en, index
// fn); the attribute itself is declared in the app's res/values/attrs_materialintro.xml.
package io.github.dreierf.materialintroscreen;

public final class R {
    public static final class styleable {
        public static final int[] en = {com.ixlefen.emojikeyboard.bigmojikeyboard.R.attr.materialintro_parallaxFactor};
        public static final int fn = 0;
    }
}

// Stand-in for AndroidPhotoFilters' SampleFilters (the app's renamed copy `effects.FilterFactory`; not on
// Maven Central): the sixteen named colour presets the app offers.
package effects;

import android.content.Context;

import filters.Filter;

public class FilterFactory {
    /**
     * Each preset here is a single saturation, contrast, brightness and tint setting, unlike the
     * library's SampleFilters, which build theirs from tone curves and other sub-filters.
     */
    public static Filter starLit(Context c) { return new Filter(1.1f, 1.2f, 10, 0xFFFFE0A0, 0.08f); }

    public static Filter blueMess(Context c) { return new Filter(0.9f, 1.1f, 0, 0xFF3060FF, 0.15f); }

    public static Filter aweStruckVibe(Context c) { return new Filter(1.4f, 1.2f, 5, 0xFFFF40A0, 0.10f); }

    public static Filter limeStutter(Context c) { return new Filter(1.1f, 1.0f, 5, 0xFF80FF40, 0.12f); }

    public static Filter nightWhisper(Context c) { return new Filter(0.7f, 1.2f, -20, 0xFF202060, 0.15f); }

    public static Filter clarendon(Context c) { return new Filter(1.3f, 1.25f, 0, 0xFF7FBBE3, 0.08f); }

    public static Filter oldMan(Context c) { return new Filter(0.3f, 1.1f, 5, 0xFF704214, 0.25f); }

    public static Filter mars(Context c) { return new Filter(1.2f, 1.3f, 0, 0xFFFF5020, 0.15f); }

    public static Filter rise(Context c) { return new Filter(1.05f, 0.95f, 15, 0xFFFFD080, 0.12f); }

    public static Filter april(Context c) { return new Filter(1.1f, 1.0f, 15, 0xFFFFB0C0, 0.10f); }

    public static Filter amazon(Context c) { return new Filter(1.2f, 1.1f, 0, 0xFF208040, 0.12f); }

    public static Filter haan(Context c) { return new Filter(0.9f, 1.15f, 5, 0xFF60A0A0, 0.10f); }

    public static Filter adele(Context c) { return new Filter(0.0f, 1.1f, 0, 0xFF808080, 0.0f); }

    public static Filter cruz(Context c) { return new Filter(0.5f, 1.3f, 0, 0xFF000000, 0.0f); }

    public static Filter metropolis(Context c) { return new Filter(0.2f, 1.4f, -5, 0xFF405060, 0.10f); }

    public static Filter audrey(Context c) { return new Filter(0.0f, 1.35f, -10, 0xFF000000, 0.0f); }
}

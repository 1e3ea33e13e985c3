// Stand-in for MagicIndicator's UIUtil.dip2px (the app's renamed copy `units.DensityUtil`; not on Maven Central).
package units;

import android.content.Context;

public class DensityUtil {
    public static int dipToPx(Context context, double dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5);
    }
}

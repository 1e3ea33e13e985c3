/*
 * Holds a package name and version string as non-null constants.
 */
package billing;

import androidx.annotation.NonNull;

public final class BillingInfo {
    @NonNull
    public final static String packageName = "com.android.billingclient";
    @NonNull
    public final static String version = "5.1.0";
}

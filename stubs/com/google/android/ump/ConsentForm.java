// Stand-in for the User Messaging Platform's ConsentForm callbacks (consent service: not rebuilt here).
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}

// Stand-in for Google Mobile Ads' RequestConfiguration (ads service: not rebuilt here); holds nothing used.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    public static final String MAX_AD_CONTENT_RATING_PG = "PG";

    public static class Builder {
        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public Builder setMaxAdContentRating(String rating) {
            return this;
        }

        /**
         * Settings are discarded here; the SDK applies them to later requests.
         */
        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}

// Stand-in for uCrop's UCrop builder (com.yalantis.ucrop; the served AAR pulls the support libraries): packs
// the source and destination Uris and the options into the crop fragment's arguments.
package com.yalantis.ucrop;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.model.AspectRatio;

public class UCrop {
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    private final Bundle bundle = new Bundle();

    private UCrop(Uri source, Uri destination) {
        bundle.putParcelable(EXTRA_INPUT_URI, source);
        bundle.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        bundle.putAll(options.bundle);
        return this;
    }

    public UCropFragment getFragment() {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static class Options {
        static final String FORMAT = "com.yalantis.ucrop.CompressionFormatName";
        static final String RATIOS = "com.yalantis.ucrop.AspectRatioOptions";
        static final String SELECTED = "com.yalantis.ucrop.AspectRatioSelectedByDefault";
        final Bundle bundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString(FORMAT, format.name());
        }

        /**
         * The three gesture settings are ignored in this stub, unlike uCrop, which stores them in
         * the options for its crop screen's tabs.
         */
        public void setAllowedGestures(int scale, int rotate, int all) {
        }

        /**
         * An index greater than the number of ratios is kept here, unlike uCrop, which throws
         * IllegalArgumentException; this fragment later clamps it to the last ratio.
         */
        public void setAspectRatioOptions(int selectedByDefault, AspectRatio... ratios) {
            bundle.putInt(SELECTED, selectedByDefault);
            bundle.putParcelableArray(RATIOS, ratios);
        }
    }
}

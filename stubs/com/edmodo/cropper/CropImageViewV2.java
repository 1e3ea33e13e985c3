// The app's CropImageViewV2 (named in its layout and ImageCropFragment) is not in the served cropper AAR
// (com.edmodo:cropper:1.0.1): a subclass of that AAR's CropImageView under the name the app uses.
package com.edmodo.cropper;

import android.content.Context;
import android.util.AttributeSet;

public class CropImageViewV2 extends CropImageView {
    public CropImageViewV2(Context context) {
        super(context);
    }

    public CropImageViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for uCrop's UCropFragmentCallback (com.yalantis.ucrop; the served AAR pulls the support libraries).
package com.yalantis.ucrop;

public interface UCropFragmentCallback {
    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);

    void onCroppingCancelled();
}

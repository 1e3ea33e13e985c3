/*
 * Routes the crop fragment's permission flow. checkPermissions picks an image right away when read
 * access is already held; otherwise it shows a rationale or requests the permission.
 * onPermissionResult maps the request code back to the fragment action to resume. The request
 * wrappers hold only weak references, so a pending rationale does not keep a destroyed fragment
 * reachable.
 */
package com.isseiaoki.simplecropview;

import java.lang.ref.WeakReference;

import permission.PermissionRequest;
import permission.PermissionUtils;

final class CropPermissions {

    /**
     * onPermissionResult tells the read flow from the write flow by these codes, so they must stay
     * distinct.
     */
    private static final int READ_REQUEST_CODE = 0;
    private static final int WRITE_REQUEST_CODE = 1;

    /**
     * The getters return these arrays themselves, so a caller that changes an element changes it
     * for every later check and request.
     */
    private static final String[] READ_PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] WRITE_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private CropPermissions() {
    }

    public static String[] getReadPermissions() {
        return READ_PERMISSIONS;
    }

    public static String[] getWritePermissions() {
        return WRITE_PERMISSIONS;
    }

    /**
     * This hands the crop straight to the fragment without any permission check.
     */
    public static void cropImage(CropFragment cropFragment) {
        cropFragment.cropImage();
    }

    /**
     * The action depends only on requestCode; a code other than the two known ones does nothing.
     */
    public static void onPermissionResult(CropFragment cropFragment, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case READ_REQUEST_CODE:
                cropFragment.pickImage();
                break;
            case WRITE_REQUEST_CODE:
                cropFragment.cropImage();
                break;
        }
    }

    public static void checkPermissions(CropFragment cropFragment) {
        if (PermissionUtils.hasSelfPermissions(cropFragment.getActivity(), READ_PERMISSIONS)) {
            cropFragment.pickImage();
        } else {
            // Should we show an explanation?
            if (PermissionUtils.shouldShowRequestPermissionRationale(cropFragment, READ_PERMISSIONS)) {
                // The rationale gets a request object so the fragment can resume the permission
                // request later through proceed.
                cropFragment.showRationale(new ReadPermissionRequest(cropFragment));
            } else {
                // No explanation needed, we can request the permission.
                cropFragment.requestPermissions(READ_PERMISSIONS, READ_REQUEST_CODE);
            }
        }
    }

    /**
     * proceed re-issues the read request only if the fragment has not been collected; when the
     * reference is cleared it does nothing, and cancel does nothing at all.
     */
    public static final class ReadPermissionRequest implements PermissionRequest {
        private final WeakReference<CropFragment> fragmentRef;

        private ReadPermissionRequest(CropFragment cropFragment) {
            this.fragmentRef = new WeakReference<>(cropFragment);
        }

        @Override
        public void proceed() {
            CropFragment cropFragment = fragmentRef.get();
            if (cropFragment == null) return;
            cropFragment.requestPermissions(READ_PERMISSIONS, READ_REQUEST_CODE);
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * Works like the read request but asks for the write permission under the write request code.
     */
    public static final class WritePermissionRequest implements PermissionRequest {
        private final WeakReference<CropFragment> fragmentRef;

        private WritePermissionRequest(CropFragment cropFragment) {
            this.fragmentRef = new WeakReference<>(cropFragment);
        }

        @Override
        public void proceed() {
            CropFragment cropFragment = fragmentRef.get();
            if (cropFragment == null) return;
            cropFragment.requestPermissions(WRITE_PERMISSIONS, WRITE_REQUEST_CODE);
        }

        @Override
        public void cancel() {
        }
    }
}

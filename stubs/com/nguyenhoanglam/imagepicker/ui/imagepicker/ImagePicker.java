// Stand-in for ImagePicker 1.x's builder (com.nguyenhoanglam.imagepicker, not on Maven Central). The caller's
// obfuscated option names are kept (the booleans' meanings are not known for certain); h = folder title,
// l = max images, o = request code; w() starts ImagePickerActivity, which returns the picked images in the
// Parcelable list extra "ImagePickerImages".
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class ImagePicker {
    public static final String EXTRA_IMAGES = "ImagePickerImages";
    private final Activity activity;
    private final Fragment fragment;
    private String title = "";
    private int requestCode = 100;

    private ImagePicker(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static ImagePicker with(Activity activity) { return new ImagePicker(activity, null); }

    public static ImagePicker with(Fragment fragment) { return new ImagePicker(fragment.getActivity(), fragment); }

    public ImagePicker g(boolean v) { return this; }

    public ImagePicker e(boolean v) { return this; }

    public ImagePicker m(boolean v) { return this; }

    public ImagePicker r(boolean v) { return this; }

    public ImagePicker c(boolean v) { return this; }

    public ImagePicker j(boolean v) { return this; }

    public ImagePicker b(boolean v) { return this; }

    public ImagePicker h(String folderTitle) { title = folderTitle; return this; }

    /**
     * The maximum count is ignored in this stub, unlike ImagePicker, which limits how many images
     * can be selected.
     */
    public ImagePicker l(int maxSize) { return this; }

    public ImagePicker o(int requestCode) { this.requestCode = requestCode; return this; }

    public void w() {
        Intent intent = new Intent(activity, ImagePickerActivity.class).putExtra(Intent.EXTRA_TITLE, title);
        if (fragment != null) fragment.startActivityForResult(intent, requestCode);
        else activity.startActivityForResult(intent, requestCode);
    }
}

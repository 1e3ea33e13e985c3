/*
 * Manages the image background of the custom keyboard theme: a gallery picture that is cropped, a
 * GIF from the gallery, or an entry from the bundled GIF and image background screens. Picked
 * results come back through onActivityResult, which writes the choice into the CustomThemeManager
 * singleton and then shows and applies it through commitImageChange. The "in use" marker is a
 * static view also hidden by BackgroundColorFragment, so its visibility acts as the shared flag
 * for whether the image background is active. The "use" and "remove" buttons toggle that marker
 * and switch the manager between the image and a solid background, refreshing the host editor's
 * preview each time.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvobex.PermissionHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BECustomActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.CustomThemeManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.SimpleThemeEditorFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.gif_backgrounds.BEGifBackgroundsActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.image_backgrounds.BEBackgroundsActivity;
import com.isseiaoki.simplecropview.CropActivity;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import java.io.File;
import java.util.ArrayList;

/**
 * Tapping the gallery button requests storage permission first and only opens the picker once
 * permission is granted.
 */
public class BackgroundImageFragment extends Fragment {
    /**
     * Only checked in onRequestPermissionsResult; the PermissionHelper dialog below is given 0 as
     * its first argument.
     */
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 2;
    private static final int PICK_IMAGE_REQUEST_CODE = 100;
    public static final int CROPPER_REQUEST_CODE = 92;
    /**
     * Shared by the GIF-background and the simple-background screens, so both results go through
     * the same branch.
     */
    private static final int GIF_BACKGROUND_REQUEST_CODE = 101;
    public Context context;
    public View rootView;

    public ImageView useView;
    public ImageView removeView;
    public ImageView galleryView;
    public ImageView gifBgView;
    public ImageView simpleBgView;
    /**
     * Static so the colour pages can hide it; it always points at the view of the most recently
     * created instance, and stays null until one is created.
     */
    public static View selectorUseView;


    /**
     * Holds the "simple_gif_bg" key, through which background paths reach this page from the other
     * screens.
     */
    public SharedPreferences prefs;
    public SimpleThemeEditorFragment host;

    @SuppressLint("ValidFragment")
    public BackgroundImageFragment(SimpleThemeEditorFragment host, Context context) {
        this.context = context;
        this.host = host;
        // Preferences are read at once, so the context given here must be non-null.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Framework recreation path; context and prefs are then filled in by onAttach, and host by
     * onCreateView.
     */
    public BackgroundImageFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.context == null) {
            this.context = context;
        }
        // Covers the no-argument constructor, where prefs would otherwise stay null until the
        // first result arrives.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Pages sit in the activity's fragment manager, not a parent fragment's, so a recreated
        // page takes the activity's editor.
        if (host == null && getActivity() instanceof BECustomActivity) {
            // Same editor fallback as the colour pages.
            host = ((BECustomActivity) getActivity()).themeFragment;
        }
        rootView = inflater.inflate(R.layout.be_simple_bg_image_fragment, container, false);
        galleryView = (ImageView) rootView.findViewById(R.id.image_gallery);
        selectorUseView = rootView.findViewById(R.id.selector_use);
        removeView = (ImageView) rootView.findViewById(R.id.image_remove);
        useView = (ImageView) rootView.findViewById(R.id.image_use);
        galleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission();
            }
        });

        // Initial state: with no background file, only the remove button shows and the marker is
        // hidden. With a file, its preview is loaded, and the marker is shown only when the
        // manager reports an image background.
        if (!CustomThemeManager.getInstance().hasBackgroundFile()) {
            selectorUseView.setVisibility(View.GONE);
            useView.setVisibility(View.GONE);
            removeView.setVisibility(View.VISIBLE);

        } else {
            useView.setVisibility(View.VISIBLE);
            showCurrentBackground();
            if (CustomThemeManager.getInstance().hasImageBackground()) {
                selectorUseView.setVisibility(View.VISIBLE);
            } else {
                selectorUseView.setVisibility(View.GONE);
            }

        }

        useView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {

                // Acts only while the marker is hidden, so tapping "use" again while it is active
                // does nothing.
                if (selectorUseView.getVisibility() != View.VISIBLE) {
                    selectorUseView.setVisibility(View.VISIBLE);
                    CustomThemeManager.getInstance().setHasImage(true);
                    commitImageChange();
                    host.refreshPreview();

                }
            }
        });
        removeView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // The reverse of "use": acts only while the marker shows, then falls back to a
                // solid background.
                if (selectorUseView.getVisibility() == View.VISIBLE) {

                    selectorUseView.setVisibility(View.GONE);
                    CustomThemeManager.getInstance().setHasImage(false);
                    useSolidBackground();
                    host.refreshPreview();

                }

            }
        });

        gifBgView = (ImageView) rootView.findViewById(R.id.image_gif_bg);
        gifBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent bg_intent = new Intent(getActivity(), BEGifBackgroundsActivity.class);
                // Result is handled under GIF_BACKGROUND_REQUEST_CODE, which reads the chosen path
                // from prefs.
                startActivityForResult(bg_intent, GIF_BACKGROUND_REQUEST_CODE);
            }
        });

        simpleBgView = (ImageView) rootView.findViewById(R.id.image_simple_bg);
        simpleBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent bg_intent = new Intent(getActivity(), BEBackgroundsActivity.class);
                startActivityForResult(bg_intent, GIF_BACKGROUND_REQUEST_CODE);
            }
        });
        return rootView;
    }


    /**
     * Resolves a colour resource through getContext(), so it needs the fragment to be attached.
     */
    private int resolveColor(final @ColorRes int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    private void showCurrentBackground() {
        // Keeps the previous image when the manager returns no drawable.
        Drawable background = CustomThemeManager.getInstance().loadBackgroundDrawable();
        if (background != null) {
            useView.setImageDrawable(background);
        }
    }


    /**
     * Opens the gallery picker with this fragment as its host; launchPicker calls it once
     * permission is granted.
     */
    private void openImagePicker() {

        ImagePicker.with(BackgroundImageFragment.this).g(true).e(false)
                .h("Album")
                .m(false)
                .l(10)
                .r(false)
                .c(true).o(100).j(true).b(true).w();
    }

    public static void launchPicker(BackgroundImageFragment fragment) {
        fragment.openImagePicker();
    }

    @SuppressLint("WrongConstant")
    public void requestStoragePermission() {

        PermissionHelper.PermissionResultListener permissionResultListener = new PermissionHelper.PermissionResultListener() {
            @Override
            public void onGranted() {
                launchPicker(BackgroundImageFragment.this);
            }

            @Override
            public void onResult(boolean isCancel) {
            }
        };

        // Asks for read access to external storage; onGranted opens the picker, and the cancel
        // result is ignored.
        PermissionHelper.showPermissionDialog(0, this.getContext(), permissionResultListener,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});

    }

    /**
     * Applies whichever GIF or image the manager now holds, then redraws the preview.
     */
    public void commitImageChange() {
        CustomThemeManager.getInstance().applyGifOrImageBackground();
        host.refreshPreview();
    }

    public void useSolidBackground() {
        CustomThemeManager.getInstance().getScheme().background.setBackgroundSolid();
        host.refreshPreview();
    }

    /**
     * Positive button runs the given callback; negative only dismisses the dialog.
     */
    private void showConfirmDialog(String message, MaterialDialog.SingleButtonCallback callback) {
        new MaterialDialog.Builder(getActivity()).content(message).negativeText(R.string.generic_cancel).positiveText(R.string.generic_ok)
                .onPositive(callback)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so nothing changes in the manager or the UI.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case PICK_IMAGE_REQUEST_CODE:

                    // Only the first picked image is used.
                    ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");

                    Image mediaFile = images.get(0);
                    // A still picture is not applied yet. The GIF path is set from the stored
                    // preference, and the picture goes to CropActivity with the manager's
                    // background file as the target. The method returns, so the UI is updated only
                    // when the crop result comes back under CROPPER_REQUEST_CODE, and nothing
                    // happens at all when the manager gives no target file.
                    if (!mediaFile.getPath().endsWith(".gif")) {
                        CustomThemeManager.getInstance().setGifBgPath(prefs.getString("simple_gif_bg", ""));

                        File dest = CustomThemeManager.getInstance().getBackgroundFile();
                        if (dest != null) {
                            Intent intent = new Intent(context, CropActivity.class);
                            intent.putExtra("image_uri", mediaFile.getPath());
                            intent.putExtra("fromFile", dest.getAbsolutePath());
                            startActivityForResult(intent, CROPPER_REQUEST_CODE);

                        }
                        return;

                    } else {
                        // A GIF is applied directly from its gallery path without cropping.
                        CustomThemeManager.getInstance().setHasImage(true);
                        CustomThemeManager.getInstance().setGifBgPath(mediaFile.getPath());
                    }


                    // commit() writes at once, so the next branch that reads the preference does
                    // not reuse this value.
                    prefs.edit().putString("simple_gif_bg", "").commit();
                    break;
                case CROPPER_REQUEST_CODE:
                    // The crop has already written to the background file, so setting the image
                    // flag is enough before it is shown.
                    CustomThemeManager.getInstance().setHasImage(true);
                    break;
                case GIF_BACKGROUND_REQUEST_CODE:
                    CustomThemeManager.getInstance().setHasImage(true);
                    // Reads the path that the background screen left in "simple_gif_bg", then
                    // resets that key.
                    CustomThemeManager.getInstance().setGifBgPath(prefs.getString("simple_gif_bg", ""));
                    prefs.edit().putString("simple_gif_bg", "").commit();
                    break;
                default:
                    // Unknown request codes leave without touching the marker or the preview.
                    return;
            }

            // Shared ending for the gallery GIF, crop and background-screen results: mark the
            // image as in use, show it, and apply it.
            selectorUseView.setVisibility(View.VISIBLE);
            useView.setVisibility(View.VISIBLE);
            showCurrentBackground();
            commitImageChange();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_STORAGE:
                // Reads only the first grant result; that is enough because a single permission is
                // requested.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    Toast.makeText(this.getActivity(),
                            this.getString(R.string.personalize_snack_permission_denied), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

/*
 * The fragment works off two static fields of CropActivity, imageUri and fromFilePath, so the
 * activity must set them before the fragment's view is created. onViewCreated either loads the
 * given image or starts the permission check that leads to picking one. Every load goes through
 * load, which records sourceUri. cropImage needs that Uri, and chains the asynchronous crop and
 * save. All load, crop and save errors end in showError.
 */
package com.isseiaoki.simplecropview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;

import callback.CropCallback;
import callback.LoadCallback;
import callback.SaveCallback;
import permission.PermissionRequest;

/**
 * The crop screen's content: a CropImageView with the image CropActivity was started for (a path or Uri in
 * "image_uri"; without one the user picks an image). cropImage crops it to the frame and saves it to the
 * "fromFile" path (then the activity returns RESULT_OK) or to a new cache file applied as the keyboard background.
 */
public class CropFragment extends Fragment {

    /**
     * Matched in onActivityResult to recognise the picker's reply.
     */
    private static final int REQUEST_PICK_IMAGE = 10011;

    private CropImageView cropImageView;
    /**
     * Set only in load. Until an image has been loaded, cropImage does nothing.
     */
    private Uri sourceUri;

    public static CropFragment newInstance() {
        return new CropFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code rather than inflated, and this same instance is the one that
        // loads, crops and saves.
        cropImageView = new CropImageView(getActivity());
        return cropImageView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String image = CropActivity.imageUri;
        if (image == null || image.isEmpty()) {
            // Without an image the user must choose one. The permission helper runs first, and its
            // answer comes back through onRequestPermissionsResult.
            CropPermissions.checkPermissions(this);
        } else {
            // A leading slash marks a file path, so "/sdcard/a.png" becomes a file Uri. Any other
            // string, such as a content Uri, is parsed as it is.
            load(image.startsWith("/") ? Uri.fromFile(new File(image)) : Uri.parse(image));
        }
    }

    private void load(Uri uri) {
        sourceUri = uri;
        // Success needs no extra step because the view shows the loaded image itself; a failure
        // only shows a toast.
        cropImageView.loadAsync(uri, false, null, new LoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }
        });
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty reply leaves the current image and sourceUri as they
        // were.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            load(data.getData());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is handed to CropPermissions, which decides whether the flow goes on.
        CropPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    public void cropImage() {
        if (sourceUri == null) return;
        cropImageView.cropAsync(sourceUri, new CropCallback() {
            @Override
            public void onSuccess(Bitmap cropped) {
                // With no fromFilePath, createSaveUri needs the activity's cache directory, so a
                // detached fragment stops here instead of failing there.
                if (CropActivity.fromFilePath == null && getActivity() == null) return;
                cropImageView.saveAsync(createSaveUri(), cropped, new SaveCallback() {
                    @Override
                    public void onSuccess(Uri uri) {
                        CropActivity activity = (CropActivity) getActivity();
                        // Saving finishes asynchronously, and the fragment may have been detached
                        // in the meantime.
                        if (activity == null) return;
                        // When a target path was given, the caller reads the file there and only
                        // needs RESULT_OK. Otherwise the activity applies the new cache file
                        // itself.
                        if (CropActivity.fromFilePath != null) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        } else {
                            activity.applyCroppedUri(uri);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }
        });
    }

    private Uri createSaveUri() {
        if (CropActivity.fromFilePath != null) {
            return Uri.fromFile(new File(CropActivity.fromFilePath));
        }
        // Each crop gets a new file named by the current milliseconds, so an earlier crop in the
        // cache is not overwritten.
        return Uri.fromFile(new File(getActivity().getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png"));
    }

    public void showRationale(final PermissionRequest request) {
        new AlertDialog.Builder(getActivity())
                .setMessage("Storage access is needed to pick an image to crop.")
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Lets the pending permission request go on to the system prompt.
                        request.proceed();
                    }
                })
                .setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    private void showError(Throwable e) {
        // A toast needs a Context, so errors that arrive after the fragment is detached are
        // dropped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "Crop failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}

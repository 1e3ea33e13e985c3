/*
 * Shows a dialog with a preview image and a seek bar; releasing the seek bar blurs the original
 * bitmap in the background at a radius clamped to 1..250 and shows the result. The OK button hands
 * the latest blurred bitmap to the listener, or reports cancellation if no blur has finished yet,
 * while Cancel only dismisses. newInstance must be used so that the bitmap and listener exist
 * before onCreateDialog builds the views, and createContentView must run before setupContent,
 * whose helpers look up child views in the inflated view.
 */
package com.norrovan.image_editor.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.norrovan.boilerplate.utils.ExecutorAsyncTask;
import com.norrovan.image_editor.utils.BlurUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import java.util.concurrent.Executor;

import base.BaseActivity;
import base.BaseDialogFragment;

public class BlurImageFragment2 extends BaseDialogFragment {
    /**
     * Source for every blur; results are never fed back in, so each radius is applied to the
     * unblurred image.
     */
    public Bitmap originalBitmap;
    /**
     * Null until a blur task returns a non-null bitmap; the OK button uses it to choose between
     * onImageBlurred and onImageBlurringCancelled.
     */
    public Bitmap blurredBitmap;
    public ImageView imageView;

    public SeekBar blurSeekBar;
    public BlurResultListener listener;

    public BlurImageFragment2() {

    }

    /**
     * Needs view already inflated; the preview shows the unblurred image until the first blur
     * completes.
     */
    private void setupImage() {
        imageView = (ImageView) view.findViewById(R.id.imageView);
        imageView.setImageBitmap(originalBitmap);
    }

    private void setupSeekBar() {
        blurSeekBar =  (SeekBar) view.findViewById(R.id.sbBlurRadius);
        blurSeekBar.setOnSeekBarChangeListener(new BlurSeekBarListener());
    }

    /**
     * Fields are set directly rather than through arguments, so they exist only on this instance;
     * blurredBitmap starts null, so OK before any blur reports cancellation.
     */
    public static BlurImageFragment2 newInstance(Bitmap imageBitmap, BlurResultListener listener) {
        BlurImageFragment2 fragment = new BlurImageFragment2();
        fragment.listener = listener;
        fragment.originalBitmap = imageBitmap;
        fragment.blurredBitmap = null;
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Both inflated views are kept in the base-class fields that onCreateDialog later hands to
        // the builder as content and custom title.
        view = layoutInflater.inflate(R.layout.be_fragment_simple_image_blur, viewGroup, false);
        titleView = layoutInflater.inflate(R.layout.be_simple_blur_title, viewGroup, false);
        return view;
    }

    @Override
    public void setupContent() {
        setupController();
        setupImage();
        setupSeekBar();
    }

    @Override
    public void setupController() {

    }


    /**
     * Shows a progress dialog, blurs on the parallel executor, and on completion hides the dialog
     * and keeps the result only when it is not null.
     */
    public void blurImage(final int blurRadius) {
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.showProgressDialog("Blurring Image", "Please wait...");

        ExecutorAsyncTask asyncTask = new ExecutorAsyncTask<String,Integer,Bitmap>() {

            @Override
            public void cancelAsyncTask(boolean allowInterrupt) {

            }

            @Override
            public Executor getPreferredExecutor() {
                return ExecutorAsyncTask.AsyncTaskExecutors.parallelExecutor;
            }

            @Override
            public Bitmap doInBackground(String... strings) {
                // Always blurs originalBitmap, not the previous result, so moving from radius 40
                // to 20 gives a lighter blur rather than a stronger one.
                Bitmap result = BlurUtils.blurBitmap(originalBitmap,blurRadius);
                return result;
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                activity.hideProgressDialog();
                // A null result leaves the preview and blurredBitmap as they were, though the
                // progress dialog is still hidden.
                if(bitmap != null) {
                    blurredBitmap = bitmap;
                    imageView.setImageBitmap(bitmap);
                }
            }
        };
        // doInBackground ignores its String parameters, so an empty array is passed.
        asyncTask.executeOnPreferredExecutor(new String[0]);
    }

    public class BlurSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public BlurSeekBarListener(){

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        /**
         * Blurring runs only when the finger lifts, not on each progress change, so a drag starts
         * one task. The clamp maps 0 to 1 and anything above 250 to 250; for example progress 40
         * passes unchanged.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            if(progress <= 0) {
                progress = 1;
            }
            if(progress > 250) {
                progress = 250;
            }

            blurImage(progress);
        }
    }

    public interface BlurResultListener {
        void onImageBlurred(Bitmap bitmap);
        void onImageBlurringCancelled();
    }


    public class BlurPositiveClickListener implements DialogInterface.OnClickListener {
        public BlurPositiveClickListener(){

        }

        /**
         * Reads blurredBitmap at click time, so the last completed blur is the one reported.
         */
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

            Bitmap bitmap = blurredBitmap;

            BlurImageFragment2.BlurResultListener l = listener;

            if(bitmap == null) {
                l.onImageBlurringCancelled();
            } else {
                l.onImageBlurred(bitmap);
            }
        }
    }

    public class BlurNegativeClickListener implements DialogInterface.OnClickListener {
        public BlurNegativeClickListener(){

        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // A dialog the system recreated has lost the image and listener that only newInstance
        // hands in, so it closes.
        if (listener == null) {
            dismissAllowingStateLoss();
        }
        // The positive button reports to the listener; the negative one only dismisses.
        AlertDialog.Builder builder = (new AlertDialog.Builder(getActivity(),R.style.AlertDialogStyle)).setPositiveButton("OK", new BlurImageFragment2.BlurPositiveClickListener()).setNegativeButton("Cancel", new BlurImageFragment2.BlurNegativeClickListener());
        // Fills view and titleView with no parent before the builder needs them; setupContent runs
        // after setView so the child lookups find the inflated widgets.
        createContentView(LayoutInflater.from(getActivity()),null);

        builder.setCustomTitle(titleView);
        builder.setView(view);
        setupContent();

        return builder.create();
    }

}

/*
 * A full-screen dialog that shows one bitmap with a chosen image effect and reports the pick to a
 * listener. newInstance hands in the bitmap and listener and tries to load a native library.
 * onCreateView then inflates the layout and runs setupView. setupView resizes large sources, makes
 * a 300-preset thumbnail, wires the buttons and fills a one-row grid with an ORIGINAL cell
 * followed by one cell per effect type. Tapping a cell re-renders the preview. OK passes the
 * chosen effect to the listener, or null for the original. The back button and system back both
 * report a cancel.
 */
package com.norrovan.image_editor.fragments;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.utils.Dimensions;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEEffectOfImageType;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import androidx.annotation.Nullable;

import base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EffectOfImageDialog extends BaseDialogFragment {

    /**
     * Shared by every instance, so once a load succeeds, later calls skip System.loadLibrary.
     */
    public static boolean nativeLibLoaded = false;

    /**
     * Returns true when the library is already loaded or loads now. Any Error (a failed native
     * link is one) or Exception returns false and leaves the flag unset, so the next call tries
     * again.
     */
    public static boolean loadNativeLibrary() {
        // Load native libs
        try {
            if (!nativeLibLoaded) {

                System.loadLibrary("NativeImageProcessor");
                nativeLibLoaded = true;
                return true;
            } else {
                return true;
            }
        } catch (java.lang.Error e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public EffectOfImageListener listener;
    public LinearLayout containerLayout;
    public GridView gridView;
    public Bitmap sourceBitmap;
    public ImageView previewImage;
    /**
     * Null stands for the unfiltered original; this is the value OK passes to the listener.
     */
    public BEEffectOfImageType selectedEffect;

    /**
     * Thumbnail that the grid cells are filtered from, so the cells never filter the full preview
     * bitmap.
     */
    public Bitmap scaledBitmap;

    public List<BEEffectOfImageType> effectTypes;
    public EffectOfImageAdapter adapter;

    /**
     * The bitmap and listener go into plain fields rather than fragment arguments, so a dialog the
     * system recreates does not have them.
     */
    public static EffectOfImageDialog newInstance(Bitmap originalBitmap, EffectOfImageListener listener) {
        EffectOfImageDialog dialog = new EffectOfImageDialog();
        dialog.listener = listener;
        dialog.sourceBitmap = originalBitmap;
        loadNativeLibrary();
        return dialog;
    }

    @Override
    public View inflateContent(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.be_fragment_effect_of_image, container, false);
        return rootView;
    }

    @Override
    public void setupView() {
        // onPreSetup must run first, because setupGrid and updatePreview read the previewImage,
        // sourceBitmap and scaledBitmap it sets.
        onPreSetup();
        onPostSetup();

        setupGrid();
        // Starts with no effect selected, so the preview shows the source unchanged.
        updatePreview(null);
    }

    @Override
    public void onPreSetup() {
        containerLayout = rootView.findViewById(R.id.llEffectOfImageViewContainer);
        previewImage = rootView.findViewById(R.id.imgEffectOfImagePreview);

        // Resizes when either side reaches the 512 preset's size. For example, 600x400 is resized,
        // but 500x500 is not when the preset is 512x512.
        if (sourceBitmap.getWidth() >= FileIconLoader.PresetSizes.SIZE_512.getWidth() ||
                sourceBitmap.getHeight() >= FileIconLoader.PresetSizes.SIZE_512.getHeight()) {

            log("Image is more than High, resizing to GOOD " + Dimensions.fromBitmap(sourceBitmap));
            sourceBitmap = FileIconLoader.resizeBitmap(sourceBitmap, FileIconLoader.PresetSizes.SIZE_512);
        }

        // Built from sourceBitmap after any resize above.
        scaledBitmap = FileIconLoader.resizeBitmap(sourceBitmap, FileIconLoader.PresetSizes.SIZE_300);

    }

    @Override
    public void onPostSetup() {
        rootView.findViewById(R.id.imgBackButton).setOnClickListener(new BackButtonClickListener());
        rootView.findViewById(R.id.llOkButton).setOnClickListener(new OkButtonClickListener());
    }

    @SuppressLint("ResourceType")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Sends system back through cancelSelection, so the listener hears a cancel just as it
        // does for the on-screen back button.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                cancelSelection();
            }
        };


        // The no-title feature is requested here, before the dialog's content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog the system recreated has lost the image and listener that only newInstance
        // hands in, so it closes instead of building its views.
        if (listener == null) {
            dismissAllowingStateLoss();
            return null;
        }
        inflateContent(inflater, container);
        setupView();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window to fill the screen in both directions.
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        }
    }

    private void cancelSelection() {
        // The listener is told before the dialog closes.
        listener.onEffectOfImageCancelled();
        dismiss();
    }

    private void setupGrid() {

        gridView = (GridView) rootView.findViewById(R.id.gvEffectOfImageTypes);

        // The adapter puts a null entry ahead of these, so the grid holds one more cell than there
        // are effect types.
        effectTypes = Arrays.asList(BEEffectOfImageType.values());
        adapter = new EffectOfImageAdapter(getActivity(), scaledBitmap, effectTypes);
        // One column per cell and 80dp per cell give a single horizontal row. For example, 5
        // effects make 6 cells and a row 480dp wide. The cast needs the grid's parent to be a
        // LinearLayout.
        gridView.setNumColumns(adapter.getCount());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new EffectOfImageItemClickListener());

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        layoutParams.width = AppUtils.dpToPx(getActivity(), 80.0F) * gridView.getCount();
        gridView.setLayoutParams(layoutParams);
        gridView.setColumnWidth(AppUtils.dpToPx(getActivity(), 80.0F));
    }

    private void updatePreview(BEEffectOfImageType effectOfImageType) {
        selectedEffect = effectOfImageType;
        log("setSelectedEffectOfImageType : " + selectedEffect + " - " + sourceBitmap);
        if (selectedEffect == null) {
            previewImage.setImageBitmap(sourceBitmap);
        } else {
            // Every selection filters a fresh mutable ARGB_8888 copy of the source, so effects
            // never stack and sourceBitmap is not changed by the filter.
            Bitmap ivBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap appliedEffectBitmap = selectedEffect.processFilter(getActivity(), ivBitmap);
            previewImage.setImageBitmap(appliedEffectBitmap);
        }
    }

    public interface EffectOfImageListener {
        void onEffectOfImageSelected(BEEffectOfImageType effectOfImageType);

        void onEffectOfImageCancelled();
    }

    public class BackButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            cancelSelection();
        }
    }

    public class OkButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Passes null when nothing or the ORIGINAL cell was picked.
            listener.onEffectOfImageSelected(selectedEffect);
            dismiss();
        }
    }

    public class EffectOfImageItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // Taps are ignored when no listener is set.
            if (null != listener) {
                // Position 0 holds null, so tapping the ORIGINAL cell passes null to updatePreview
                // and restores the unfiltered preview.
                BEEffectOfImageType selectedEffect = (BEEffectOfImageType) adapterView.getItemAtPosition(i);
                if (selectedEffect instanceof Object) {
                } else {
                    selectedEffect = null;
                }

                // an effect type was picked from the grid; show it in the preview
                log("effectOfImageType : selected : " + selectedEffect);
                updatePreview(selectedEffect);
            }
        }
    }

    /**
     * Serves the grid cells. Each effect cell shows its friendly name over the thumbnail run
     * through that effect. The ORIGINAL cell shows the plain thumbnail.
     */
    public static class EffectOfImageAdapter extends BaseAdapter {

        public ArrayList<BEEffectOfImageType> items = new ArrayList<BEEffectOfImageType>();
        /**
         * Keyed by each effect's toString. Only effect cells are stored, so each filter runs once
         * per adapter, while the ORIGINAL cell is inflated anew on each call.
         */
        public HashMap<String, View> viewCache = new HashMap<String, View>();
        public Context context;
        public LayoutInflater inflater;
        public Bitmap bitmap;

        public EffectOfImageAdapter(Context context, Bitmap bitmap, List<BEEffectOfImageType> items) {
            this.context = context;
            this.bitmap = bitmap;
            this.inflater = LayoutInflater.from(context);
            // The leading null is the ORIGINAL entry, which shifts every effect to its enum
            // position plus one.
            this.items.add(null);
            this.items.addAll(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so clicks are told apart by position only.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            BEEffectOfImageType item = (BEEffectOfImageType) getItem(i);

            if (item instanceof BEEffectOfImageType) {

            } else {
                item = null;
            }

            // A cached cell is returned as is, and convertView is never reused.
            if (item != null && viewCache.containsKey(item.toString())) {
                return viewCache.get(item.toString());
            }

            // Inflated without a parent, so the item layout's root layout parameters are not
            // applied here.
            convertView = inflater.inflate(R.layout.be_item_effect_of_image_type, null);

            TextView textView = convertView.findViewById(R.id.tvEffectOfImageDisplayName);
            ImageView imageView = convertView.findViewById(R.id.imageView);

            if (item == null) {
                imageView.setImageBitmap(bitmap);
                textView.setText("ORIGINAL");
            } else {

                apply_processing_on:
                {
                    textView.setText(item.getFriendlyName());

                    // Filters a mutable copy so the shared thumbnail stays unfiltered for the
                    // other cells.
                    Bitmap ivBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Bitmap appliedEffectBitmap = item.processFilter(context, ivBitmap);

                    imageView.setImageBitmap(appliedEffectBitmap);

                    // Stores the cell only after it is built, so later calls for this effect skip
                    // inflating and filtering.
                    viewCache.put(item.toString(), convertView);
                }
            }

            return convertView;
        }
    }
}

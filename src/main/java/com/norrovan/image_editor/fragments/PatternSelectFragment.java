/*
 * Full-screen dialog for picking a background pattern: a spinner of categories from
 * PatternCategoryManager drives a grid of that category's items, and tapping a downloaded item
 * reports it to the listener and dismisses. When the pattern directory exists but is empty, a
 * download button replaces the grid; pressing it asks for storage permission, downloads a zip and
 * hands it to DownloadPatternTask, whose result decides between showing the grid and showing the
 * button again. The content is built in onCreateView through createContentView and setupContent,
 * and setupContent's order matters: the manager must exist before the spinner reads categories,
 * and initViews must create the item list and adapter that onCategorySelected fills when the
 * spinner reports a selection.
 */
package com.norrovan.image_editor.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.utils.FbbFileSystem;
import com.norrovan.image_editor.controllers.PatternCategoryManager;
import com.zenvobex.PermissionHelper;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEPatternCategory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEPatternItem;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import base.BaseDialogFragment;

public class PatternSelectFragment extends BaseDialogFragment {
    public ArrayList<BEPatternCategory> patternCategories;
    public ArrayAdapter<BEPatternCategory> categoryAdapter;

    public BEPatternCategory selectedCategory;
    public OnPatternSelectedListener listener;
    public BEPatternItem selectedPattern;

    public Spinner categorySpinner;
    public PatternCategoryManager patternController;


    /**
     * Set true when a download starts and back to false on a download error or once extraction
     * finishes.
     */
    public boolean downloading;
    public ImageView downloadImage;
    public CircleProgressBar progressBar;
    public PatternSelectFragment() {
        downloading = false;
    }


    /**
     * patternItems is handed to the adapter by reference, so refilling that list and notifying the
     * adapter is how the grid changes category; selectedPattern is passed so the current pattern
     * is highlighted.
     */
    public void initViews() {
        progressBar = view.findViewById(R.id.cpb_down);
        downloadImage = view.findViewById(R.id.iv_down_patt);
        gridView = view.findViewById(R.id.gvItems);

        patternItems = new ArrayList<>();
        patternAdapter = new PatternItemAdapter(getActivity(),selectedPattern,patternItems);
        gridView.setAdapter(patternAdapter);
        gridView.setOnItemClickListener(new PatternItemClickListener());
    }

    public GridView gridView;
    public ArrayList<BEPatternItem> patternItems;
    public PatternItemAdapter patternAdapter;

    /**
     * Deriving the category from the pattern lets the spinner open on it; with a null pattern
     * selectedCategory stays null and the spinner falls back to the first category.
     */
    public static PatternSelectFragment newInstance(BEPatternItem selectedPattern, OnPatternSelectedListener listener) {
        PatternSelectFragment fragment = new PatternSelectFragment();
        fragment.listener = listener;
        fragment.selectedPattern = selectedPattern;

        if(selectedPattern != null) {
            fragment.selectedCategory = selectedPattern.getPatternCategory();
        }

        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.be_fragment_select_pattern, container, false);
        return view;
    }

    @Override
    public void setupContent() {
        setupController();
        setupCategorySpinner();

        initViews();

        // The download button appears only when the directory exists and holds no files; a missing
        // directory shows the grid instead.
        File dir = new File(KeyboardStorage.getPatternPath());
        if(dir.exists() && dir.listFiles().length==0){
            gridView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            downloadImage.setVisibility(View.VISIBLE);
        }else{
            gridView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            downloadImage.setVisibility(View.GONE);
        }

        // indexOf relies on BEPatternCategory equality and gives -1 when selectedCategory is null
        // or not in the list; an empty list leaves the spinner without a selection and the grid
        // empty.
        int selectedCategoryIndex = patternCategories.indexOf(selectedCategory);
        log("patternCategories index : " + selectedCategoryIndex);
        if (selectedCategoryIndex != -1) {
            categorySpinner.setSelection(selectedCategoryIndex);
        } else {
            if (patternCategories.size() > 0) {
                categorySpinner.setSelection(0);
            }
        }

        downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download starts only from onGranted, after write access to external storage
                // is granted.
                PermissionHelper.showPermissionDialog(0, getActivity(), new PermissionHelper.PermissionResultListener() {
                    @Override
                    public void onGranted() {
                        if (KeyboardBackground.isNetworkAvailable(getActivity())) {
                            String patternUrl = KeyboardBackground.patternsZipFileName;
                            // The zip name is appended to the base URL read from shared
                            // preferences and is also used as the saved file name, which is why
                            // the extraction path below is the pattern path plus "/" plus that
                            // name.
                            String downloadUrl = SharedPrefs.getString3(getActivity(),KeyboardBackground.baseUrlKey) + patternUrl;
                            downloading = true;
                            downloadImage.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            AndroidNetworking.download(downloadUrl, KeyboardStorage.getPatternPath(), patternUrl)
                                    .setTag("downloadTest")
                                    .setPriority(Priority.MEDIUM)
                                    .build()
                                    .setDownloadProgressListener(new DownloadProgressListener() {
                                        @Override
                                        public void onProgress(long bytesDownloaded, long totalBytes) {
                                            // A total of zero or less, when the length is not
                                            // known, leaves the bar unchanged.
                                            if (totalBytes > 0) {
                                                // The multiplication happens in long before the
                                                // cast, so 512000 of 2048000 bytes gives 51200000 /
                                                // 2048000 = 25.
                                                int progressValue = (int) (bytesDownloaded * 100 / totalBytes);
                                                progressBar.setProgress(progressValue);
                                            }
                                        }
                                    }).startDownload(new DownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    // The download button stays hidden here; DownloadPatternTask
                                    // decides what to show once extraction ends.
                                    progressBar.setVisibility(View.GONE);
                                    DownloadPatternTask patternTask = new DownloadPatternTask(KeyboardStorage.getPatternPath() + "/" + patternUrl);
                                    patternTask.execute();

                                }
                                @Override
                                public void onError(ANError anError) {
                                    // Restores the download button so the user can retry.
                                    progressBar.setVisibility(View.GONE);
                                    downloadImage.setVisibility(View.VISIBLE);
                                    downloading = false;
                                }
                            });
                        } else {
                            Toast.makeText(getActivity(), "No Internet..!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResult(boolean status) {

                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        });
    }

    @Override
    public void setupController() {
        patternController = PatternCategoryManager.getInstance(getActivity());
    }

    public void setupCategorySpinner() {
        categorySpinner = (Spinner) view.findViewById(R.id.spSelectedPatternCategory);

        // This same list backs the adapter and is indexed directly by both view methods and by
        // CategorySelectedListener, so positions line up.
        patternCategories = patternController.getCategories();

        // Resource id 0 is passed because both view methods are overridden and inflate their own
        // layouts; recycled views are not reused, so each call inflates a new row.
        categoryAdapter = new ArrayAdapter<BEPatternCategory>(
                getActivity(),
                0,
                patternCategories
        ) {
            @Override
            public View getDropDownView(int position, View recycle, ViewGroup parent) {
                BEPatternCategory category = patternCategories.get(position);

                View categoryView = getActivity().getLayoutInflater().inflate(R.layout.be_item_pattern_category_select, parent, false);
                TextView categoryTextView = (TextView) categoryView.findViewById(R.id.textView);

                // Drop-down rows show the display name followed by the item count in parentheses,
                // while the closed spinner shows the name alone.
                categoryTextView.setText(category.getDisplayName() + " ( " + category.getNumberOfItems() + " )");

                if(selectedCategory != null && selectedCategory.equals(category)) {
                }

                return categoryView;
            }

            @Override
            public View getView(int position, View recycle, ViewGroup parent) {
                BEPatternCategory category = patternCategories.get(position);

                View categoryView = getActivity().getLayoutInflater().inflate(R.layout.be_item_pattern_category, parent, false);
                TextView categoryTextView = (TextView) categoryView.findViewById(R.id.textView);

                categoryTextView.setText(category.getDisplayName());

                return categoryView;
            }
        };

        // The listener is attached before the adapter, so the first selection reported after the
        // adapter is set reaches onCategorySelected.
        categorySpinner.setOnItemSelectedListener(new CategorySelectedListener());
        categorySpinner.setAdapter(categoryAdapter);

    }

    /**
     * Clears and refills the shared list in place rather than replacing it, because the adapter
     * holds this same list object.
     */
    public void onCategorySelected(BEPatternCategory selectedCategory) {
        this.selectedCategory = selectedCategory;

        patternItems.clear();
        patternItems.addAll(selectedCategory.getPatternItems());

        patternAdapter.notifyDataSetChanged();
    }

    public class CategorySelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            onCategorySelected(patternCategories.get(position));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    }


    /**
     * Builds at most one cell per pattern id and keeps it in viewsById instead of using the
     * recycled view; the cache is never cleared, so cells from earlier categories stay cached and
     * are reused when the user returns to them. getItemId returns 0 for every position.
     */
    public static class PatternItemAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public Context context;

        public BEPatternItem selectedItem;
        public ArrayList<BEPatternItem> items;
        public HashMap<Long,View> viewsById =  new HashMap<>();

        public PatternItemAdapter(Context context, BEPatternItem selectedItem, ArrayList<BEPatternItem> items) {
            this.context = context;
            this.items = items;
            this.selectedItem = selectedItem;

            inflater = LayoutInflater.from(context);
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
            return 0;
        }

        @Override
        public View getView(int position, View recycle_view, ViewGroup parent) {
            final BEPatternItem patternItem = (BEPatternItem) getItem(position);
            AppUtils.logDebug("getView patternItem : " + patternItem);

            View view;

            // A cached cell is returned as is, so the image load below runs once per pattern id.
            if(viewsById.containsKey(patternItem.getId())) {
                view = viewsById.get(patternItem.getId());
            } else {
                view = inflater.inflate(R.layout.be_item_fl_select_pattern, parent, false);
                final View cellView = view;

                // The callback sets the image only if the id is already cached; the put comes
                // after this call, so a callback that arrives before it only logs.
                patternItem.getOriginalImageAsync(context, new FileIconLoader.IconLoadingCallback() {
                    @Override
                    public void onFileIconLoadingComplete(Bitmap iconBitmap) {
                        if(viewsById.containsKey(patternItem.getId())) {
                            ImageView imageView = (ImageView) cellView.findViewById(R.id.imageView);
                            imageView.setImageBitmap(iconBitmap);
                        } else {
                            AppUtils.logDebug("onFileIconLoadingComplete  patternItem view not in cache : "+patternItem);
                        }
                    }

                    @Override
                    public void onFileIconLoadingError() {

                    }
                });

                viewsById.put(patternItem.getId(), view);
            }

            // Highlighting compares ids; the background is set but never reset, which holds
            // because the selected item does not change during this adapter's life.
            if(selectedItem != null && patternItem.getId() == selectedItem.getId()) {
                view.setBackgroundColor(context.getResources().getColor(R.color.recyclerViewSelectedItemOverlay));
            }

            return view;
        }
    }


    public class PatternItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Items not yet downloaded are ignored and the dialog stays open.
            BEPatternItem patternItem = (BEPatternItem) patternAdapter.getItem(position);
            if(patternItem != null && patternItem.isDownloaded()) { // only notify if downloaded item selected
                listener.onPatternSelected(patternItem);
                dismiss();
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, so the window is stretched
        // to full width and height only when one exists.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // creating the fullscreen dialog
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must be called before content is added to the window, which is why it
        // runs here, before onCreateView's view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The content is built here from the fragment's own view rather than through a dialog
        // builder.
        createContentView(layoutInflater,viewGroup);
        setupContent();
        return view;
    }

    public interface OnPatternSelectedListener {
        void onPatternSelected(BEPatternItem patternItem);
    }

    /**
     * Extracts the downloaded zip off the UI thread. A missing zip is skipped. If extraction
     * fails or throws, onPostExecute shows a message and the download button again; otherwise
     * the grid.
     */
    public class DownloadPatternTask extends AsyncTask<Void, String, Void> {
        public String filePath;
        /**
         * Written in doInBackground and read in onPostExecute; it stays false when the zip is
         * missing, so that case ends with the grid shown.
         */
        private boolean extractionFailed;

        public DownloadPatternTask(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public Void doInBackground(Void... voids) {
            try {
                File patternFileZip = new File(filePath);
                if (patternFileZip.exists()) {
                    // extractBackgroundPatterns reports success as a boolean, so false marks the
                    // extraction as failed.
                    extractionFailed = !FbbFileSystem.extractBackgroundPatterns(getActivity(), patternFileZip);
                }
            } catch (Exception e) {
                extractionFailed = true;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            downloading = false;
            progressBar.setVisibility(View.GONE);
            if (extractionFailed) {
                downloadImage.setVisibility(View.VISIBLE);
                Toast.makeText(downloadImage.getContext(), "Could not extract patterns", Toast.LENGTH_SHORT).show();
                return;
            }
            gridView.setVisibility(View.VISIBLE);
            downloadImage.setVisibility(View.GONE);

        }

    }
}

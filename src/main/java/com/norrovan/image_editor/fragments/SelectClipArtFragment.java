/*
 * Runs a full-screen dialog where the user browses clip art categories in a side drawer, filters
 * them by name, downloads a category's archive when it is not on disk, previews one clip art with
 * zoom and hands the choice to a SelectionListener. newInstance stores the listener and the
 * initial category, and fills static preference and ad helpers that every instance shares.
 * onCreateView inflates the layout and runs setupViews, which wires the views in a fixed order,
 * selects a category and then reloads the category list. Selecting a downloaded category fills the
 * grid. Any other category shows the download panel, and ArchiveDownloadListener refreshes the
 * category when its download finishes. Back presses close the drawer first, then clear the
 * preview, and only then cancel the dialog.
 */
package com.norrovan.image_editor.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import base.BaseDialogFragment;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.utils.FbbApi;
import com.norrovan.image_editor.controllers.ClipArtManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEClipArt;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEClipArtCategory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows the available ClipArts and lets the user pick one.
 */
public class SelectClipArtFragment extends BaseDialogFragment {

    /**
     * Cache tag that onDestroy passes to FileIconLoader.clearCache.
     */
    public static final String IMAGE_CACHE_TAG = "SelectClipArtActivity_IMAGE_CACHE_TAG";
    public ClipArtAdapter clipArtAdapter;
    /**
     * Set by startDownload to the task returned by the category's download call.
     */
    public FbbApi.DownloadTask downloadTask = null;
    /**
     * Category passed to newInstance; if setupViews finds it in the manager's list, it is selected
     * and its download starts after a short delay.
     */
    public BEClipArtCategory initialCategory;
    public SelectionListener listener;
    public ListView categoryListView;
    public GridView clipArtGrid;
    public CategoryAdapter categoryAdapter;
    public DrawerLayout drawerLayout;
    public FrameLayout categoryItemsContainer;
    public FrameLayout navigationDrawerContainer;
    public FrameLayout downloadPanel;
    public ImageView previewImageView;
    public View previewPanel;
    public View confirmButton;
    private View backButton;
    public EditText searchEditText;
    public TextView headerTextView;
    public TextView sizeTextView;
    public TextView itemCountTextView;
    public View downloadButton;
    public ImageView categoryThumbnail;
    public ProgressDialog progressDialog = null;
    public View confirmContainer;
    /**
     * Backing list shared with clipArtAdapter; refreshClipArts replaces its contents in place, so
     * the adapter sees the change without being rebuilt.
     */
    public ArrayList<BEClipArt> clipArts;
    /**
     * Backing list of categoryAdapter; filterCategories rebuilds it in place from allCategories,
     * so the adapter keeps the same list reference.
     */
    public ArrayList<BEClipArtCategory> filteredCategories;
    public ArrayList<BEClipArtCategory> allCategories;
    public BEClipArtCategory selectedCategory;
    public BEClipArt selectedClipArt;
    public PhotoViewAttacher photoViewAttacher;
    /**
     * Guards initConfirmPanel so the confirm panel's listeners are wired once, lazily, on the
     * first preview.
     */
    public boolean viewsInitialized = false;
    /**
     * These static fields are assigned by newInstance and shared by all instances, so the most
     * recent newInstance call decides which activity and preferences showAds and switchAds use.
     */
    private static Activity hostActivity;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor preferencesEditor;
    private static AdManager adManager;
    private static AppPreferences adCounter;

    /**
     * The listener and initial category are kept in plain fields rather than in an arguments
     * Bundle; the preference editor and ad helpers are built from the given activity.
     */
    public static SelectClipArtFragment newInstance(Activity activity,
                                                    BEClipArtCategory defaultSelectedClipArtCategory,
                                                    SelectionListener listener) {
        SelectClipArtFragment fragment = new SelectClipArtFragment();
        fragment.listener = listener;
        fragment.initialCategory = defaultSelectedClipArtCategory;
        hostActivity = activity;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        preferencesEditor = preferences.edit();
        adManager = new AdManager(hostActivity);
        adCounter = new AppPreferences(hostActivity);

        return fragment;
    }

    /**
     * Inflates without attaching to the container and stores the result in the inherited rootView
     * that every later lookup reads.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.be_fragment_select_clip_art, container, false);
        return rootView;
    }

    /**
     * The order matters: findViews supplies the containers that the init methods search, and the
     * category adapter and download panel must exist before selectCategory touches them. The
     * initial category's index comes from the manager's list but the item comes from
     * categoryAdapter; the two agree here because filteredCategories is still an unfiltered copy.
     * For example, index 3 in the manager gives adapter item 3. Without a usable initial category
     * the first row is selected, so at least one category must exist.
     */
    @Override
    public void setupViews() {
        findViews();
        initDrawer();
        setupBackButton();
        initSearchAndCategories();
        initClipArtGrid();
        initDownloadPanel();
        drawerLayout.openDrawer(Gravity.LEFT);
        if (initialCategory != null) {
            int defaultCategoryIndex = ClipArtManager.getInstance(getActivity().getApplicationContext()).getCategories().indexOf(initialCategory);
            log("defaultSelectedClipArtCategory index : " + defaultCategoryIndex + " , " + clipArts.size());
            if (defaultCategoryIndex != -1) {
                selectCategory(categoryAdapter.getItem(defaultCategoryIndex));
                // Runs startDownload through DelayedDownloadRunnable after 300 ms, and the header
                // replaces the search field while the drawer stays open.
                new Handler().postDelayed(new DelayedDownloadRunnable(), 300);
                searchEditText.setVisibility(View.GONE);
                headerTextView.setVisibility(View.VISIBLE);
            } else {
                selectCategory(categoryAdapter.getItem(0));
            }
        } else {
            selectCategory(categoryAdapter.getItem(0));
        }
        // Contacts the server only while the manager's fetchedFromServer flag is false; otherwise
        // the manager's stored list is used.
        loadCategories(!ClipArtManager.fetchedFromServer);
    }

    /**
     * The on-screen back arrow goes through the same handleBack as the system back key in
     * onCreateDialog.
     */
    @Override
    public void setupBackButton() {
        backButton = rootView.findViewById(R.id.imgBackButton);
        backButton.setClickable(true);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectClipArtFragment.this.handleBack();
            }
        });
    }

    /**
     * Only the four containers are located here; the init methods find the other views inside
     * them. The confirm panel stays hidden until a clip art is chosen.
     */
    @Override
    public void findViews() {
        headerTextView = rootView.findViewById(R.id.tvHeaderDisplayName);
        categoryItemsContainer = rootView.findViewById(R.id.flCategoryItemsContainer);
        navigationDrawerContainer = rootView.findViewById(R.id.flNavigationDrawer);
        confirmContainer = rootView.findViewById(R.id.llConfirmImageContainer);
        confirmContainer.setVisibility(View.GONE);
    }

    /**
     * Called once from showPreview. A touch that the container itself receives hides the preview
     * when it is lifted; returning false leaves the event unconsumed.
     */
    private void initConfirmPanel() {

        confirmButton = confirmContainer.findViewById(R.id.llConfirmImageButton);
        previewPanel = rootView.findViewById(R.id.localPreviewPanel);
        previewImageView = (ImageView) previewPanel.findViewById(R.id.imgLocalZoomablePreviewCustomIcon);

        confirmContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        clearSelection();
                        break;
                }
                return false;
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnSelection();
            }
        });

    }

    /**
     * While the drawer slides, the content moves right in step with it, by up to 100 dp. For
     * example, a slideOffset of 0.5 shifts it by the pixel value of 50 dp.
     */
    public void initDrawer() {
        final int contentOffSet = AppUtils.dpToPx(getActivity(), 100);
        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.dlMain);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            // Drawer slide: move the content along with the drawer
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                categoryItemsContainer.setTranslationX(contentOffSet * slideOffset);
            }

            // Drawer opened: show the search field instead of the header
            @Override
            public void onDrawerOpened(View drawerView) {
                searchEditText.setVisibility(View.VISIBLE);
                headerTextView.setVisibility(View.GONE);
            }

            // Drawer closed: reset the content, show the header and hide the keyboard
            @Override
            public void onDrawerClosed(View drawerView) {
                categoryItemsContainer.setTranslationX(0);
                searchEditText.setVisibility(View.GONE);
                headerTextView.setVisibility(View.VISIBLE);
                // Hiding the keyboard may fail, for instance when getActivity returns null after
                // detachment; any exception is swallowed because the drawer state is already
                // updated.
                try {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * currentCategoryCount is captured before the fetch and only goes into the log. onSuccess
     * ignores its argument and rereads manager.getCategories(), then reapplies the current search
     * text so an active filter survives the reload. On error only a log line is written and the
     * shown list stays as it was.
     */
    public void loadCategories(boolean fetchFromServer) {
        final ClipArtManager manager = ClipArtManager.getInstance(getActivity().getApplicationContext());
        final int currentCategoryCount = manager.getCategories().size();
        manager.getLatestCategories(fetchFromServer, new ClipArtManager.ClipArtCallback() {
            @Override
            public void onError(String message) {
                log("onGetAllClipArtsDataError : " + message);
            }

            @Override
            public void onSuccess(ArrayList<BEClipArtCategory> allCategories) {
                log("onGetAllClipArtsDataSuccessful (" + currentCategoryCount + ") : " + allCategories + " : " + allCategories.size());
                SelectClipArtFragment.this.allCategories = manager.getCategories();
                filterCategories(searchEditText.getText().toString());
            }
        });
    }

    /**
     * filteredCategories starts as a copy, so filtering never alters the manager's own list; the
     * adapter and listener are attached only after the copy is filled.
     */
    private void initSearchAndCategories() {
        searchEditText = (EditText) rootView.findViewById(R.id.etSearchTerm);
        searchEditText.addTextChangedListener(new SearchTextWatcher());
        searchEditText.setTypeface(com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils.getRegularTypeface(getContext()));
        allCategories = ClipArtManager.getInstance(getActivity()
                .getApplicationContext()).getCategories();
        filteredCategories = new ArrayList<>();
        filteredCategories.addAll(allCategories);
        categoryListView = (ListView) navigationDrawerContainer.findViewById(R.id.lvClipArtCategories);
        categoryListView.setOnItemClickListener(new CategoryItemClickListener());
        categoryAdapter = new CategoryAdapter(getActivity(), filteredCategories);
        categoryListView.setAdapter(categoryAdapter);
    }

    /**
     * The grid stays empty until selectCategory picks a downloaded category.
     */
    private void initClipArtGrid() {
        clipArts = new ArrayList<>();
        clipArtGrid = (GridView) rootView.findViewById(R.id.gvClipArts);
        clipArtGrid.setOnItemClickListener(new ClipArtItemClickListener());
        clipArtAdapter = new ClipArtAdapter(getActivity(), clipArts);
        clipArtGrid.setAdapter(clipArtAdapter);
    }

    /**
     * Reached from the confirm button, which is visible only after a clip art was chosen; the
     * listener is called before the dialog is dismissed.
     */
    public void returnSelection() {
        log("returnSelectedItemToCaller : " + selectedCategory + " , " + selectedClipArt);
        listener.onClipArtSelected(selectedCategory, selectedClipArt);
        dismiss();
    }

    private void selectClipArt(BEClipArt clipArt) {
        selectedClipArt = clipArt;
        showPreview();
    }

    /**
     * Needs selectedClipArt to be non-null; the confirm panel is built on the first call and
     * reused afterwards.
     */
    public void showPreview() {
        if (!viewsInitialized) {
            initConfirmPanel();
            viewsInitialized = true;
        }
        loadPreview(selectedClipArt.getFile());
        confirmContainer.setVisibility(View.VISIBLE);
    }

    /**
     * For a downloaded category the grid is refilled and the download panel hidden; otherwise only
     * the download panel is shown and the grid keeps the previous category's items. The header
     * always takes the new display name.
     */
    private void selectCategory(BEClipArtCategory category) {
        selectedCategory = category;
        if (category.isDownloaded()) {
            refreshClipArts();
            hideDownloadPanel();
        } else {
            showDownloadPanel();
        }
        headerTextView.setText(selectedCategory.getDisplayName());
    }

    /**
     * Clears the old image and creates the PhotoViewAttacher only on the first call, then loads
     * the file at the 512 preset off the main path. Both callbacks do nothing if the selection was
     * cleared in the meantime or the fragment is detached, so a late result cannot show a stale
     * preview.
     */
    private void loadPreview(File path) {
        previewImageView.setImageBitmap(null);
        if (photoViewAttacher != null) {
            photoViewAttacher.update();
        } else {
            photoViewAttacher = new PhotoViewAttacher(previewImageView);
        }

        new FileIconLoader(getActivity(), path, new FileIconLoader.IconLoadingCallback() {

            @Override
            public void onFileIconLoadingComplete(Bitmap icon) {
                if (selectedClipArt != null) {
                    if (isFragmentDetached()) {
                        return;
                    }
                    previewImageView.setImageBitmap(icon);
                    photoViewAttacher.update();
                }
            }

            @Override
            public void onFileIconLoadingError() {
                if (selectedClipArt != null) {
                    if (isFragmentDetached()) {
                        return;
                    }
                    photoViewAttacher.update();
                }
            }
        }, true, FileIconLoader.PresetSizes.SIZE_512).executeOnPreferredExecutor(new String[0]);
    }

    private void refreshClipArts() {
        clipArts.clear();
        clipArts.addAll(selectedCategory.getClipArts());
        clipArtAdapter.notifyDataSetChanged();
    }

    /**
     * Matches on a lowercase substring of each display name; for example "ani" keeps "Animals" and
     * "Anime" but drops "Food". An empty or null term restores every category. The adapter is
     * notified in both cases.
     */
    private void filterCategories(String filterTerm) {
        if (TextUtils.isEmpty(filterTerm)) {
            filteredCategories.clear();
            filteredCategories.addAll(allCategories);
        } else {
            filterTerm = filterTerm.toString().toLowerCase();
            filteredCategories.clear();
            for (BEClipArtCategory cat : allCategories) {
                if (cat.getDisplayName().toLowerCase().contains(filterTerm)) {
                    filteredCategories.add(cat);
                }
            }
        }
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * The panel starts hidden; selectCategory shows it for categories that are not yet downloaded.
     */
    private void initDownloadPanel() {
        downloadPanel = (FrameLayout) rootView.findViewById(R.id.llDownloadClipArtCategory);
        itemCountTextView = (TextView) downloadPanel.findViewById(R.id.tvNumberOfItemsInArchiveFile);
        sizeTextView = (TextView) downloadPanel.findViewById(R.id.tvSizeOfArchiveFile);
        categoryThumbnail = (ImageView) downloadPanel.findViewById(R.id.imgBackgroundCategoryThumbnail);

        downloadButton = downloadPanel.findViewById(R.id.llDownloadArchiveFileButton);
        downloadButton.setOnClickListener(new DownloadClickListener());
        hideDownloadPanel();
    }

    private void hideDownloadPanel() {
        downloadPanel.setVisibility(View.GONE);
    }

    /**
     * Reads selectedCategory, so it must be set first; without a thumbnail file on disk a built-in
     * drawable is shown.
     */
    private void showDownloadPanel() {
        sizeTextView.setText(AppUtils.formatFileSize(selectedCategory.getSizeOfArchiveFileInBytes()));
        itemCountTextView.setText(selectedCategory.getNumberOfItems() + " Items ");
        if (selectedCategory.getThumbnailImageFile().exists()) {
            categoryThumbnail.setImageBitmap(selectedCategory.getThumbnailSync(getActivity()));
        } else {
            categoryThumbnail.setImageResource(R.drawable.oval_white);
        }
        downloadPanel.setVisibility(View.VISIBLE);

    }

    /**
     * The string preference "DownloadStiDataFull" (default "none") picks what to schedule: "admob"
     * or "adx" schedules that interstitial, "ad-adx" schedules both, and any other value schedules
     * nothing. It relies on the static fields set by newInstance.
     */
    void showAds() {
        if (preferences.getString("DownloadStiDataFull", "none").equals("admob")) {
            adManager.scheduleAdmobInterstitial(hostActivity, hostActivity);
        } else if (preferences.getString("DownloadStiDataFull", "none").equals("adx"))
            adManager.scheduleAdxInterstitial(hostActivity, hostActivity);
        else if (preferences.getString("DownloadStiDataFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(hostActivity, hostActivity);
            adManager.scheduleAdxInterstitial(hostActivity, hostActivity);
        }
    }


    /**
     * The same preference picks which ad to post. For "ad-adx" the boolean
     * "DownloadStiDataFullAds" (default true) alternates the choice: the first call posts admob
     * and stores false, and the next posts adx and stores true. The flag is persisted, so the
     * alternation survives restarts.
     */
    void switchAds() {
        if (preferences.getString("DownloadStiDataFull", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (preferences.getString("DownloadStiDataFull", "none").equals("adx")) {
            adManager.postAdxShow();
        } else if (preferences.getString("DownloadStiDataFull", "none").equals("ad-adx")) {
            // Alternate between the two networks on each call
            if (preferences.getBoolean("DownloadStiDataFullAds", true)) {
                preferencesEditor.putBoolean("DownloadStiDataFullAds", false);
                adManager.postAdmobShow();
            } else {
                preferencesEditor.putBoolean("DownloadStiDataFullAds", true);
                adManager.postAdxShow();
            }
            preferencesEditor.commit();
            preferencesEditor.apply();
        }
    }

    /**
     * Creates the category's working folder, then shows a non-cancelable horizontal progress
     * dialog on a 0 to 100 scale. Its icon is the thumbnail at the 156 preset when that file
     * exists. Because the dialog cannot be cancelled, only ArchiveDownloadListener's success or
     * error callback dismisses it.
     */
    private void startDownload() {
        selectedCategory.getWorkingFolder().mkdirs();
        progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        progressDialog.setTitle("Downloading...");
        progressDialog.setMessage("Downloading " + selectedCategory.getDisplayName());
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setProgress(1);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        if (selectedCategory.getThumbnailImageFile().exists()) {
            progressDialog.setIcon(new BitmapDrawable(getResources(), FileIconLoader.loadFileIconWithSize(getActivity(),
                    selectedCategory.getThumbnailImageFile(), true, FileIconLoader.PresetSizes.SIZE_156)));
        } else {
            progressDialog.setIcon(R.drawable.stk_edit_download);
        }
        progressDialog.show();
        downloadTask = selectedCategory.downloadArchiveFromServerAndExtract(new ArchiveDownloadListener());
    }

    /**
     * onBackPressed is overridden so that system back runs handleBack instead of dismissing the
     * dialog at once.
     */
    @SuppressLint("ResourceType")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        Dialog dialog = new Dialog(getActivity(), getTheme()) {

            @Override
            public void onBackPressed() {
                handleBack();
            }
        };
        /** 设置为不带title的样式 */
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout draw the whole visible surface.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    /**
     * The saved bundle is ignored; every view creation rebuilds the layout and reruns setupViews.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        createView(layoutInflater,viewGroup);
        setupViews();
        return rootView;
    }

    /**
     * Releases the zoom attacher and drops the icons cached under IMAGE_CACHE_TAG when the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (photoViewAttacher != null) {
            photoViewAttacher.cleanup();
            photoViewAttacher = null;
        }
        FileIconLoader.clearCache(IMAGE_CACHE_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        log("On Pause Called : " + selectedClipArt);
    }

    @Override
    public void onResume() {
        super.onResume();
        log("On Resume Called : " + selectedClipArt);
    }

    /**
     * Sizes the dialog window to fill the screen; this runs in onStart, when the dialog and its
     * window already exist.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Back is handled in three stages: an open drawer is closed, then a shown preview is cleared,
     * and only then is onCancelled sent and the dialog dismissed.
     */
    public void handleBack() {
        if (drawerLayout.isDrawerOpen(navigationDrawerContainer)) {
            drawerLayout.closeDrawers();
            return;
        }
        if (selectedClipArt != null) {
            clearSelection();
        } else {
            listener.onCancelled();
            dismiss();
        }
    }

    /**
     * A preview load that is still pending is not cancelled; its callback sees the null selection
     * and skips the update.
     */
    public void clearSelection() {
        selectedClipArt = null;
        confirmContainer.setVisibility(View.GONE);
    }

    /**
     * Opens the preview for the tapped grid item.
     */
    public class ClipArtItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectClipArt(clipArtAdapter.getItem(position));
        }
    }

    /**
     * highlightCategory runs before selectCategory because selectedCategory still holds the old
     * category at that point. The tapped row was built by getView, so its cache entry exists.
     */
    public class CategoryItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            categoryAdapter.highlightCategory(categoryAdapter.getItem(position), selectedCategory);
            selectCategory(categoryAdapter.getItem(position));
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Refilters the category list on every text change.
     */
    public class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text is converted to a String here; filterCategories lowercases it before
            // matching.
            filterCategories(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    /**
     * Calls super with no items and overrides getItem and getCount to read the shared clipArts
     * list. getView ignores convertView and caches each row by the file's absolute path, so a file
     * that appears again reuses the same View. A thumbnail at the 256 preset is loaded
     * asynchronously into the row captured by the callback.
     */
    public static class ClipArtAdapter extends ArrayAdapter<BEClipArt> {

        public ArrayList<BEClipArt> clipArts;
        public LayoutInflater inflater;
        public Context context;
        public HashMap<String, View> viewCache = new HashMap<>();

        public ClipArtAdapter(Context context, ArrayList<BEClipArt> clipArts) {
            super(context, 0);
            this.context = context;
            this.clipArts = clipArts;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public BEClipArt getItem(int position) {
            return clipArts.get(position);
        }

        @Override
        public int getCount() {
            return clipArts.size();
        }

        /**
         * Every row reports id 0.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final BEClipArt clipArt = getItem(position);
            File currentFile = clipArt.getFile();
            if (viewCache.containsKey(currentFile.getAbsolutePath())) {
                return viewCache.get(currentFile.getAbsolutePath());
            }
            final View viewItem = inflater.inflate(R.layout.be_item_ll_clip_art, parent, false);
            clipArt.getThumbnailAsync(context, FileIconLoader.PresetSizes.SIZE_256, new FileIconLoader.IconLoadingCallback() {
                @Override
                public void onFileIconLoadingComplete(Bitmap icon) {
                    ((ImageView) viewItem.findViewById(R.id.imageView)).setImageBitmap(icon);
                }

                @Override
                public void onFileIconLoadingError() {
                }
            });
            return viewItem;
        }
    }

    /**
     * Rows are cached by display name, so two categories with the same name share one row View.
     */
    public static class CategoryAdapter extends ArrayAdapter<BEClipArtCategory> {

        public ArrayList<BEClipArtCategory> categories;
        public LayoutInflater inflater;
        public Context context;
        public HashMap<String, View> viewCache = new HashMap<>();

        public CategoryAdapter(Context context, ArrayList<BEClipArtCategory> categories) {
            super(context, 0);
            this.context = context;
            this.categories = categories;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public BEClipArtCategory getItem(int position) {
            return categories.get(position);
        }

        /**
         * Hides the not-yet-downloaded badge on the cached row; it does nothing if no row was
         * built for that name.
         */
        public void updateDownloadState(BEClipArtCategory category) {
            if (viewCache.containsKey(category.getDisplayName())) {
                View toUpdate = viewCache.get(category.getDisplayName());
                toUpdate.findViewById(R.id.llNotYetDownloaded).setVisibility(View.GONE);
            }
        }

        /**
         * The new category needs a row already built by getView. Otherwise the cache lookup returns
         * null.
         */
        public void highlightCategory(BEClipArtCategory newSelectedCategory, BEClipArtCategory oldSelectedCategory) {
            if (oldSelectedCategory != null) {
                View view = viewCache.get(oldSelectedCategory.getDisplayName());
                if (view != null) {
                    view.setBackgroundColor(context.getResources().getColor(R.color.top_color));
                }
            }
            View view = viewCache.get(newSelectedCategory.getDisplayName());
            view.setBackgroundColor(context.getResources().getColor(R.color.top_color));
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each row is built once per display name; its download badge reflects isDownloaded only
         * at build time, and later changes go through updateDownloadState.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final BEClipArtCategory clipArtCategory = getItem(position);
            if (viewCache.containsKey(clipArtCategory.getDisplayName())) {
                View view = viewCache.get(clipArtCategory.getDisplayName());
                return view;
            }
            final View itemView = inflater.inflate(R.layout.be_item_ll_clip_art_category, parent, false);
            ((TextView) itemView.findViewById(R.id.tvDisplayName)).setText(clipArtCategory.getDisplayName());
            ((TextView) itemView.findViewById(R.id.tvNumberOfItems)).setText(clipArtCategory.getNumberOfItems() + " Items");

            if (clipArtCategory.isDownloaded()) {
                itemView.findViewById(R.id.llNotYetDownloaded).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.llNotYetDownloaded).setVisibility(View.VISIBLE);
                ((TextView) itemView.findViewById(R.id.tvSizeOfArchiveFile)).setText(
                        AppUtils.formatFileSize(
                                clipArtCategory.getSizeOfArchiveFileInBytes()));
            }
            viewCache.put(clipArtCategory.getDisplayName(), itemView);
            clipArtCategory.getThumbnailAsync(context, new FileIconLoader.IconLoadingCallback() {
                @Override
                public void onFileIconLoadingComplete(Bitmap icon) {
                    ((ImageView) itemView.findViewById(R.id.imgIcon)).setImageBitmap(icon);
                }

                @Override
                public void onFileIconLoadingError() {
                }
            });
            return itemView;
        }
    }

    /**
     * Every callback returns early once the fragment is detached, so it never touches views or the
     * dialog afterwards. On success the clip arts are reloaded from disk, the row's badge is
     * hidden and the category is selected again to fill the grid and hide the download panel.
     */
    public class ArchiveDownloadListener implements BEClipArtCategory.DownloadAndExtractArchiveListener {
        @Override
        public void onDownloadAndExtractArchiveError(String message) {
            if (isFragmentDetached()) {
                return;
            }
            log("onDownloadFailed : " + message);
            progressDialog.dismiss();
        }

        @Override
        public void onDownloadAndExtractArchiveProgress(int progress) {
            if (isFragmentDetached()) {
                return;
            }
            progressDialog.setProgress(progress);
        }

        @Override
        public void onDownloadAndExtractArchiveSuccess() {
            if (isFragmentDetached()) {
                return;
            }
            selectedCategory.loadClipArtsFromDisk();
            categoryAdapter.updateDownloadState(selectedCategory);
            selectCategory(selectedCategory);
            progressDialog.dismiss();
            // Show an interstitial only every few successful downloads
            if (adCounter.getTotalClickCount() % adCounter.getClickCount() == 0) {
                showAds();
                switchAds();
            }
            // The total is incremented after the check, so it counts this download toward the next
            // one. With an interval of 3, ads run when the total reads 0, 3, 6 and so on; an
            // interval of 0 would throw an ArithmeticException.
            adCounter.incrementTotalClickCount();

        }
    }

    /**
     * Used by setupViews to start the initial category's download after the delay.
     */
    public class DelayedDownloadRunnable implements Runnable {
        @Override
        public void run() {
            startDownload();
        }
    }

    /**
     * Starts the download only when a network is reported; otherwise a short toast is shown.
     */
    public class DownloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils.isNetworkAvailable(getContext())) {
                startDownload();
            } else {
                Toast.makeText(getContext(), "No Internet..!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * returnSelection calls onClipArtSelected and handleBack calls onCancelled, each just before
     * the dialog is dismissed.
     */
    public static interface SelectionListener {
        void onClipArtSelected(BEClipArtCategory category, BEClipArt clipArt);

        void onCancelled();
    }

}

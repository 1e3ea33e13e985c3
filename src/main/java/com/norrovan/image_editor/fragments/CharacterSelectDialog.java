/*
 * Shows a dialog with one tab per CharacterLayerType and a grid of the characters in that type's
 * downloaded custom font, and passes the tapped character to a listener. newInstance stores the
 * listener, layer type and preselected character. onCreateView then runs initViews, which creates
 * an empty character list, builds the tabs and binds the grid, and selecting a tab fills that list
 * through selectLayerType. If the font is not on disk, a download icon replaces the grid. Tapping
 * it asks for storage permission, downloads a zip and unzips it in ZipDownloadTask, which reloads
 * the fonts and the grid and may trigger ads.
 */
package com.norrovan.image_editor.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.DownloadListener;
import com.norrovan.image_editor.editor.CharacterLayer;
import com.norrovan.image_editor.utils.CustomFont;
import com.norrovan.image_editor.utils.DownloadedFontsManager;
import com.zenvobex.PermissionHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.google.android.material.tabs.TabLayout;

import androidx.annotation.Nullable;
import base.BaseDialogFragment;
import zip.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CharacterSelectDialog extends BaseDialogFragment {
    /**
     * The four static fields are assigned in onCreateView only after initViews has run, so code
     * reached from initViews must not use them. They hold whatever the most recently created
     * dialog set.
     */
    private static AppPreferences appPreferences;
    private static AdManager adManager;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;
    /**
     * The layer type currently shown; selectLayerType replaces it whenever a tab is selected, and
     * the download URL and font config path are built from it.
     */
    public CharacterLayer.CharacterLayerType layerType;
    public Character selectedCharacter;
    public OnCharacterSelectedListener listener;
    /**
     * The adapter is given this same list object, so selectLayerType can clear and refill it in
     * place and then call notifyDataSetChanged.
     */
    public List<Character> characters;
    public CharacterGridAdapter adapter;
    public CustomFont customFont;
    public GridView gridView;
    public ProgressDialog progressDialog;
    public ImageView downloadIcon;
    public List<CharacterLayer.CharacterLayerType> layerTypes;
    public TabLayout tabLayout;
    public static AppPreferences getAppPreferences() {
        return appPreferences;
    }
    public static void showAdOnDownloadFor(CharacterSelectDialog characterSelectDialog) {
        characterSelectDialog.showAdOnDownload();
    }

    public static void showAdForSelectionFor(CharacterSelectDialog characterSelectDialog) {
        characterSelectDialog.showAdForSelection();
    }

    /**
     * Needs layerType to be set and initData to have run first, since it reads both; the adapter
     * is only created here when the font config file already exists.
     */
    private void bindViews(){

        gridView = rootView.findViewById(R.id.gvItems);
        downloadIcon = rootView.findViewById(R.id.iv_cust_stk_down);
        gridView.setOnItemClickListener(new CharacterItemClickListener());

        if(selectedCharacter != null){
            int index = characters.indexOf(selectedCharacter);
            log("smoothScrollToPosition index  : "+index  + " , "+selectedCharacter);
            if(index != -1){

                gridView.smoothScrollToPosition(index);
            }
        }

        String customStkPath = KeyboardStorage.getCustomStkFontPath();
        // The font counts as installed when the file named by the language name plus the
        // configuration suffix exists in the custom font directory.
        File fontConfig = new File(customStkPath,layerType.getLangName() + KeyboardBackground.configurationJsonPath);
        if (fontConfig.exists()){
            gridView.setVisibility(View.VISIBLE);
            downloadIcon.setVisibility(View.GONE);

            // The adapter is created with the current, still empty character list; selectLayerType
            // fills it later when a tab is selected.
            adapter = new CharacterGridAdapter(getActivity(),characters,selectedCharacter);
            gridView.setAdapter(adapter);
        } else {
            gridView.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.VISIBLE);
        }

        //Font download

        downloadIcon.setOnClickListener(view -> PermissionHelper.showPermissionDialog(0, getActivity(), new PermissionHelper.PermissionResultListener() {
            @Override
            public void onGranted() {
                String fileName;
                if (AppUtils.isNetworkAvailable(getActivity())) {

                    // The zip is named after the layer type's language name, so a language name
                    // "abc" downloads "abc.zip" from the base URL plus the sticker font folder and
                    // saves it under the same name in the custom font directory.
                    fileName = layerType.getLangName() + ".zip";
                    String urlSticker = SharedPrefs.getString3(getActivity(),KeyboardBackground.baseUrlKey) + KeyboardBackground.stickerFontFolder + fileName;
                    // The progress dialog cannot be cancelled, so it stays up until onError or
                    // ZipDownloadTask's onPostExecute dismisses it.
                    showProgressDialog("Please Wait", "Downloading...");
                    AndroidNetworking.download(urlSticker,KeyboardStorage.getCustomStkFontPath(), fileName)
                            .setTag("downloadTest")
                            .setPriority(Priority.MEDIUM)
                            .build()
                            .setDownloadProgressListener((bytesDownloaded, totalBytes) -> {
                            })

                            .startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // Extraction runs off the UI thread in ZipDownloadTask, and that
                                // task closes the progress dialog when it finishes.
                                new ZipDownloadTask(KeyboardStorage.getCustomStkFontPath() + "/" + fileName ).execute();
                            }


                            @Override
                            public void onError(ANError anError) {
                                dismissProgressDialog();
                                // A failed download puts the download icon back so the user can
                                // tap it again.
                                gridView.setVisibility(View.GONE);
                                downloadIcon.setVisibility(View.VISIBLE);
                            }
                        });

                } else {
                    Toast.makeText((Context) getActivity(), "No Internet..!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResult(boolean isGrant) {
            }
        }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}));
    }

    /**
     * The ad network comes from the "DownloadStiDataFull" preference: "admob" and "adx" schedule
     * one interstitial each, "ad-adx" schedules both, and any other value, including the default
     * "none", schedules nothing.
     */
    private void showAdOnDownload() {

        if (prefs.getString("DownloadStiDataFull", "none").equals("admob")) {
            adManager.scheduleAdmobInterstitial(getActivity(), getActivity());
        }else if (prefs.getString("DownloadStiDataFull", "none").equals("adx")) {
            adManager.scheduleAdxInterstitial(getActivity(), getActivity());
        }else if (prefs.getString("DownloadStiDataFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(getActivity(), getActivity());
            adManager.scheduleAdxInterstitial(getActivity(), getActivity());
        }
    }


    /**
     * Runs after the zip has finished downloading. In the background it extracts the zip into the
     * custom font directory, deletes it and reloads the font manager for the current language. On
     * the UI thread it then shows either the grid or the download icon.
     */
    public class ZipDownloadTask extends AsyncTask<Void, String, Void> {

        public String filePath;
        /**
         * Only set when the zip exists; if the file is missing or an exception is caught first, it
         * stays false and onPostExecute shows the grid.
         */
        private boolean unzipFailed;


        public ZipDownloadTask(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                File zipFile = new File(filePath);
                if (zipFile.exists()) {

                    // The zip is deleted after extraction whether or not extraction succeeded, so
                    // a retry always downloads it again.
                    unzipFailed = !ZipUtils.unzip(zipFile.getPath(),KeyboardStorage.getCustomStkFontPath(), "");
                    zipFile.delete();

                    // Reinitialising the manager lets the later selectLayerType call find the
                    // newly extracted font through getDefaultFont.
                    DownloadedFontsManager.getInstance(getActivity(), layerType.getCustomFontLanguage()).init();

                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // The progress dialog is closed before the activity check, so it is not left open when
            // the method returns early.
            dismissProgressDialog();
            // A dialog closed or recreated meanwhile has no screen left to show the fonts on.
            if (getActivity() == null) {
                return;
            }
            // A failed unzip restores the download icon so the user can try again.
            if (unzipFailed) {
                gridView.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
                Toast.makeText((Context) getActivity(), "Could not extract fonts", Toast.LENGTH_SHORT).show();
                return;
            }

            gridView.setVisibility(View.VISIBLE);
            downloadIcon.setVisibility(View.GONE);

            // A new adapter is created because bindViews created none when the font was missing at
            // startup.
            adapter = new  CharacterGridAdapter(getActivity(),characters,selectedCharacter);
            gridView.setAdapter(adapter);
            try {
                // Reselecting the current type fills the shared character list from the new font
                // and refreshes the adapter.
                selectLayerType(layerType);
                // Ads run when the total count is a multiple of the click count; with a click
                // count of 3 they run at totals 0, 3, 6 and so on, because the count is increased
                // only after the check.
                if (appPreferences.getTotalClickCount() % appPreferences.getClickCount() == 0) {

                    showAdOnDownloadFor(CharacterSelectDialog.this);

                    showAdForSelectionFor(CharacterSelectDialog.this);
                }
                appPreferences.incrementTotalClickCount();
            }catch (Exception e){}
        }
    }

    /**
     * With "ad-adx" the boolean "DownloadStiDataFullAds" alternates the network. It starts at
     * true, so the first call shows AdMob and stores false, and the next call shows AdX and stores
     * true.
     */
    private void showAdForSelection() {

        if (prefs.getString("DownloadStiDataFull", "none").equals("admob")) {
            adManager.postAdmobShow();
        }else if (prefs.getString("DownloadStiDataFull", "none").equals("adx")) {
            adManager.postAdxShow();
        }else if (prefs.getString("DownloadStiDataFull", "none").equals("ad-adx")) {
            // alternate between the two ad networks
            if (prefs.getBoolean("DownloadStiDataFullAds", true)) {
                prefsEditor.putBoolean("DownloadStiDataFullAds", false);
                adManager.postAdmobShow();
            } else {
                prefsEditor.putBoolean("DownloadStiDataFullAds", true);
                adManager.postAdxShow();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }


    /**
     * The dialog gets its values through fields rather than arguments, so they exist only on this
     * instance and are not restored if the system recreates the fragment.
     */
    public static CharacterSelectDialog newInstance(CharacterLayer.CharacterLayerType characterLayerType,Character selectedCharacter, OnCharacterSelectedListener listener) {
        CharacterSelectDialog dialog = new CharacterSelectDialog();
        dialog.listener = listener;

        dialog.layerType = characterLayerType;

        dialog.selectedCharacter = selectedCharacter;
        return dialog;
    }

    @Override
    public View inflateLayout(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        rootView = layoutInflater.inflate(R.layout.be_fragment_select_character, viewGroup, false);

        return rootView;
    }

    @Override
    public void initViews() {
        // The order matters: initData creates the list that bindViews hands to the adapter, and
        // setupTabs must create tabLayout before a tab is selected below.
        initData();
        setupTabs();
        bindViews();

        // Tabs are added unselected, so select() always fires onTabSelected and loads the
        // characters; a layerType not found among the tabs falls back to the first tab.
        int currentTab = layerTypes.indexOf(layerType);
        if (currentTab != -1) {
            tabLayout.getTabAt(currentTab).select();
        } else {
            tabLayout.getTabAt(0).select();
        }

    }

    @Override
    public void initData() {
        characters = new ArrayList<>();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflateLayout(inflater, container);
        initViews();

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();
        adManager = new AdManager(getActivity());
        appPreferences = new AppPreferences(getActivity());

        return v;
    }
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            // The width fills the window and the height is fixed at 1900 pixels; this runs in
            // onStart because the dialog window exists by then.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 1900);

        }

    }

    //set custom Tabs
    public void setupTabs() {
        tabLayout =  rootView.findViewById(R.id.tlSelectedCharacterLayerType);
        // The list follows the enum's declaration order, so a tab's position matches the enum
        // value's ordinal.
        layerTypes = Arrays.asList(CharacterLayer.CharacterLayerType.values());
        //iterate layerTypes
        for (int i = 0, layerTypesSize = layerTypes.size(); i < layerTypesSize; i++) {
            // Each tab's tag is its index in layerTypes, which onTabSelected uses to look up the
            // type. Passing false keeps every tab unselected until initViews picks one.
            tabLayout.addTab(tabLayout.newTab().setText(layerTypes.get(i).name()).setTag(i), false);
        }
        tabLayout.addOnTabSelectedListener(new TabSelectedListener());
    }

    public void showProgressDialog(String title, String msg) {
        // Any dialog already showing is closed first, so at most one progress dialog is held at a
        // time.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(getActivity(),AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onDestroyView() {
        // Closes the non-cancellable progress dialog so it does not stay on screen after the
        // fragment's view is gone.
        dismissProgressDialog();
        super.onDestroyView();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so later calls do nothing.
        progressDialog = null;
    }



    /**
     * Listens to the state of the tabs
     */
    public class TabSelectedListener implements TabLayout.OnTabSelectedListener {
        /**
         * Called when the tab is selected
         *
         * @param tab the tab that is selected
         */
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The tag set in setupTabs is read back as an Integer index into layerTypes.
            selectLayerType(layerTypes.get((Integer) tab.getTag()));
        }

        /**
         * Called when the tab is un-selected
         *
         * @param unselectedTab the tab that is unselected
         */
        @Override
        public void onTabUnselected(TabLayout.Tab unselectedTab) {

        }

        /**
         * Called when a tab that is already selected is chosen again by the user.
         *
         * @param reselectedTab the tab that is reselected.
         */
        @Override
        public void onTabReselected(TabLayout.Tab reselectedTab) {
        }
    }
    /**
     * Sets the shown type, fetches that language's default font and refills the shared character
     * list from it. With no font, the list stays empty and the download icon is shown. The try
     * block lets this run before an adapter exists, since bindViews only creates one when the font
     * config file is present.
     */
    public void selectLayerType(CharacterLayer.CharacterLayerType layerType) {
        this.layerType = layerType;

        customFont = DownloadedFontsManager.getInstance(getActivity(), this.layerType.getCustomFontLanguage()).getDefaultFont();

        characters.clear();
        if(customFont != null){
            gridView.setVisibility(View.VISIBLE);
            downloadIcon.setVisibility(View.GONE);

            for (char c : customFont.getCharacters()) {
                characters.add(c);
            }
        }else {
            gridView.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.VISIBLE);
        }
        try {
            // The adapter reads customFont when it draws each cell, so it needs the new font
            // before notifyDataSetChanged redraws the grid.
            adapter.setCustomFont(customFont);
            adapter.notifyDataSetChanged();
        }catch (Exception e){}

        // Scrolls to the preselected character only if the new font contains it; indexOf returns
        // -1 otherwise.
        if(selectedCharacter != null) {
            int index = characters.indexOf(selectedCharacter);

            if (index != -1) {
                gridView.smoothScrollToPosition(index);
            }
        }
    }


    /**
     * Draws each character as a TextView in the font given by setCustomFont and highlights the one
     * equal to selectedCharacter. The list it reads is the dialog's own list, so changes made
     * there show up after notifyDataSetChanged.
     */
    public static class CharacterGridAdapter extends BaseAdapter {

        public CustomFont customFont = null;
        public Character selectedCharacter;

        public Context context;
        public List<Character> characters;
        public LayoutInflater inflater;

        public CharacterGridAdapter(Context context, List<Character> characters, Character selectedCharacter) {
            this.context = context;
            this.characters = characters;
            this.selectedCharacter = selectedCharacter;
            inflater = LayoutInflater.from(context);
        }

        /**
         * This method updates the CustomFont
         * on the Characters
         *
         * @param customFont the CustomFont to be applied to the characters
         */
        public void setCustomFont(CustomFont customFont) {
            this.customFont = customFont;
        }

        /**
         * Returns the number of items in the Adapter
         *
         * @return count of items in the dataSource
         */
        @Override
        public int getCount() {
            return characters.size();
        }

        /**
         * Returns the item at specified position in the
         * dataSource list
         *
         * @param position index of data
         * @return data at the position
         */
        @Override
        public Object getItem(int position) {
            return characters.get(position);
        }

        /**
         * Returns the id at the specified position in the list
         *
         * @param position index of data
         * @return always 0
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Returns the view displayed at the specified position in the list
         *
         * @param position The position of the item within the adapter's data set of the item whose view we want.
         * @param convertView The old view to reuse
         * @param parent The parent that this view will eventually be attached to
         * @return the view displayed at the position within the list view
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Character character = (Character) getItem(position);

            // A new TextView is inflated for every position; convertView is not reused.
            TextView textView = (TextView) inflater.inflate(R.layout.be_item_tv_select_meme, parent, false);

            textView.setText(character + "");

            if(customFont != null){
                // The typeface is loaded again from the font file for each cell through
                // loadLocalTypeface.
                textView.setTypeface(customFont.loadLocalTypeface());
            } else {
                com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils.logDebug("CustomFont is null   -- " + customFont + "  -- " + selectedCharacter);
            }

            if(selectedCharacter != null) {
                // Characters are compared with equals, so every cell holding the same char as
                // selectedCharacter gets the highlight colour.
                if (character.equals(selectedCharacter)) {
                    textView.setBackgroundColor(context.getResources().getColor(R.color.holder_bg));
                }
            }

            return textView;
        }
    }

    /**
     * Listens to the click event of items on the GridView
     */
    public class CharacterItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Triggered when an item on the list is clicked
         *
         * @param parent The AdapterView where the click happened.
         * @param view The view within the AdapterView that was clicked (this
         *            will be a view provided by the adapter)
         * @param position The position of the view in the adapter.
         * @param id The row id of the item that was clicked.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Reports the character together with the layer type shown at the time of the tap,
            // then closes the dialog.
            listener.onCharacterSelected(layerType,(Character) adapter.getItem(position));
            dismiss();

        }
    }
    /**
     * Receives the chosen layer type and character when a grid item is tapped.
     */
    public interface OnCharacterSelectedListener{
        void onCharacterSelected(CharacterLayer.CharacterLayerType layerType, Character character);

    }
}

/*
 * Shows the fonts of one language in a grid, each cell previewing a sample text in that font, and
 * passes a tapped font to a listener. If the language's configuration file is not in the
 * custom-font folder, a download icon replaces the grid. Tapping the icon asks for storage
 * permission and downloads the language's zip. ExtractFontTask then unpacks it off the main
 * thread, reloads the shared font manager and rebuilds the grid. After a successful extraction, a
 * counter and a stored ad policy decide whether to schedule an interstitial. The static
 * preference, ad and counter objects are created in onCreateView, after the views are built.
 */
package com.norrovan.image_editor.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.norrovan.image_editor.utils.CustomFont;
import com.norrovan.image_editor.utils.CustomFontLanguage;
import com.norrovan.image_editor.utils.CustomFontsManager;
import com.zenvobex.PermissionHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import zip.ZipUtils;

public class InbuiltFontFragment extends base.BaseFragment {
    /**
     * At most one dialog is held: showProgress replaces it, and dismissProgress closes it and
     * clears the field to null.
     */
    public ProgressDialog progressDialog;
    public GridView fontGrid;
    /**
     * Set by newInstance; when still null, restoreState takes it from the parent fragment or the
     * activity.
     */
    public InbuiltFontListener listener;
    public CustomFontLanguage fontLanguage;
    /**
     * unicodeText is the preview for fonts that support Unicode and asciiText for all others; both
     * are read by FontListAdapter.getView.
     */
    public String unicodeText, asciiText;
    /**
     * Stays null while the download icon is shown; a new adapter is built each time the grid is
     * made visible.
     */
    public FontListAdapter fontAdapter;
    public ImageView downloadIcon;

    /**
     * Reads fontLanguage and the sample texts, so restoreState must have run first; onCreateView
     * keeps that order.
     */
    private void setupGridView() {
        downloadIcon = rootView.findViewById(R.id.iv_cust_stk_down);
        fontGrid = rootView.findViewById(R.id.gvInbuiltFonts);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onInbuiltFontSelected((CustomFont) fontAdapter.getItem(position));
                }
            }
        });
        String custom_font = KeyboardStorage.getCustomFontPath();
        // The marker file is the language name followed by configurationJsonPath inside the
        // custom-font folder; its presence alone decides grid versus download icon.
        File f_check = new File(custom_font, fontLanguage.getLangName() + KeyboardBackground.configurationJsonPath);
        if (f_check.exists()) {
            fontGrid.setVisibility(View.VISIBLE);
            downloadIcon.setVisibility(View.GONE);
            fontAdapter = new FontListAdapter(getActivity(), unicodeText, asciiText, fontLanguage);
            fontGrid.setAdapter(fontAdapter);
        } else {
            fontGrid.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.VISIBLE);
        }
        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // onResult is empty, so a download starts only from onGranted.
                PermissionHelper.showPermissionDialog(0, getActivity(), new PermissionHelper.PermissionResultListener() {
                            @Override
                            public void onResult(boolean isGranted) {

                            }

                            @Override
                            public void onGranted() {
                                // Checked before any dialog appears, so an offline tap only shows
                                // a toast.
                                if (KeyboardBackground.isNetworkAvailable(getActivity())) {
                                    String fileName = fontLanguage.getLangName() + ".zip";
                                    String baseUrl = SharedPrefs.getString3(getActivity(), KeyboardBackground.baseUrlKey);
                                    // The URL is the stored base URL, then the language font
                                    // folder, then "<language>.zip"; the file is saved under the
                                    // same name in the custom-font folder, which lets
                                    // onDownloadComplete rebuild its path.
                                    String url = baseUrl + KeyboardBackground.languageFontFolder + fileName;
                                    showProgress("Please Wait", "Downloading...");
                                    com.androidnetworking.AndroidNetworking.download(url, KeyboardStorage.getCustomFontPath(), fileName)
                                            .setTag("downloadTest")
                                            .setPriority(Priority.MEDIUM)
                                            .build()
                                            .setDownloadProgressListener(new com.androidnetworking.interfaces.DownloadProgressListener() {
                                                @Override
                                                public void onProgress(long bytesDownloaded, long totalBytes) {

                                                }
                                            })
                                            .startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                                                @Override
                                                public void onDownloadComplete() {
                                                    // The progress dialog stays up through extraction;
                                                    // ExtractFontTask.onPostExecute dismisses it.
                                                    new ExtractFontTask(KeyboardStorage.getCustomFontPath() + "/" + fileName).execute();
                                                }

                                                @Override
                                                public void onError(ANError error) {
                                                    // Restores the download icon so the user can tap it
                                                    // again.
                                                    dismissProgress();
                                                    fontGrid.setVisibility(View.GONE);
                                                    downloadIcon.setVisibility(View.VISIBLE);
                                                }
                                            });

                                } else {
                                    Toast.makeText(getActivity(), "No Internet..!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        });
    }

    // -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  - //
    private static SharedPreferences prefs;
    /**
     * These static fields are reassigned in every onCreateView, so the ad helpers act through
     * whichever fragment instance was created last.
     */
    private static SharedPreferences.Editor prefsEditor;
    private static AdManager adManager;
    private static AppPreferences interstitialHelper;

    public static AppPreferences getInterstitialHelper() {
        return interstitialHelper;
    }

    public static void showAdsAfterFontDownload(InbuiltFontFragment context) {
        context.showAdsByPolicy();
    }

    public static void rotateAdsAfterFontDownload(InbuiltFontFragment context) {
        context.rotateAdsPolicy();
    }

    /**
     * Inner class that touches the outer fragment's grid, icon, adapter and dialog from
     * onPostExecute, which AsyncTask runs on the main thread after doInBackground returns.
     */
    public class ExtractFontTask extends AsyncTask<Void, String, Void> {

        public String filePath;
        /**
         * Set on the background thread and read only in onPostExecute.
         */
        private boolean unzipFailed;

        public ExtractFontTask(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * A missing zip is skipped and every exception is swallowed, so onPostExecute still runs
         * and rebuilds the grid with whatever fonts the manager holds. If unzip returns false, it
         * shows the download icon again instead.
         */
        @Override
        public Void doInBackground(Void... arg0) {
            try {

                File zipFile = new File(filePath);
                if (zipFile.exists()) {
                    unzipFailed = !ZipUtils.unzip(zipFile.getPath(), KeyboardStorage.getCustomFontPath(), "");
                    // The zip is deleted whatever unzip returned; loadDownloadedFonts then
                    // refreshes the shared manager that a new FontListAdapter reads its list from.
                    zipFile.delete();
                    CustomFontsManager.getInstance(getActivity(), fontLanguage).loadDownloadedFonts();
                }

            } catch (Exception e) {

            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissProgress();
            if (unzipFailed) {
                fontGrid.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "Could not extract fonts", Toast.LENGTH_SHORT).show();
                return;
            }
            fontGrid.setVisibility(View.VISIBLE);
            downloadIcon.setVisibility(View.GONE);
            // A fresh adapter picks up the reloaded font list and starts with an empty view cache.
            fontAdapter = new FontListAdapter(getActivity(), unicodeText, asciiText, fontLanguage);
            fontGrid.setAdapter(fontAdapter);
            // Ads run when the total is a multiple of the click count; with a click count of 3,
            // totals 0, 3 and 6 trigger. The total is incremented afterwards, so the call that
            // sees 0 triggers.
            if ((getInterstitialHelper().getTotalClickCount() % getInterstitialHelper().getClickCount()) == 0) {

                InbuiltFontFragment.showAdsAfterFontDownload(InbuiltFontFragment.this);
                InbuiltFontFragment.rotateAdsAfterFontDownload(InbuiltFontFragment.this);
            }
            getInterstitialHelper().incrementTotalClickCount();

        }
    }

    /**
     * The policy string under "DownloadStiDataFull" picks the network: "admob" or "adx" schedules
     * that one, "ad-adx" schedules both, and any other value, including the default "none",
     * schedules nothing.
     */
    private void showAdsByPolicy() {
        if (prefs.getString("DownloadStiDataFull", "none").equals("admob")) {
            adManager.scheduleAdmobInterstitial(getActivity(), getActivity());
        } else if (prefs.getString("DownloadStiDataFull", "none").equals("adx")) {
            adManager.scheduleAdxInterstitial(getActivity(), getActivity());
        } else if (prefs.getString("DownloadStiDataFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(getActivity(), getActivity());
            adManager.scheduleAdxInterstitial(getActivity(), getActivity());
        }
    }

    // -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  - //

    public static InbuiltFontFragment newInstance(CustomFontLanguage fontLanguage, String unicode, String ascii, InbuiltFontListener listener) {
        // The fields are set directly and also copied into the arguments, so restoreState can
        // recover the language and texts after the system recreates the fragment; the listener is
        // not stored in the bundle.
        InbuiltFontFragment fragment = new InbuiltFontFragment();
        fragment.listener = listener;
        fragment.fontLanguage = fontLanguage;
        fragment.unicodeText = unicode;
        fragment.asciiText = ascii;
        Bundle args = new Bundle();
        args.putSerializable("fontLanguage", fontLanguage);
        args.putString("unicodeText", unicode);
        args.putString("asciiText", ascii);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Implemented by the host, here SelectFontFamilyDialog, to receive the chosen font.
     */
    public interface InbuiltFontListener {
        void onInbuiltFontSelected(CustomFont font);

        void onInbuiltFontCancelled();
    }

    // -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  - //

    public static class FontListAdapter extends BaseAdapter {

        public Context context;
        public LayoutInflater inflater;
        public ArrayList<CustomFont> fonts;
        public CustomFontLanguage fontLanguage;
        public String unicodeText, asciiText;
        /**
         * Keyed by font id: each font's cell is inflated once and the same View is returned on
         * later calls, ignoring convertView.
         */
        public HashMap<String, View> viewCache = new HashMap<>();

        public FontListAdapter(Context context, String unicode, String ascii, CustomFontLanguage lang) {
            super();
            this.context = context;
            this.unicodeText = unicode;
            this.asciiText = ascii;
            this.fontLanguage = lang;
            this.inflater = LayoutInflater.from(context);
            // The font list comes from the manager for this context and language at construction
            // time.
            this.fonts = CustomFontsManager.getInstance(context, lang).getFonts();
        }

        @Override
        public int getCount() {
            return fonts.size();
        }

        @Override
        public Object getItem(int position) {
            return fonts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Preview text: a Unicode font that is upper-case only gets unicodeText upper-cased in the
         * English locale, so "abc" becomes "ABC"; other Unicode fonts get unicodeText unchanged;
         * non-Unicode fonts get asciiText.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomFont font = fonts.get(position);
            if (viewCache.containsKey(font.getId())) {
                return viewCache.get(font.getId());
            }
            View view = inflater.inflate(R.layout.be_item_tv_select_font_family, parent, false);
            TextView tvDisplayText = view.findViewById(R.id.tvDisplayText);
            TextView tvFontFamilyName = view.findViewById(R.id.tvFontFamilyName);
            tvFontFamilyName.setText(font.getFontFamily());
            // The Unicode logo is toggled only for Hindi; for other languages its visibility stays
            // as the layout sets it.
            if (fontLanguage == CustomFontLanguage.HINDI) {
                view.findViewById(R.id.imgUnicodeLogo).setVisibility(font.isUnicodeSupported() ? View.VISIBLE : View.GONE);
            }
            String text = unicodeText;
            if (font.isUnicodeSupported()) {
                AppUtils.logDebug("Setting u value for " + font.getFontFamily() + " - (" + unicodeText + ")");
                if (font.isUpperCaseOnly()) {
                    text = unicodeText.toUpperCase(AppUtils.getEnglishLocale());
                }
            } else {
                text = asciiText;
                AppUtils.logDebug("Setting a value for " + font.getFontFamily() + " - (" + asciiText + ")");
            }
            tvDisplayText.setText(text);
            tvDisplayText.setTypeface(font.loadTypeface(context));
            viewCache.put(font.getId(), view);
            return view;
        }
    }

    /**
     * For "ad-adx", the boolean "DownloadStiDataFullAds" (default true) alternates the networks.
     * The first call posts AdMob and stores false, the next posts Adx and stores true, and so on.
     * "admob" and "adx" always post their own network, and other values post nothing.
     */
    public void rotateAdsPolicy() {
        if (prefs.getString("DownloadStiDataFull", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (prefs.getString("DownloadStiDataFull", "none").equals("adx")) {
            adManager.postAdxShow();
        } else if (prefs.getString("DownloadStiDataFull", "none").equals("ad-adx")) {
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

    @Override
    public View inflateContent(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.be_fragment_select_inbuilt_font, container, false);
        return rootView;
    }

    @Override
    public void setupContent() {
        initViews();
    }

    @Override
    public void initViews() {
        setupGridView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // restoreState must come before setupContent, because setupGridView reads fontLanguage and
        // the sample texts.
        restoreState();
        inflateContent(inflater, container);
        setupContent();

        // These are created only after setupContent, so nothing in view setup may use them.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();
        adManager = new AdManager(getActivity());
        interstitialHelper = new AppPreferences(getActivity());
        return rootView;
    }

    /**
     * Only fields that are still null are filled, so values passed through newInstance take
     * priority over the bundle. The listener is taken from the parent fragment first, then the
     * activity, and stays null if neither implements InbuiltFontListener.
     */
    private void restoreState() {
        Bundle args = getArguments();
        if (args != null) {
            if (fontLanguage == null) {
                fontLanguage = (CustomFontLanguage) args.getSerializable("fontLanguage");
            }
            if (unicodeText == null) {
                unicodeText = args.getString("unicodeText");
            }
            if (asciiText == null) {
                asciiText = args.getString("asciiText");
            }
        }
        if (listener == null) {
            if (getParentFragment() instanceof InbuiltFontListener) {
                listener = (InbuiltFontListener) getParentFragment();
            } else if (getActivity() instanceof InbuiltFontListener) {
                listener = (InbuiltFontListener) getActivity();
            }
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a second call does
        // nothing.
        progressDialog = null;
    }

    /**
     * Any current dialog is closed first, so no more than one exists. The new one is indeterminate
     * and cannot be cancelled, so it stays until dismissProgress runs.
     */
    public void showProgress(String HeadingText, String MessageText) {
        dismissProgress();
        progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setTitle(HeadingText);
        progressDialog.setMessage(MessageText);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}

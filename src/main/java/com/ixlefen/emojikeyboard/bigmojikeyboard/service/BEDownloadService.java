/*
 * Handles start commands for two jobs: downloading and unpacking a language dictionary, and
 * refreshing installed sticker packs. A non-empty "local" extra sends control to the dictionary
 * download. Otherwise a "type" of "base_sticker_update" asks StickerSearchManager to fetch remote
 * stickers, and any other intent runs the local sticker version check on the IO executor. The
 * version check sends each local pack's id and version as JSON through StickerApi, then updates
 * every local pack whose id comes back in the response.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.search.StickerSearchManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.setting.BELanguageManageActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerPack;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DictionaryPaths;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.StickerApi;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.StickerJsonParser;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.LanguageUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.LogUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.StickerFileUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import zip.ZipUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BEDownloadService
        extends Service
{

    /**
     * Builds the URL from the stored base URL, then "Dictionaries/", then the normalized language
     * and ".zip"; for "en" the archive goes to <dictDir>/en/en.zip and is unpacked into
     * <dictDir>/en. Nothing is done when <dictDir>/en/en already exists, so an installed
     * dictionary is never downloaded again.
     */
    private void downloadDictionary(final String language) {


        final Context context = getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        final String baseUrl = sp.getString(KeyboardBackground.baseUrlKey,"");
        final String normalized = LanguageUtils.normalizeDictionaryLanguage(getApplicationContext(), language);
        final String suffix = ".zip";
        String zip = normalized + suffix;

        String url = baseUrl + "Dictionaries/" + zip;
        LogUtils.error(TAG, "start download dictionary url:" + url);

        // This nested folder is what the unpacked archive is expected to create, so its presence
        // marks the language as installed.
        File dirFile = new File(DictionaryPaths.dictDirPath(getApplicationContext()), normalized + "/" + normalized);
        if (!dirFile.exists()){
            // Any exception from the dialog call, such as when no activity is referenced, is
            // swallowed so the download still starts.
            try {

                BELanguageManageActivity.currentActivity.showDownloadDialog();
            } catch (Exception e) {
            }
            AndroidNetworking.download(url, DictionaryPaths.dictDirPath(getApplicationContext()) +"/"+ normalized, zip)
                    .setTag("downloadTest")
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .setDownloadProgressListener(new DownloadProgressListener() {
                        @Override
                        public void onProgress(long bytesDownloaded, long totalBytes) {
                        }
                    })
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            LogUtils.error(language, "onDownloadSuccess:");

                            String destPath = DictionaryPaths.dictDirPath(getApplicationContext()) +"/" +normalized;
                            File sourceFile = new File(destPath, zip);
                            // Unpacks only a regular file that actually arrived, and deletes the
                            // archive afterwards whether it was unpacked or rejected.
                            if (sourceFile.exists() && !sourceFile.isDirectory()) {
                                // Every entry must resolve inside destPath before anything is
                                // extracted, so a single escaping entry rejects the whole archive.
                                if (entriesStayInside(sourceFile, destPath)) {
                                    ZipUtils.unzip(sourceFile.getPath(), destPath, "");
                                } else {
                                    LogUtils.error(TAG, "dictionary archive rejected:" + zip);
                                }
                                sourceFile.delete();
                            }
                            try {

                                BELanguageManageActivity.currentActivity.dismissDownloadDialog();
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(ANError error) {
                            // On failure the dialog is closed and the error is only logged; there
                            // is no retry.
                            try {

                                BELanguageManageActivity.currentActivity.dismissDownloadDialog();
                            } catch (Exception e) {
                            }
                            LogUtils.error(TAG, "onDownloadFailed:" );
                        }
                    });
        }
    }

    /**
     * Resolves each entry name against destPath to a canonical path and requires it to start with
     * the canonical destPath plus a separator. Adding the separator to both sides means an entry
     * resolving to destPath itself passes, but a sibling such as /d/en2 does not match /d/en/. For
     * example, "../x" resolves to /d/x, and "/d/x/" does not start with "/d/en/", so the method
     * returns false. An archive that cannot be opened or read also counts as rejected.
     */
    private static boolean entriesStayInside(File archive, String destPath) {
        try (ZipFile zipFile = new ZipFile(archive)) {
            String base = new File(destPath).getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String target = new File(destPath, entries.nextElement().getName()).getCanonicalPath();
                if (!(target + File.separator).startsWith(base)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static final String TAG = "DownloadService";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Moves the directory scan and the request setup off the thread that delivered the start
     * command.
     */
    private void startStickerUpdate() {
        ThreadManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BEDownloadService.this.requestStickerUpdate();
            }
        });
    }

    /**
     * Only triggers StickerSearchManager's remote sticker fetch.
     */
    private void clearSearchHistory() {
        StickerSearchManager.getInstance().fetchRemoteStickers();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no job, so the service asks not to be recreated.
        if (intent == null)
            return START_NOT_STICKY;

        String locale =  intent.getStringExtra("local");
        if (!TextUtils.isEmpty(locale)){

            downloadDictionary(locale);
        }else {

            if ("base_sticker_update".equals(intent.getStringExtra("type"))) {
                clearSearchHistory();
            } else {
                //sticker入口
                startStickerUpdate();
            }
        }

        // Passes 1 in place of the received flags; the return value is whatever the base Service
        // chooses.
        return super.onStartCommand(intent, 1, startId);
    }

    /**
     * Returns early when the sticker base folder cannot be listed or is empty. Folders that do not
     * parse into a StickerAddOn are left out of both the request and the match list. The request
     * body looks like [{"id":3,"ver":2}]. Each returned pack is compared by id with every local
     * add-on, and each matching pair goes to updateStickerPack together with the local pack.
     */
    public final void requestStickerUpdate() {
        try {
            File[] baseDirs = (new File(StickerFileUtils.getStickerBaseDirFor(this))).listFiles();
            if (baseDirs == null) {
                return;
            }

            if (baseDirs.length == 0) {
                return;
            }
            // 获取全部已有本地包的根目录
            JSONArray rootArray = new JSONArray();
            ArrayList<StickerAddOn> stickerAddOns = new ArrayList<StickerAddOn>();

            int length = baseDirs.length;
            int i = 0;

            while (i < length) {
                File stickerPackDir = baseDirs[i];
                StickerAddOn stickerPackFromDir = StickerFileUtils.parseStickerPackFromDir(stickerPackDir);

                if (stickerPackFromDir != null) {
                    JSONObject jObjectJJ = new JSONObject();

                    jObjectJJ.put("id", stickerPackFromDir.getId());
                    jObjectJJ.put("ver", stickerPackFromDir.getStickerPack().getVersion());
                    rootArray.put(jObjectJJ);

                    stickerAddOns.add(stickerPackFromDir);
                }
                i++;
            }

            String string = rootArray.toString();
            LogUtils.error(TAG, "sticker update param = " + string);

            StickerApi.updateStickers(string, new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // A missing body leaves all local packs untouched.
                    String responseJsonData = response.body();
                    if (responseJsonData != null) {
                        LogUtils.error(TAG, "sticker update = " + responseJsonData);

                        ArrayList<StickerPack> stickerPacks = StickerJsonParser.parseStickerPacks(responseJsonData);

                        for (StickerPack appPack : stickerPacks) {
                            for (StickerAddOn addOn : stickerAddOns) {
                                if (appPack.getId() == addOn.getId()) {

                                    StickerFileUtils.updateStickerPack(
                                            BEDownloadService.this.getApplicationContext(),
                                            appPack,
                                            addOn.getStickerPack());
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    LogUtils.error(TAG, "sticker update = " + t.getMessage());
                }
            });


        } catch (JSONException e) {
            // Only JSONObject.put can throw here; the error is logged and no request is sent.
            Log.v("aa", e.getMessage());
        }

    }
}

/*
 * Downloads each URL in the first list passed to execute into destDir, naming each file after the
 * URL's last path segment and streaming it in 1 KB chunks. After each chunk it publishes a
 * percentage, which reaches the listener on the main thread through onProgressUpdate. A failure or
 * lost connectivity clears success and cancels the task, so the listener ends with
 * onDownloadFinished(false) from onCancelled. Otherwise onPostExecute reports success, which is
 * still true.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.AdsConnectivityHelper;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class WallpaperDownloadTask extends AsyncTask<List<String>, Integer, Void> {
    private String destDir;
    private Context context = null;
    private DownloadListener listener;
    private SharedPreferences prefs;
    /**
     * Starts true and is only ever cleared, and each place that clears it also calls cancel(true).
     */
    private boolean success = true;

    public WallpaperDownloadTask(Context context, DownloadListener listener, SharedPreferences prefs, String destDir) {
        this.context = context;
        this.listener = listener;
        this.prefs = prefs;
        this.destDir = destDir;
    }

    /**
     * Whole-file download in one step: it sizes a single buffer from the Content-Length header,
     * fills it with readFully and writes it to file at once. The whole image is held in memory,
     * and the header must give the real body length.
     */
    private void downloadFile(String str, File file) throws IOException {
        URL url = new URL(str);
        URLConnection openConnection = url.openConnection();
        byte[] buffer = new byte[openConnection.getContentLength()];
        DataInputStream dataInputStream = new DataInputStream(openConnection.getInputStream());
        dataInputStream.readFully(buffer);
        dataInputStream.close();
        DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(file));
        dataOutputStream.write(buffer);
        dataOutputStream.flush();
        dataOutputStream.close();
    }

    @Override
    public Void doInBackground(List<String>... urlLists) {
        // Only the first list is read; any further lists passed to execute are ignored.
        for (String str : urlLists[0]) {
            try {
                URL url = new URL(str);
                URLConnection openConnection = url.openConnection();
                openConnection.connect();
                long contentLength = (long) openConnection.getContentLength();
                InputStream bufferedInputStream = new BufferedInputStream(openConnection.getInputStream());
                // destDir is joined to the name by plain concatenation, so it must end with a
                // separator. For example, a URL ending in /img/beach.jpg with destDir /data/w/
                // writes /data/w/beach.jpg.
                OutputStream fileOutputStream = new FileOutputStream(this.destDir + str.substring(str.lastIndexOf("/") + 1));
                byte[] buffer = new byte[1024];
                long total = 0;
                while (true) {
                    int read = bufferedInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    // An external cancel ends the whole batch here, before this chunk is written,
                    // and the remaining URLs are not fetched.
                    if (isCancelled()) {
                        this.success = false;
                        cancel(true);
                        return null;
                    }
                    // Lost connectivity cancels the task; the chunk already read is still written
                    if (!AdsConnectivityHelper.getInstance(context).checkConnectivity(context)) {
                        this.success = false;
                        cancel(true);
                    }
                    if (!AdsConnectivityHelper.getInstance(this.context).isNetworkConnected(this.context)) {
                        this.success = false;
                        cancel(true);
                    }
                    total += (long) read;
                    // Bytes so far as a percentage of Content-Length: with 2048 bytes expected,
                    // the first 1024-byte chunk gives 100*1024/2048 = 50. The multiplication is
                    // done in long before dividing, so large files do not overflow int.
                    publishProgress((int) ((100 * total / contentLength)));
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                bufferedInputStream.close();
            } catch (Exception e) {
                Log.d("Errws", e.getMessage());
                this.success = false;
                cancel(true);
            }
        }
        return null;
    }

    @Override
    public void onCancelled(Void result) {
        this.listener.onDownloadFinished(false);
    }

    @Override
    public void onPostExecute(Void result) {
        this.listener.onDownloadFinished(this.success);
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        this.listener.onDownloadProgress(values[0].intValue());
    }

    public interface DownloadListener {
        void onDownloadFinished(boolean success);

        void onDownloadProgress(int progress);
    }
}

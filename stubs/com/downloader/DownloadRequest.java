// Stand-in for PRDownloader's DownloadRequest (library not served): GETs the url on a worker thread into
// dirPath/fileName and reports start, progress (only while the length is known, so totalBytes is never 0),
// completion or error on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger ids = new AtomicInteger();
    private final DownloadRequestBuilder b;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener startListener;
    private OnProgressListener progressListener;

    DownloadRequest(DownloadRequestBuilder b) {
        this.b = b;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener l) {
        startListener = l;
        return this;
    }

    // Nothing in the app pauses or cancels a request, so these events never come.
    public DownloadRequest setOnPauseListener(OnPauseListener l) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener l) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener l) {
        progressListener = l;
        return this;
    }

    public int start(OnDownloadListener listener) {
        new Thread(() -> {
            File dir = new File(b.dirPath);
            File part = new File(dir, b.fileName + ".temp");
            try {
                // No range request is sent, so each start downloads from byte 0 and overwrites any
                // earlier .temp part, whereas PRDownloader can resume a partial file.
                HttpURLConnection c = (HttpURLConnection) new URL(b.url).openConnection();
                if (c.getResponseCode() >= 400) throw new java.io.IOException("HTTP " + c.getResponseCode());
                long total = c.getContentLengthLong();
                dir.mkdirs();
                if (startListener != null) main.post(startListener::onStartOrResume);
                long done = 0;
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        if (progressListener != null && total > 0) {
                            Progress p = new Progress(done, total);
                            main.post(() -> progressListener.onProgress(p));
                        }
                    }
                }
                if (!part.renameTo(new File(dir, b.fileName))) throw new java.io.IOException("rename failed");
                main.post(listener::onDownloadComplete);
            } catch (Exception e) {
                part.delete();
                // The Error carries no detail in this stub, while PRDownloader's tells a server
                // error from a connection error.
                main.post(() -> listener.onError(new Error()));
            }
        }).start();
        // A new counter value per call, so the same url, folder and name get a different id each
        // time; PRDownloader derives the id from those three.
        return ids.incrementAndGet();
    }
}

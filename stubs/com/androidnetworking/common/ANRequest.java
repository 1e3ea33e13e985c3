// Stand-in for Fast Android Networking's ANRequest and its DownloadBuilder (library not served):
// startDownload GETs the url on a worker thread into dirPath/fileName and reports progress (totalBytes -1
// when the length is unknown), then onDownloadComplete or onError(ANError) on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ANRequest {
    private final DownloadBuilder b;
    private final Handler main = new Handler(Looper.getMainLooper());
    private DownloadProgressListener progressListener;

    ANRequest(DownloadBuilder b) {
        this.b = b;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener l) {
        progressListener = l;
        return this;
    }

    public void startDownload(DownloadListener listener) {
        Thread t = new Thread(() -> {
            File dir = new File(b.dirPath);
            File part = new File(dir, b.fileName + ".part");
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(b.url).openConnection();
                if (c.getResponseCode() >= 400) throw new IOException("HTTP " + c.getResponseCode() + " " + b.url);
                long total = c.getContentLengthLong();
                dir.mkdirs();
                long done = 0;
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        long d = done;
                        if (progressListener != null) main.post(() -> progressListener.onProgress(d, total));
                    }
                }
                if (!part.renameTo(new File(dir, b.fileName))) throw new IOException("cannot write " + b.fileName);
                main.post(listener::onDownloadComplete);
            } catch (Exception e) {
                part.delete();
                main.post(() -> listener.onError(new ANError(e)));
            }
        });
        // Priority here only sets this thread's priority, maximum for IMMEDIATE and normal for the
        // rest; the library orders its queued requests by priority in its executor.
        t.setPriority(b.priority == Priority.IMMEDIATE ? Thread.MAX_PRIORITY : Thread.NORM_PRIORITY);
        t.start();
    }

    public static class DownloadBuilder {
        final String url, dirPath, fileName;
        Priority priority = Priority.MEDIUM;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        // The tag only names a group of requests for cancelling; the app never cancels by tag.
        public DownloadBuilder setTag(Object tag) {
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}

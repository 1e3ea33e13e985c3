// Stand-in for PRDownloader (com.mindorks.android:prdownloader is not served on Maven Central):
// download(url, dir, name) really fetches the file over HTTP; no initialize() needed.
package com.downloader;

public class PRDownloader {
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}

// Stand-in for PRDownloader's OnStartOrResumeListener (library not served).
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}

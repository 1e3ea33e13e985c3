// Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking is not served on Maven
// Central): the app uses its file downloads only.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}

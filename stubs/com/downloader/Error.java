// Stand-in for PRDownloader's Error (library not served): handed to onError when a download fails.
package com.downloader;

public class Error {
}

// Stand-in for Glide 4's DiskCacheStrategy (library not served): NONE fetches the source every time;
// the others keep remote data in the app's cache folder.
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy(true);
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy(false);
    public static final DiskCacheStrategy AUTOMATIC = new DiskCacheStrategy(true);

    /**
     * One flag covers both kinds of cache here, whereas Glide's strategy decides data and resource
     * caching separately for each DataSource.
     */
    public final boolean cachesData;

    private DiskCacheStrategy(boolean cachesData) {
        this.cachesData = cachesData;
    }
}

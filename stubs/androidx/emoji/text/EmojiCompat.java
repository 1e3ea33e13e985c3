// Stand-in for androidx.emoji.text.EmojiCompat (AndroidX is not served here): the process-wide
// instance; init asks the config's loader for metadata and records whether it arrived. Emoji are
// drawn by the system font either way.
package androidx.emoji.text;

public class EmojiCompat {
    public static final int LOAD_STATE_LOADING = 0, LOAD_STATE_SUCCEEDED = 1, LOAD_STATE_FAILED = 2;
    private static volatile EmojiCompat sInstance;
    private volatile int mLoadState = LOAD_STATE_LOADING;

    private EmojiCompat() {
    }

    public static EmojiCompat init(Config config) {
        if (sInstance == null) {
            synchronized (EmojiCompat.class) {
                if (sInstance == null) {
                    EmojiCompat e = new EmojiCompat();
                    sInstance = e;
                    config.mLoader.load(new MetadataRepoLoaderCallback() {
                        @Override
                        public void onLoaded(Object metadataRepo) {
                            e.mLoadState = LOAD_STATE_SUCCEEDED;
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            e.mLoadState = LOAD_STATE_FAILED;
                        }
                    });
                }
            }
        }
        return sInstance;
    }

    public static EmojiCompat get() {
        if (sInstance == null) throw new IllegalStateException("EmojiCompat is not initialized.");
        return sInstance;
    }

    public int getLoadState() {
        return mLoadState;
    }

    public abstract static class Config {
        final MetadataRepoLoader mLoader;

        protected Config(MetadataRepoLoader loader) {
            mLoader = loader;
        }
    }

    public interface MetadataRepoLoader {
        void load(MetadataRepoLoaderCallback loaderCallback);
    }

    public abstract static class MetadataRepoLoaderCallback {
        public abstract void onLoaded(Object metadataRepo);

        public abstract void onFailed(Throwable throwable);
    }
}

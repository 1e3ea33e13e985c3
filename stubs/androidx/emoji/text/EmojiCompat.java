// Stand-in for androidx.emoji.text.EmojiCompat (AndroidX is not served here): the process-wide
// instance; init hands the config's loader a callback for the metadata. Emoji are drawn by the
// system font either way.
package androidx.emoji.text;

public class EmojiCompat {
    private static volatile EmojiCompat sInstance;

    private EmojiCompat() {
    }

    public static synchronized EmojiCompat init(Config config) {
        if (sInstance == null) {
            sInstance = new EmojiCompat();
            // Loaded metadata and load failures are both dropped here, unlike AndroidX, which uses
            // the metadata to replace emoji in text.
            config.mLoader.load(new MetadataRepoLoaderCallback() {
                @Override
                public void onLoaded(Object metadataRepo) {
                }

                @Override
                public void onFailed(Throwable throwable) {
                }
            });
        }
        return sInstance;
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

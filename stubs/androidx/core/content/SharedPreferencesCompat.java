// Stand-in for androidx.core.content.SharedPreferencesCompat (AndroidX is not served here):
// EditorCompat.apply writes the editor's changes asynchronously through Editor.apply.
package androidx.core.content;

import android.content.SharedPreferences;

public final class SharedPreferencesCompat {
    public static final class EditorCompat {
        private static final EditorCompat sInstance = new EditorCompat();

        public static EditorCompat getInstance() {
            return sInstance;
        }

        public void apply(SharedPreferences.Editor editor) {
            editor.apply();
        }
    }
}

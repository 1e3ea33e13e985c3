// Stand-in for androidx.core.view.inputmethod.EditorInfoCompat (AndroidX is not served here): the
// MIME types the editor accepts through commitContent.
package androidx.core.view.inputmethod;

import android.view.inputmethod.EditorInfo;

public final class EditorInfoCompat {
    public static String[] getContentMimeTypes(EditorInfo editorInfo) {
        return editorInfo.contentMimeTypes != null ? editorInfo.contentMimeTypes : new String[0];
    }
}

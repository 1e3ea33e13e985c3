// Stand-in for androidx.core.view.inputmethod.InputContentInfoCompat (AndroidX is not served
// here): the framework InputContentInfo of a content URI sent to the editor.
package androidx.core.view.inputmethod;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
    final InputContentInfo mInfo;

    public InputContentInfoCompat(Uri contentUri, ClipDescription description, Uri linkUri) {
        mInfo = new InputContentInfo(contentUri, description, linkUri);
    }
}

// Stand-in for androidx.core.view.inputmethod.InputConnectionCompat (AndroidX is not served
// here): sends an image (content URI) to the editor through InputConnection.commitContent.
package androidx.core.view.inputmethod;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public final class InputConnectionCompat {
    public static final int INPUT_CONTENT_GRANT_READ_URI_PERMISSION = InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;

    public static boolean commitContent(InputConnection inputConnection, EditorInfo editorInfo, InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        return inputConnection.commitContent(inputContentInfo.mInfo, flags, opts);
    }
}

// Stand-in for androidx.preference.PreferenceManager (AndroidX is not served here): the app's
// default preferences, the same file as android.preference.PreferenceManager's.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}

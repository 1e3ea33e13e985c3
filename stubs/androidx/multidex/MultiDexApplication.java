// Stand-in for androidx.multidex.MultiDexApplication (AndroidX is not served here): on API 21+
// the platform loads every dex file itself, so this is a plain Application.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}

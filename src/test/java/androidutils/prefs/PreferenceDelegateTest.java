/*
 * Calls the Kotlin delegate from Java the way property delegation would, passing a
 * PropertyReference0Impl named kbSize as the property. It writes 3 through the returned key and
 * checks it twice: in the default SharedPreferences under that name, and through the key's own
 * getter. Because the default in getInt is 0, the first check passes only if the value was really
 * stored.
 */
package androidutils.prefs;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Kotlin preference delegate stores its value under the property's name and reads it back. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceDelegateTest {
    @Test
    public void delegateStoresAndReadsBack() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceKey<Object> size = new PreferenceDelegate(null, 0)
                .getValue(null, new kotlin.jvm.internal.PropertyReference0Impl(Object.class, "kbSize", "", 0));
        size.set(app, 3);
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app).getInt("kbSize", 0));
        assertEquals(3, size.get(app));
    }
}

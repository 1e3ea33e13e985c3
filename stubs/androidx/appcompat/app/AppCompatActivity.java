// TEMP: throwaway compile-only androidx AppCompatActivity for this branch (the androidx helper writes the real stand-in).
package androidx.appcompat.app;

import android.app.Activity;
import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {
    public FragmentManager getSupportFragmentManager() { return null; }
}

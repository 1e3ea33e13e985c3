// Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX is not served here): a fragment
// host whose action bar can be a Toolbar of its layout.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar mActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        mActionBar = toolbar == null ? null : new ActionBar(this, toolbar);
    }

    /**
     * Null without a Toolbar, unlike AppCompat, which gives the theme's window action bar.
     */
    public ActionBar getSupportActionBar() {
        return mActionBar;
    }

    public boolean onSupportNavigateUp() {
        return onNavigateUp();
    }
}

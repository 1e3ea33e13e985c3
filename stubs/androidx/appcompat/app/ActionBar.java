// Stand-in for androidx.appcompat.app.ActionBar (AndroidX is not served here): the action bar
// that a Toolbar acts as, after AppCompatActivity.setSupportActionBar.
package androidx.appcompat.app;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;

public class ActionBar {
    private final AppCompatActivity mActivity;
    private final Toolbar mToolbar;
    private Drawable mUpIndicator;
    private boolean mHomeAsUp;

    ActionBar(AppCompatActivity activity, Toolbar toolbar) {
        mActivity = activity;
        mToolbar = toolbar;
        toolbar.setTitle(activity.getTitle());
        // Navigation taps call onSupportNavigateUp directly, even without home-as-up; AppCompat
        // first offers android.R.id.home to onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(v -> activity.onSupportNavigateUp());
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        mToolbar.setTitle(showTitle ? mActivity.getTitle() : null);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mHomeAsUp = showHomeAsUp;
        mToolbar.setNavigationIcon(showHomeAsUp ? mUpIndicator : null);
    }

    public void setHomeAsUpIndicator(int resId) {
        mUpIndicator = resId == 0 ? null : mActivity.getDrawable(resId);
        if (mHomeAsUp) mToolbar.setNavigationIcon(mUpIndicator);
    }
}

/*
 * Gives editor fragments empty hooks, a log helper and two queries. inflateContent forwards to
 * createContentView, which returns null here. This class never calls the other hooks.
 */
package base;

import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The image editor's fragment base (AddOrEditTextFragment and the font pages): the content view (rootView or view, as the subclass names it), a log helper and
 * the inflate/setup hooks its subclasses override and call from their own onCreateView.
 */
public class BaseFragment extends Fragment {

    public View rootView;
    public View view;

    public void log(String message) {
        Log.d(getClass().getSimpleName(), message);
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public View inflateContent(LayoutInflater inflater, ViewGroup container) {
        return createContentView(inflater, container);
    }

    public void initViews() {
    }

    public void setupViews() {
    }

    public void setupContent() {
    }

    public void bindHeader() {
    }

    public void bindListeners() {
    }

    /**
     * Whether the soft keyboard covers part of the window (more than a quarter of its height is hidden).
     */
    public boolean isKeyboardShown() {
        View v = getView();
        if (v == null) return false;
        Rect visible = new Rect();
        v.getWindowVisibleDisplayFrame(visible);
        // The root view's height stands in for the screen. For example, with a height of 2000 and
        // a visible bottom of 1200, 800 pixels are hidden, which is more than 500, so the keyboard
        // counts as shown. A 100-pixel navigation bar alone stays under the limit.
        int height = v.getRootView().getHeight();
        return height - visible.bottom > height / 4;
    }

    /**
     * True when the fragment handled the back press itself.
     */
    public boolean onBackPressed() {
        // The default lets the activity's own back handling run.
        return false;
    }
}

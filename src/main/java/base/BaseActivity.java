/*
 * Gives the editor activity a debug log named after its class, a single ProgressDialog reused
 * across shows, and empty init hooks. The dialog is made on the first show, retitled on later
 * shows and updates, and dismissed in onDestroy.
 */
package base;

import android.app.ProgressDialog;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The image editor's activity base (EditorActivity; Editor and Layer hold the editor's activity as this type): a
 * log helper, one progress dialog, and the init hooks the subclass overrides and calls from its own onCreate.
 */
public class BaseActivity extends AppCompatActivity {

    public ProgressDialog progressDialog;

    public void log(String message) {
        // Tags each line with the simple name of the runtime subclass, so each activity's lines
        // can be filtered apart.
        Log.d(getClass().getSimpleName(), message);
    }

    public void init() {
    }

    public void initViews() {
    }

    public void initFragments() {
    }

    public void showProgressDialog(String title, String message) {
        // Showing a dialog while the activity's window is going away can fail, so the call is
        // dropped.
        if (isFinishing()) return;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Because it is not cancelable, the back key cannot close it; it closes through
            // hideProgressDialog or onDestroy.
            progressDialog.setCancelable(false);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Null title or message keeps the one shown. Does nothing when no progress dialog is up.
     */
    public void updateProgress(String title, String message, int progress) {
        if (progressDialog == null || !progressDialog.isShowing()) return;
        if (title != null) progressDialog.setTitle(title);
        if (message != null) progressDialog.setMessage(message);
        // The progress value shows only on a bar-style dialog; the dialog made in
        // showProgressDialog never sets a style.
        progressDialog.setProgress(progress);
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called by ErpUpdateReceiver when the connection comes back; the editor's activities keep nothing to retry.
     */
    public static void onInternetConnected() {
        Log.d("BaseActivity", "onInternetConnected");
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a destroyed
        // window.
        hideProgressDialog();
        super.onDestroy();
    }
}

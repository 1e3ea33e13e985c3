/*
 * Shared fields and no-op hooks for the editor's dialog fragments, plus a flag that either
 * dismissal path sets. Only the three inflate variants do anything: each forwards to createView,
 * which returns null here. A subclass therefore overrides createView or the variant it calls. This
 * class calls none of the hooks, so each subclass sets their order itself.
 */
package base;

import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * The image editor's dialog-fragment base (erase, blur, crop, font, pattern ... dialogs): the content views, a log
 * helper, state checks, and the inflate/setup hooks (each subclass names them its own way) that the subclasses
 * override and call from their own onCreateView/onCreateDialog.
 */
public class BaseDialogFragment extends DialogFragment {

    public View rootView;
    public View view;
    public View titleView;
    /**
     * Set true by dismiss or onDismiss and never cleared, so a reused instance keeps reporting
     * true.
     */
    private boolean dismissing;

    public void log(String message) {
        Log.d(getClass().getSimpleName(), message);
    }

    public boolean isDismissing() {
        return dismissing;
    }

    public boolean isActivityFinishing() {
        // A fragment with no activity counts as finishing, so callers skip UI work in both cases.
        return getActivity() == null || getActivity().isFinishing();
    }

    public boolean isFragmentDetached() {
        // After removal, isAdded turns false while getActivity can still return the activity, so
        // both are checked.
        return !isAdded() || getActivity() == null;
    }

    @Override
    public void dismiss() {
        // The flag is set before super.dismiss so code that runs during the dismissal already sees
        // isDismissing as true.
        dismissing = true;
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Also set here because a dialog closed by the back key or an outside tap reaches
        // onDismiss without passing through dismiss().
        dismissing = true;
        super.onDismiss(dialog);
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return createView(inflater, container);
    }

    public View inflateContent(LayoutInflater inflater, ViewGroup container) {
        return createView(inflater, container);
    }

    public View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        return createView(inflater, container);
    }

    public void onPreSetup() {
    }

    public void onPreSetupHook() {
    }

    public void captureOriginalState() {
    }

    public void findViews() {
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void prepareViews() {
    }

    public void setupView() {
    }

    public void setupViews() {
    }

    public void setupContent() {
    }

    public void setupController() {
    }

    public void setupBackButton() {
    }

    public void setupButtons() {
    }

    public void setupPagerAndTabs() {
    }

    public void bindListeners() {
    }

    public void onSetupHook() {
    }

    public void onPostSetup() {
    }
}

// Stand-in for androidx.fragment.app.FragmentManager (AndroidX is not served here): holds the
// fragments of an activity (or of a parent fragment), puts their views into their containers and
// moves each one through its lifecycle as far as its host has gone.
package androidx.fragment.app;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    FragmentActivity mActivity;
    final Fragment mParent;
    final ArrayList<Fragment> mAdded = new ArrayList<>();
    int mCurState = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        mActivity = activity;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mFragmentId == id) return mAdded.get(i);
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(mAdded.get(i).mTag)) return mAdded.get(i);
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(mAdded);
    }

    ViewGroup findContainer(int id) {
        if (id == 0) return null;
        View v = mParent != null ? mParent.mView : mActivity.getWindow().getDecorView();
        v = v == null ? null : v.findViewById(id);
        // A container id with no view gives null here, so the view is never attached, unlike
        // AndroidX, which throws IllegalArgumentException.
        return v instanceof ViewGroup ? (ViewGroup) v : null;
    }

    void addFragment(Fragment f) {
        if (!mAdded.contains(f)) mAdded.add(f);
        moveToState(f, mCurState);
    }

    void removeFragment(Fragment f) {
        mAdded.remove(f);
        moveToState(f, Fragment.INITIALIZING);
    }

    void setHidden(Fragment f, boolean hidden) {
        if (f.mHidden == hidden) return;
        f.mHidden = hidden;
        if (f.mView != null) f.mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        f.onHiddenChanged(hidden);
    }

    void setDetached(Fragment f, boolean detached) {
        f.mDetached = detached;
        moveToState(f, mCurState);
    }

    /** Moves every fragment here (and their children) to the host's new state. */
    void dispatchState(int state) {
        mCurState = state;
        for (Fragment f : new ArrayList<>(mAdded)) moveToState(f, state);
    }

    void moveToState(Fragment f, int target) {
        if (f.mDetached && target > Fragment.CREATED) target = Fragment.CREATED;
        if (mActivity == null && target > Fragment.INITIALIZING) return;
        while (f.mState < target) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mHost = mActivity;
                    f.mFragmentManager = this;
                    if (f.mChildFragmentManager != null) f.mChildFragmentManager.mActivity = mActivity;
                    f.onAttach(mActivity);
                    // Saved state is always null here, unlike AndroidX, which passes the restored
                    // Bundle after the activity is recreated.
                    f.onCreate(null);
                    break;
                case Fragment.CREATED:
                    if (f.mView == null) createView(f);
                    f.onActivityCreated(null);
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onStart();
                    if (f instanceof DialogFragment && ((DialogFragment) f).mDialog != null) ((DialogFragment) f).mDialog.show();
                    break;
                case Fragment.STARTED:
                    f.onResume();
                    break;
            }
            f.mState++;
            if (f.mChildFragmentManager != null) f.mChildFragmentManager.dispatchState(f.mState);
        }
        while (f.mState > target) {
            if (f.mChildFragmentManager != null) f.mChildFragmentManager.dispatchState(f.mState - 1);
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.onPause();
                    break;
                case Fragment.STARTED:
                    if (f instanceof DialogFragment && ((DialogFragment) f).mDialog != null) ((DialogFragment) f).mDialog.hide();
                    f.onStop();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onDestroyView();
                    if (f.mView != null && f.mView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) f.mView.getParent()).removeView(f.mView);
                    }
                    f.mView = null;
                    if (f instanceof DialogFragment) ((DialogFragment) f).destroyDialog();
                    break;
                case Fragment.CREATED:
                    f.onDestroy();
                    f.onDetach();
                    f.mHost = null;
                    break;
            }
            f.mState--;
        }
    }

    /** Inflates the fragment's view into its container (a layout's {@code <fragment>} tag makes its view itself). */
    void createView(Fragment f) {
        if (f.mContainer == null) f.mContainer = findContainer(f.mFragmentId);
        Dialog dialog = null;
        if (f instanceof DialogFragment) {
            ((DialogFragment) f).createDialog();
            dialog = ((DialogFragment) f).mDialog;
        }
        View v = f.onCreateView(LayoutInflater.from(dialog != null ? dialog.getContext() : mActivity), f.mContainer, null);
        f.mView = v;
        if (v == null) return;
        if (dialog != null && v.getParent() == null) dialog.setContentView(v);
        else if (f.mContainer != null && v.getParent() == null) f.mContainer.addView(v);
        if (f.mHidden) v.setVisibility(View.GONE);
        f.onViewCreated(v, null);
    }
}

// Stand-in for androidx.fragment.app.FragmentTransaction (AndroidX is not served here): records
// add/replace/remove/hide/show and runs them on commit, at once, on the calling (main) thread.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentTransaction {
    private final FragmentManager mManager;
    private final ArrayList<Runnable> mOps = new ArrayList<>();
    private final ArrayList<Runnable> mUndo = new ArrayList<>();
    private boolean mAddToBackStack, mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return add(containerViewId, null, fragment, tag);
    }

    /** Used by the pager adapters, whose container (the pager) is given as a view. */
    FragmentTransaction add(int containerViewId, ViewGroup container, Fragment fragment, String tag) {
        mOps.add(() -> {
            fragment.mFragmentId = containerViewId;
            if (container != null) fragment.mContainer = container;
            if (tag != null) fragment.mTag = tag;
            mManager.addFragment(fragment);
        });
        mUndo.add(() -> mManager.removeFragment(fragment));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        ArrayList<Fragment> removed = new ArrayList<>();
        mOps.add(() -> {
            for (Fragment f : new ArrayList<>(mManager.mAdded)) {
                if (f.mFragmentId == containerViewId && f != fragment) {
                    removed.add(f);
                    mManager.removeFragment(f);
                }
            }
        });
        mUndo.add(() -> {
            for (Fragment f : removed) mManager.addFragment(f);
        });
        return add(containerViewId, fragment, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(() -> mManager.removeFragment(fragment));
        mUndo.add(() -> mManager.addFragment(fragment));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        mOps.add(() -> mManager.setHidden(fragment, true));
        mUndo.add(() -> mManager.setHidden(fragment, false));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        mOps.add(() -> mManager.setHidden(fragment, false));
        mUndo.add(() -> mManager.setHidden(fragment, true));
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        mOps.add(() -> mManager.setDetached(fragment, true));
        mUndo.add(() -> mManager.setDetached(fragment, false));
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        mOps.add(() -> mManager.setDetached(fragment, false));
        mUndo.add(() -> mManager.setDetached(fragment, true));
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        return this;
    }

    public int commit() {
        if (mCommitted) throw new IllegalStateException("commit already called");
        mCommitted = true;
        for (Runnable op : mOps) op.run();
        if (mAddToBackStack) mManager.mBackStack.add(mUndo);
        return mAddToBackStack ? mManager.mBackStack.size() - 1 : -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }

    public void commitNow() {
        commit();
    }

    public void commitNowAllowingStateLoss() {
        commit();
    }
}

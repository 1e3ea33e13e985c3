// Stand-in for androidx.fragment.app.FragmentTransaction (AndroidX is not served here): records
// add/replace/hide/show (and the pager adapters' attach/detach/remove) and runs them on commit,
// at once, on the calling (main) thread.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentTransaction {
    private final FragmentManager mManager;
    private final ArrayList<Runnable> mOps = new ArrayList<>();
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, null, fragment, null);
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, null, fragment, tag);
    }

    /** The pager adapters give their container (the pager) as a view. */
    FragmentTransaction add(int containerViewId, ViewGroup container, Fragment fragment, String tag) {
        mOps.add(() -> {
            fragment.mFragmentId = containerViewId;
            if (container != null) fragment.mContainer = container;
            if (tag != null) fragment.mTag = tag;
            mManager.addFragment(fragment);
        });
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mOps.add(() -> {
            for (Fragment f : new ArrayList<>(mManager.mAdded)) {
                if (f.mFragmentId == containerViewId && f != fragment) mManager.removeFragment(f);
            }
        });
        return add(containerViewId, fragment);
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(() -> mManager.removeFragment(fragment));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        mOps.add(() -> mManager.setHidden(fragment, true));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        mOps.add(() -> mManager.setHidden(fragment, false));
        return this;
    }

    FragmentTransaction detach(Fragment fragment) {
        mOps.add(() -> mManager.setDetached(fragment, true));
        return this;
    }

    FragmentTransaction attach(Fragment fragment) {
        mOps.add(() -> mManager.setDetached(fragment, false));
        return this;
    }

    /**
     * Goes ahead even after the host has saved its state; the library's commit throws
     * IllegalStateException then, and only commitAllowingStateLoss proceeds.
     */
    public int commit() {
        if (mCommitted) throw new IllegalStateException("commit already called");
        mCommitted = true;
        for (Runnable op : mOps) op.run();
        return -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }
}

/*
 * Base fragment that works out whether it is really on screen by combining its hidden state, its
 * user-visible hint and pause/resume. It turns each change into onFirstVisible, onVisible and
 * onInvisible callbacks and passes the change on to visible child fragments of the same kind. The
 * created flag holds back hint changes until onActivityCreated. The firstLoad flag is reset in
 * onDestroyView, so onFirstVisible fires again for a new view. onCreateView inflates getLayoutId
 * once, keeps it in rootView, and calls initViews on every creation.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.BaseFragment;

import java.util.Iterator;
import java.util.List;

public abstract class LazyVisibilityFragment extends BaseFragment {

    private boolean visible = false;
    private boolean created = false;
    private boolean firstLoad = true;
    public View rootView = null;

    public LazyVisibilityFragment() {
    }

    /**
     * Only children that are this same fragment type, not hidden, and whose user-visible hint is
     * set get the change.
     */
    private void dispatchVisibilityToChildren(boolean visible) {
        List fragments = this.getChildFragmentManager().getFragments();
        if(!fragments.isEmpty()) {
            Iterator iterator = fragments.iterator();

            while(iterator.hasNext()) {
                Fragment cf = (Fragment)iterator.next();
                if(cf instanceof LazyVisibilityFragment && !cf.isHidden() && cf.getUserVisibleHint()) {
                    ((LazyVisibilityFragment)cf).onVisibilityChanged(visible);
                }
            }
        }
    }

    /**
     * Acts only on a real change of state. Showing runs onFirstVisible (only the first time), then
     * onVisible, then the children. Hiding runs the children first and then onInvisible, so
     * parents become visible before their children and invisible after them.
     */
    private void onVisibilityChanged(boolean visible) {
        // isLazyLoadDisabled returns false, so this check always passes.
        if(!visible || !this.isLazyLoadDisabled()) {
            if(this.visible != visible) {
                this.visible = visible;
                if(visible) {
                    if(this.firstLoad) {
                        this.firstLoad = false;
                        this.onFirstVisible();
                    }

                    this.onVisible();
                    this.dispatchVisibilityToChildren(true);
                } else {
                    this.dispatchVisibilityToChildren(false);
                    this.onInvisible();
                }
            }

        }
    }

    private boolean isLazyLoadDisabled() {
        return false;
    }

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    public void onFirstVisible() {
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From here on setUserVisibleHint forwards changes; before this point the hint is only
        // stored and is read here instead.
        this.created = true;
        if(!this.isHidden() && this.getUserVisibleHint()) {
            this.onVisibilityChanged(true);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is inflated once and reused across view recreations
        if(this.rootView == null) {
            this.rootView = inflater.inflate(this.getLayoutId(), container, false);
        }
        this.initViews(this.rootView);
        return this.rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.created = false;
        // Reset so the next view created gets a fresh onFirstVisible.
        this.firstLoad = true;
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.onVisibilityChanged(!hidden);
    }

    public void onPause() {
        super.onPause();
        // Pausing hides only a fragment that is visible and whose hint is set, so a second pause
        // changes nothing.
        if(this.visible && this.getUserVisibleHint()) {
            this.onVisibilityChanged(false);
        }

    }

    public void onResume() {
        super.onResume();
        // Resume shows the fragment again only after it has been shown once, so the first showing
        // stays with onActivityCreated or the hint.
        if(!this.firstLoad && !this.isHidden() && !this.visible && this.getUserVisibleHint()) {
            this.onVisibilityChanged(true);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(this.created) {
            boolean realVisible;
            // Only two hint changes count: true while not visible shows, and false while visible
            // hides; every other case returns early.
            if(isVisibleToUser && !this.visible) {
                realVisible = true;
            } else {
                if(isVisibleToUser || !this.visible) {
                    return;
                }

                realVisible = false;
            }

            this.onVisibilityChanged(realVisible);
        }
    }
}

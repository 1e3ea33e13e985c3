/*
 * Fragment that passes parallax offsets on to the first view in its layout implementing
 * ParallaxView. onViewCreated searches the new view tree once and keeps the match; setOffset then
 * forwards each offset, and does nothing before the view exists or when no match was found.
 */
package app.parallax;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.FloatRange;
import androidx.fragment.app.Fragment;

import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.Queue;

public class ParallaxFragment extends Fragment implements ParallaxView {
    @Nullable
    private ParallaxView offsetView;
    /**
     * Searches for first child widget implementing {@link ParallaxView}.
     *
     * @param root root of view hierarchy to iterate
     */
    public ParallaxView findOffsetView(View root) {
        // Breadth-first search starting at the root itself, so a shallower match wins over a
        // deeper one.
        Queue<View> childQueue = new LinkedList<>();
        childQueue.add(root);
        while (!childQueue.isEmpty()) {
            View curView = childQueue.remove();
            if (curView instanceof ParallaxView) {
                return (ParallaxView) curView;
            } if (curView instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) curView;
                // Children go in last to first, so among siblings at the same depth the last child
                // is checked first.
                for (int i = group.getChildCount() - 1; i >= 0; --i) {
                    childQueue.add(group.getChildAt(i));
                }
            }
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        offsetView = findOffsetView(view);
    }

    @Override
    public void setOffset(@FloatRange(from = -1f, to = 1f) float offset) {
        if (offsetView != null) {
            offsetView.setOffset(offset);
        }
    }
}

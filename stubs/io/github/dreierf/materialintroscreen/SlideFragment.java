// Stand-in for material-intro-screen's SlideFragment (io.github.dreierf.materialintroscreen, not on Maven
// Central): one intro page; its colours and whether "next" may leave it.
package io.github.dreierf.materialintroscreen;

import androidx.fragment.app.Fragment;

public class SlideFragment extends Fragment {
    public int backgroundColor() { return android.R.color.white; }

    public int buttonsColor() { return android.R.color.black; }

    public boolean canMoveFurther() { return true; }

    public String cantMoveFurtherErrorMessage() { return ""; }
}

/*
 * Fragment base with the public no-argument constructor the framework needs for re-creation.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public BaseFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

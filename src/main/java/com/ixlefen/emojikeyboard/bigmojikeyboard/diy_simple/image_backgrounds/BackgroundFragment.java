/*
 * Builds its grid in code from the themes list it holds. That list is either empty from the
 * no-argument constructor or the caller's own list, which is stored by reference, not copied.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.image_backgrounds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEBackgroundThemeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One category page of BEBackgroundsActivity: a two-column grid of the category's backgrounds
 * through SampleBackgroundAdapter.
 */
public class BackgroundFragment extends Fragment {
    public List<BEBackgroundThemeModel> themes;

    /**
     * The framework recreates fragments through a no-argument constructor, and the list is not
     * saved, so a recreated page shows no backgrounds.
     */
    public BackgroundFragment() {
        this.themes = new ArrayList<>();
    }

    public BackgroundFragment(List<BEBackgroundThemeModel> themes) {
        this.themes = themes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The cast requires the host to be BEBackgroundsActivity; any other host throws
        // ClassCastException here.
        recyclerView.setAdapter(new SampleBackgroundAdapter((BEBackgroundsActivity) getActivity(), themes));
        return recyclerView;
    }
}

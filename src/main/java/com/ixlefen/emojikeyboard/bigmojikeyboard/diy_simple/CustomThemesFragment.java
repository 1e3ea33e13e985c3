/*
 * Hosts the grid of custom theme tiles, backed by a CustomThemeAdapter built from
 * CustomThemeManager2's installed descriptions. The fragment listens to both theme managers from
 * onCreate until onDestroy. A CustomThemeManager2 change pushes a new list into the adapter. A
 * KeyboardThemeManager change only rebinds the existing tiles, so the applied marker is redrawn.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardThemeManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEInstalledThemeDescription;
import com.nguyenhoanglam.imagepicker.widget.GridSpacingItemDecoration;

import androidx.annotation.Nullable;

import java.util.List;

public class CustomThemesFragment extends Fragment implements CustomThemeManager2.ThemeChangeListener , KeyboardThemeManager.ThemeChangeListener{
    /**
     * getTypeName returns this same literal.
     */
    public static final String CUSTOM_TYPE = "custom";
    public RecyclerView recyclerView;
    public CustomThemeAdapter adapter;

    @Override
    public void onThemesChanged(List<BEInstalledThemeDescription> list) {
        RecyclerView recyclerView2 = this.recyclerView;
        // The check skips updates that arrive before onCreateView has set up the list, or while
        // another adapter type is attached.
        if (recyclerView2 != null && (recyclerView2.getAdapter() instanceof CustomThemeAdapter)) {
            ((CustomThemeAdapter) this.recyclerView.getAdapter()).submitList(list);
        }
    }

    public RecyclerView.Adapter createAdapter() {
        // The adapter is also kept in the adapter field.
        CustomThemeAdapter customThemeAdapter = new CustomThemeAdapter(getActivity(), CustomThemeManager2.getInstance().getInstalledDescriptions());
        this.adapter = customThemeAdapter;
        return customThemeAdapter;
    }

    public String getTypeName() {
        return "custom";
    }

    @Override
    public void onThemeChanged() {
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 != null) {
            RecyclerView.Adapter adapter = recyclerView2.getAdapter();
            if (adapter instanceof CustomThemeAdapter) {
                // Rebinding refreshes each tile's applied marker without changing the list.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with removal in onDestroy.
        CustomThemeManager2.getInstance().addListener(this);
        KeyboardThemeManager.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.be_fragment_content, container, false);
        this.recyclerView = inflate.findViewById(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(createAdapter());
        // The column count comes from the theme_icons integer resource, and the spacing decoration
        // below uses the same count, so gaps line up with the columns.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getActivity().getResources().getInteger(R.integer.theme_icons)));
        GridSpacingItemDecoration spacingDecoration = new GridSpacingItemDecoration(getActivity().getResources().getInteger(R.integer.theme_icons), (int) getContext().getResources().getDimension(R.dimen.activity_themes_spacing), true, 0);
        this.recyclerView.addItemDecoration(spacingDecoration);
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CustomThemeManager2.getInstance().removeListener(this);
        KeyboardThemeManager.getInstance().removeListener(this);
    }
}

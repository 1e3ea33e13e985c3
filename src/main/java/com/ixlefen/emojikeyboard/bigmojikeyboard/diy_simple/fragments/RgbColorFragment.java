/*
 * Shows the theme's LED colours as a grid and as a rounded left-to-right gradient strip. The grid
 * adapter receives this fragment, mContext and the owner's themeValues. updatePreview rebuilds the
 * strip from those same values and can also push them to the owner's keyboard together with its
 * current effect settings.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.fragments;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.ThemeColors;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BECustomActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.SimpleThemeEditorFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.adapters.RgbColorAdapter;

import androidx.annotation.Nullable;

public class RgbColorFragment extends Fragment   {
    public Context mContext;
    public RecyclerView colorRecycler;
    public View rootView;
    public SimpleThemeEditorFragment owner;
    public View colorPreviewView;
    public RgbColorAdapter colorAdapter;

    public RgbColorFragment() {
    }

    public RgbColorFragment(SimpleThemeEditorFragment owner, Context context) {
        this.mContext = context;
        this.owner=owner;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps a context given to the constructor. After recreation with no arguments the attach
        // context is used, and the adapter below receives it.
        if (mContext == null) {
            mContext = context;
        }
    }

    /**
     * With notifyKeyboard false only the strip is redrawn. With true, the same colour array is
     * also sent along with owner's effect index, tile mode, keyRadius, keyHeight and keyMargin.
     */
    public void updatePreview(boolean notifyKeyboard){
        int[] previewColors=ThemeColors.toIntArray(owner.themeValues);
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, previewColors);
        gd.setCornerRadius(10f);
        colorPreviewView.setBackground(gd);
        if(notifyKeyboard) {
            owner.keyboardView.applyLedEffectColors(owner.ledEffectIndex, owner.mirrorTileMode, owner.keyRadius, owner.keyHeight,
                    owner.keyMargin, previewColors);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Pages sit in the activity's fragment manager, not a parent fragment's, so a recreated
        // page takes the activity's editor.
        if (owner == null && getActivity() instanceof BECustomActivity) {
            owner = ((BECustomActivity) getActivity()).themeFragment;
        }
        rootView = inflater.inflate(R.layout.be_simple_rgb_fragment, container, false);
        colorRecycler = (RecyclerView) rootView.findViewById(R.id.rv_rgb);
        colorPreviewView=rootView.findViewById(R.id.viewColor);

        // Five colour cells per row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),
                5, GridLayoutManager.VERTICAL, false);
        colorRecycler.setLayoutManager(gridLayoutManager);

        colorAdapter=new RgbColorAdapter(this,mContext,owner.themeValues);
        colorRecycler.setAdapter(colorAdapter);

        // Passes false so that opening the page only draws the strip and does not reapply the
        // colours to the keyboard.
        updatePreview(false);
        return rootView;
    }
}

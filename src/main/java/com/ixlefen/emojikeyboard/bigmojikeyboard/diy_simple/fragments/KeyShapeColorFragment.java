/*
 * Builds one page of the simple theme editor with a key transparency slider, a top-menu colour
 * control (a slider plus a picker dialog) and a five-column grid of key shapes. Each control
 * writes its choice into the CustomThemeManager singleton and then asks the owning
 * SimpleThemeEditorFragment to refreshPreview, so owner must be set before any listener fires.
 * onCreateView finds the views, wires them through setUpListeners and fills the shape grid.
 * showColorPicker also needs mContext, which onAttach supplies when the constructor did not.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BECustomTextViewMainTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.views.BEColorSeekBar;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BECustomActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.CustomThemeDrawables;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.CustomThemeManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.SimpleThemeEditorFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.shape.KeyShapeAdapter;

import androidx.annotation.Nullable;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

public class KeyShapeColorFragment extends Fragment  {
    public RecyclerView keyShapeRecycler;
    public BECustomTextViewMainTitle transparencyValueText;
    public SeekBar transparencySeekBar;
    /**
     * Context used to resolve the preset colours and to show the toast. It is set by the
     * constructor, or by onAttach when the no-argument constructor was used.
     */
    public Context mContext;
    public ImageView topMenuColorIcon;
    public BEColorSeekBar topMenuColorSeekBar;
    public View rootView;
    /**
     * Editor whose refreshPreview runs after every change and whose keyShapeIndex records the
     * chosen shape.
     */
    public SimpleThemeEditorFragment owner;

    /**
     * The owner and context are supplied through this constructor, or after recreation restored in
     * onAttach (context) and onCreateView (owner); the lint check on fragments with constructor
     * arguments is suppressed.
     */
    @SuppressLint("ValidFragment")
    public KeyShapeColorFragment(SimpleThemeEditorFragment owner,Context context) {
        this.mContext = context;
        this.owner=owner;
    }

    public KeyShapeColorFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only fills a gap: a context given to the constructor is kept, and the attach context is
        // used after the system rebuilt the fragment with no arguments.
        if (mContext == null) {
            mContext = context;
        }
    }

    /**
     * Needs the views looked up in onCreateView first, because each listener is set directly on
     * those fields.
     */
    public void setUpListeners() {
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, whether from the user or from setProgress below, updates the
                // label, the drawable transparency and the stored theme value, then redraws the
                // preview.
                transparencyValueText.setText(Integer.toString(progress));
                CustomThemeDrawables.setTransparency(progress);
                CustomThemeManager.getInstance().setTransparencyValue(progress);
                owner.refreshPreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Set after the listener is attached, so when the stored value moves the bar,
        // onProgressChanged brings the label and the drawables in line with it at once.
        transparencySeekBar.setProgress(CustomThemeManager.getInstance().getTransparency());

        topMenuColorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showColorPicker();
            }
        });


        topMenuColorSeekBar.setOnColorChangeListener(new BEColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int color,int subColor1,int subColor2) {
                // Colour changes reported while the bar is still initializing are ignored, so
                // setting up the bar does not overwrite the stored top-menu colour. After that,
                // only subColor2 of the three reported values is stored.
                if(!topMenuColorSeekBar.isInitializing()){
                    CustomThemeManager.getInstance().setTopMenuColor(subColor2);
                    owner.refreshPreview();
                }
            }
        });
    }

    @SuppressLint("ResourceType")
    public void showColorPicker() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        colorPickerDialog.withColor(Color.GREEN);
        colorPickerDialog.withAlphaEnabled(false);
        colorPickerDialog.withPresets(
                ContextCompat.getColor(mContext, R.color.color1),
                ContextCompat.getColor(mContext,R.color.color2),
                ContextCompat.getColor(mContext,R.color.color3),
                ContextCompat.getColor(mContext,R.color.color4),
                ContextCompat.getColor(mContext,R.color.color5),
                ContextCompat.getColor(mContext,R.color.color6),
                ContextCompat.getColor(mContext,R.color.color7),
                ContextCompat.getColor(mContext,R.color.color8),
                ContextCompat.getColor(mContext,R.color.color9),
                ContextCompat.getColor(mContext,R.color.color10),
                ContextCompat.getColor(mContext,R.color.color11),
                ContextCompat.getColor(mContext,R.color.color12),
                ContextCompat.getColor(mContext,R.color.color13),
                ContextCompat.getColor(mContext,R.color.color14),
                ContextCompat.getColor(mContext,R.color.color15),
                ContextCompat.getColor(mContext,R.color.color16),
                ContextCompat.getColor(mContext,R.color.color17),
                ContextCompat.getColor(mContext,R.color.color18),
                ContextCompat.getColor(mContext,R.color.color19),
                ContextCompat.getColor(mContext,R.color.color20),
                ContextCompat.getColor(mContext,R.color.color21),
                ContextCompat.getColor(mContext,R.color.color22),
                ContextCompat.getColor(mContext,R.color.color23),
                ContextCompat.getColor(mContext,R.color.color24),
                ContextCompat.getColor(mContext,R.color.color25),
                ContextCompat.getColor(mContext,R.color.color26),
                ContextCompat.getColor(mContext,R.color.color27),
                ContextCompat.getColor(mContext,R.color.color28),
                ContextCompat.getColor(mContext,R.color.color29),
                ContextCompat.getColor(mContext,R.color.color30),
                ContextCompat.getColor(mContext,R.color.color31),
                ContextCompat.getColor(mContext,R.color.color32),
                ContextCompat.getColor(mContext,R.color.color33),
                ContextCompat.getColor(mContext,R.color.color34),
                ContextCompat.getColor(mContext,R.color.color35),
                ContextCompat.getColor(mContext,R.color.color36),
                ContextCompat.getColor(mContext,R.color.color37),
                ContextCompat.getColor(mContext,R.color.color38),
                ContextCompat.getColor(mContext,R.color.color39),
                ContextCompat.getColor(mContext,R.color.color40),
                ContextCompat.getColor(mContext,R.color.color41),
                ContextCompat.getColor(mContext,R.color.color42),
                ContextCompat.getColor(mContext,R.color.color43),
                ContextCompat.getColor(mContext,R.color.color44),
                ContextCompat.getColor(mContext,R.color.color45),
                ContextCompat.getColor(mContext,R.color.color46),
                ContextCompat.getColor(mContext,R.color.color47),
                ContextCompat.getColor(mContext,R.color.color48),
                ContextCompat.getColor(mContext,R.color.color49),
                ContextCompat.getColor(mContext,R.color.color50));
// We subscribe to the selection as such:
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog instance, int color) {
                Toast.makeText(mContext, "Color Successfully Set", Toast.LENGTH_SHORT).show();
                // The picked colour goes straight to the manager, the same store the slider writes
                // through subColor2, so whichever control was used last wins.
                CustomThemeManager.getInstance().setTopMenuColor(color);
                owner.refreshPreview();
            }
        });
        colorPickerDialog.show(BECustomActivity.instance.getSupportFragmentManager(), "Top Menu Color");
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Pages sit in the activity's fragment manager, not a parent fragment's, so a recreated
        // page takes the activity's editor.
        if (owner == null && getActivity() instanceof BECustomActivity) {
            owner = ((BECustomActivity) getActivity()).themeFragment;
        }
        // The layout is inflated unattached (false); the container only supplies the layout
        // parameters.
        rootView = inflater.inflate(R.layout.be_simple_key_shape_fragment, container, false);
        keyShapeRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_key_shape);
        transparencyValueText=rootView.findViewById(R.id.text_key_transparency_value);
        transparencySeekBar=rootView.findViewById(R.id.seekbar_key_transparency);
        topMenuColorIcon=rootView.findViewById(R.id.iv_TopMenuColorIcon);
        topMenuColorSeekBar=rootView.findViewById(R.id.sb_TopMenuColor);

        // Must run after every findViewById above, since the listeners are set on those fields.
        setUpListeners();

        // The adapter gets the manager's shape list and preview scheme, and its selection
        // callbacks carry a position in that list.
        final KeyShapeAdapter shapeAdapter = new KeyShapeAdapter(this.getContext(),
                CustomThemeManager.getInstance().getKeyShapes(),
                CustomThemeManager.getInstance().getPreviewScheme());
        shapeAdapter.setOnItemSelectedListener(new KeyShapeAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The index is kept on the editor as well as applied in the manager, and then the
                // preview redraws with the new shape.
                owner.keyShapeIndex=index;
                CustomThemeManager.getInstance().applyKeyShapeIndex(index);
                owner. refreshPreview();
            }
        });

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),
                5, GridLayoutManager.VERTICAL, false);
        // Each item takes one of the five spans, so a row holds five shapes. For example, twelve
        // shapes fill rows of 5, 5 and 2.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        keyShapeRecycler.setLayoutManager(gridLayoutManager);
        keyShapeRecycler.setAdapter(shapeAdapter);

        return rootView;
    }


}

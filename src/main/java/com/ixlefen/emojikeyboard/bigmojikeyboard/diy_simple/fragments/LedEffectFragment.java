/*
 * Builds the LED effect page of the simple theme editor: four effect-type icons, two tile-mode
 * icons and sliders for key transparency, speed, colour range and angle. Each choice is written
 * both onto fields of the owning SimpleThemeEditorFragment and into the CustomThemeManager
 * singleton. After that, applyEffect hands the owner's fields to its keyboardView; the
 * transparency slider calls refreshPreview instead. selectEffectType also shows or hides the
 * option cards to suit the chosen type, so onCreateView finds every card before restoring the
 * owner's saved mode and type.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.fragments;

import android.content.Context;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BECustomTextViewMainTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BECustomActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.CustomThemeDrawables;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.CustomThemeManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.SimpleThemeEditorFragment;

import androidx.annotation.Nullable;

public class LedEffectFragment extends Fragment {
    public Context mContext;
    public ImageView mirrorModeIcon, repeatModeIcon;
    public SeekBar colorRangeSeekBar, angleSeekBar, effectSpeedSeekBar;
    /**
     * Option cards whose visibility selectEffectType switches for each effect type; all of them
     * must be found before it runs.
     */
    public CardView keyTransparencyCard, effectSpeedCard, colorRangeCard, effectModeCard, angleCard, effectTypeCard;
    public SeekBar keyTransparencySeekBar;
    public BECustomTextViewMainTitle keyTransparencyValueText, speedValueText, colorRangeValueText, angleValueText;
    public View rootView;
    public ImageView effectNoneIcon, effectLinearIcon, effectRadialIcon, effectSweepIcon;
    /**
     * Holds the effect state that applyEffect reads: ledEffectIndex, mirrorTileMode, keyRadius,
     * keyHeight, keyMargin and themeValues.
     */
    public SimpleThemeEditorFragment owner;

    /**
     * The system uses this constructor when it recreates the fragment. owner is then taken
     * from the activity's editor in onCreateView.
     */
    public LedEffectFragment() {
    }

    /**
     * owner is used by every listener and by applyEffect. It is set here, or taken from the
     * activity's editor when the system recreates this fragment.
     */
    public LedEffectFragment(SimpleThemeEditorFragment owner, Context context) {
        this.mContext = context;
        this.owner = owner;
    }

    /**
     * Finds the angle card, bar and label, then wires the bar, so rootView must already be
     * inflated.
     */
    public void setUpAngleControls() {
        angleCard = (CardView) rootView.findViewById(R.id.cv_effect_angle);
        angleSeekBar = (SeekBar) rootView.findViewById(R.id.sb_angle);
        angleValueText = (BECustomTextViewMainTitle) rootView.findViewById(R.id.txt_angle);
        angleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The angle progress is kept in owner.keyMargin, which applyEffect passes as its
                // fifth argument, and in the manager's angle setting.
                owner.keyMargin = progress;
                CustomThemeManager.getInstance().setLedEffectAngle(progress);
                angleValueText.setText(progress +"");
                applyEffect();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The starting position comes from the manager's getLedEffectCount. When this moves the
        // bar, the listener runs at once, writing owner.keyMargin and calling applyEffect before
        // the restore steps.
        angleSeekBar.setProgress(CustomThemeManager.getInstance().getLedEffectCount());
    }

    public void setUpColorRangeControls() {
        colorRangeCard = (CardView) rootView.findViewById(R.id.cv_effect_color_range);
        colorRangeSeekBar = (SeekBar) rootView.findViewById(R.id.sb_color_range);
        colorRangeValueText = (BECustomTextViewMainTitle) rootView.findViewById(R.id.txt_color_range);
        colorRangeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The colour range is stored in owner.keyHeight, which is applyEffect's fourth
                // argument.
                owner.keyHeight = progress;
                CustomThemeManager.getInstance().setLedEffectColorRange(progress);
                colorRangeValueText.setText(progress +"");
                applyEffect();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Starts from getSlotCount. As with the angle bar, a change of progress fires the listener
        // during set-up.
        colorRangeSeekBar.setProgress(CustomThemeManager.getInstance().getSlotCount());
    }

    /**
     * The mode icons only forward their own id to selectMode, which marks the selection and stores
     * the tile mode.
     */
    public void setUpModeControls() {
        effectModeCard = (CardView) rootView.findViewById(R.id.cv_effect_mode);
        mirrorModeIcon = (ImageView) rootView.findViewById(R.id.iv_mode_mirror);
        repeatModeIcon = (ImageView) rootView.findViewById(R.id.iv_mode_repeat);
        mirrorModeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMode(R.id.iv_mode_mirror);
            }
        });
        repeatModeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMode(R.id.iv_mode_repeat);
            }
        });
    }

    public void setUpSpeedControls() {
        effectSpeedCard = (CardView) rootView.findViewById(R.id.cv_effect_speed);
        effectSpeedSeekBar = (SeekBar) rootView.findViewById(R.id.sb_effect_speed);
        speedValueText = (BECustomTextViewMainTitle) rootView.findViewById(R.id.txt_speed);
       effectSpeedSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar arg0, int progress, boolean b) {
                        // The speed goes to owner.keyRadius, which is applyEffect's third
                        // argument.
                        owner.keyRadius = progress;
                        CustomThemeManager.getInstance().setLedEffectSpeed(progress);
                        speedValueText.setText(progress + "");
                        applyEffect();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
        // Starts from getLedColorCount and fires the listener if that moves the bar.
        effectSpeedSeekBar.setProgress(CustomThemeManager.getInstance().getLedColorCount());
    }

    public void setUpEffectTypeControls() {
        effectTypeCard = rootView.findViewById(R.id.cv_effect_type);
        effectNoneIcon = rootView.findViewById(R.id.iv_effect_none);
        effectLinearIcon = rootView.findViewById(R.id.iv_effect_linear);
        effectRadialIcon = rootView.findViewById(R.id.iv_effect_radial);
        effectSweepIcon = rootView.findViewById(R.id.iv_effect_sweep);

        // Each icon passes its own view id to selectEffectType, which compares it against the four
        // known ids.
        effectNoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectEffectType(R.id.iv_effect_none);
            }
        });
        effectLinearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectEffectType(R.id.iv_effect_linear);
            }
        });
        effectRadialIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectEffectType(R.id.iv_effect_radial);
            }
        });
        effectSweepIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectEffectType(R.id.iv_effect_sweep);
            }
        });
    }

    public void setUpKeyTransparencyControls() {
        keyTransparencyCard = (CardView) rootView.findViewById(R.id.cv_key_trans);
        keyTransparencySeekBar = (SeekBar) rootView.findViewById(R.id.sb_key_trans);
        keyTransparencyValueText = (BECustomTextViewMainTitle) rootView.findViewById(R.id.txt_key_trans);
        keyTransparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Handled the same way as the transparency slider on the key shape page: label,
                // drawable transparency and stored value, then refreshPreview rather than
                // applyEffect.
                keyTransparencyValueText.setText(Integer.toString(progress));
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
        keyTransparencySeekBar.setProgress(CustomThemeManager.getInstance().getTransparency());
    }

    /**
     * Marks the icon whose id matches iconType and clears the other three. It then sets the effect
     * index on owner and manager (none 0, linear 1, radial 2, sweep 3) and shows only the cards
     * that type uses. Linear shows transparency, mode, speed and angle; radial shows transparency,
     * speed and colour range; sweep shows transparency and speed; none hides all five. An id
     * outside the four leaves the index and cards unchanged, but still clears every icon and calls
     * applyEffect.
     */
    public void selectEffectType(int iconType) {
        int[] iconIds = {R.id.iv_effect_none, R.id.iv_effect_linear, R.id.iv_effect_radial,R.id.iv_effect_sweep};

        for (int index = 0; index < iconIds.length; index++) {
            if (iconType == iconIds[index]) {
                rootView.findViewById(iconIds[index]).setSelected(true);
            } else {
                rootView.findViewById(iconIds[index]).setSelected(false);
            }
        }
        switch (iconType) {
            case R.id.iv_effect_linear:
                owner.ledEffectIndex = 1;
                CustomThemeManager.getInstance().setLedEffectType(1);
                keyTransparencyCard.setVisibility(View.VISIBLE);
                effectModeCard.setVisibility(View.VISIBLE);
                effectSpeedCard.setVisibility(View.VISIBLE);
                colorRangeCard.setVisibility(View.GONE);
                angleCard.setVisibility(View.VISIBLE);
                break;

            case R.id.iv_effect_none:
                owner.ledEffectIndex = 0;
                CustomThemeManager.getInstance().setLedEffectType(0);
                keyTransparencyCard.setVisibility(View.GONE);
                effectModeCard.setVisibility(View.GONE);
                effectSpeedCard.setVisibility(View.GONE);
                colorRangeCard.setVisibility(View.GONE);
                angleCard.setVisibility(View.GONE);
                break;

            case R.id.iv_effect_radial:
                owner.ledEffectIndex = 2;
                CustomThemeManager.getInstance().setLedEffectType(2);
                keyTransparencyCard.setVisibility(View.VISIBLE);
                effectSpeedCard.setVisibility(View.VISIBLE);
                effectModeCard.setVisibility(View.GONE);
                colorRangeCard.setVisibility(View.VISIBLE);
                angleCard.setVisibility(View.GONE);
                break;
            case R.id.iv_effect_sweep:
                owner.ledEffectIndex = 3;
                CustomThemeManager.getInstance().setLedEffectType(3);
                keyTransparencyCard.setVisibility(View.VISIBLE);
                effectModeCard.setVisibility(View.GONE);
                effectSpeedCard.setVisibility(View.VISIBLE);
                colorRangeCard.setVisibility(View.GONE);
                angleCard.setVisibility(View.GONE);
                break;
        }
        // Runs for every selection, including none, so the keyboard is also told about index 0.
        applyEffect();
    }

    /**
     * Follows the same pattern for the two tile modes: owner.mirrorTileMode and the manager take
     * MIRROR or REPEAT, and then the effect is reapplied.
     */
    public void selectMode(int type) {
        int[] iconIds = {R.id.iv_mode_mirror, R.id.iv_mode_repeat};

        for (int index = 0; index < iconIds.length; index++) {
            if (type == iconIds[index]) {
                rootView.findViewById(iconIds[index]).setSelected(true);
            } else {
                rootView.findViewById(iconIds[index]).setSelected(false);
            }
        }
        switch (type) {
            case R.id.iv_mode_mirror:
                owner.mirrorTileMode = Shader.TileMode.MIRROR;
                CustomThemeManager.getInstance().setLedEffectMode(Shader.TileMode.MIRROR);
                break;
            case R.id.iv_mode_repeat:
                owner.mirrorTileMode = Shader.TileMode.REPEAT;
                CustomThemeManager.getInstance().setLedEffectMode(Shader.TileMode.REPEAT);

                break;
        }
        applyEffect();
    }

    /**
     * Replays the owner's saved index through selectEffectType so that the icons, cards and
     * keyboard match it. An index outside 0 to 3 selects nothing and leaves the cards as inflated.
     */
    public void restoreEffectSelection() {
        switch (owner.ledEffectIndex) {
            case 0:
                selectEffectType(R.id.iv_effect_none);
                break;
            case 1:
                selectEffectType(R.id.iv_effect_linear);
                break;
            case 2:
                selectEffectType(R.id.iv_effect_radial);
                break;
            case 3:
                selectEffectType(R.id.iv_effect_sweep);
                break;
        }
    }

    public void restoreModeSelection() {
        // Any mode other than MIRROR, including null, is shown as REPEAT, and selectMode then
        // stores REPEAT on owner and manager.
        if (owner.mirrorTileMode == Shader.TileMode.MIRROR) {
            selectMode(R.id.iv_mode_mirror);
        } else {
            selectMode(R.id.iv_mode_repeat);
        }
    }

    /**
     * Needs owner and its keyboardView. It sends the five effect fields plus owner.themeValues as
     * the colour set.
     */
    public void applyEffect() {
        owner.keyboardView.applyLedEffect(owner.ledEffectIndex, owner.mirrorTileMode,
                owner.keyRadius, owner.keyHeight, owner.keyMargin, owner.themeValues);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Pages sit in the activity's fragment manager, not a parent fragment's, so a recreated
        // page takes the activity's editor.
        if (owner == null && getActivity() instanceof BECustomActivity) {
            owner = ((BECustomActivity) getActivity()).themeFragment;
        }
        // Falls back to the attached context when the no-argument constructor was used, since this
        // class has no onAttach to do it.
        if (mContext == null) {
            mContext = getContext();
        }
        rootView = inflater.inflate(R.layout.be_simple_led_effect_fragment, container, false);

        // Order matters here. All six set-up calls must finish before the restores, because
        // selectEffectType sets the visibility of cards found in later set-up calls. Mode is
        // restored first, then type, and each restore ends with applyEffect.
        setUpEffectTypeControls();
        setUpKeyTransparencyControls();
        setUpModeControls();
        setUpSpeedControls();
        setUpColorRangeControls();
        setUpAngleControls();
        restoreModeSelection();
        restoreEffectSelection();
        return rootView;
    }
}

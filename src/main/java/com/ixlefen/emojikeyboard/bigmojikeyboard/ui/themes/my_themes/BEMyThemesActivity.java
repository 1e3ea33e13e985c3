/*
 * Screen listing the user's local themes in a ViewPager with one LocalThemeFragment, plus a text
 * field for trying the keyboard. Through PlaybackControl, play2 opens the input area and soft
 * keyboard, pause closes them, and release slides and fades the show-keyboard button before
 * RestoreIconRunnable brings it back. The keyboard state comes from onLayoutChange, which compares
 * the root view's old and new bottom edges against a quarter of the screen height. isReady and
 * release read that state. A broadcast receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.my_themes;

import android.content.pm.ActivityInfo;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.ImeSetupActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DisplayUtils;
import app.listeners.PlaybackControl;

import java.util.ArrayList;
import java.util.List;

public class BEMyThemesActivity extends ImeSetupActivity implements View.OnLayoutChangeListener, PlaybackControl {


    private InputMethodManager inputMethodManager;

    /**
     * Set true when the root view shrinks past the threshold and false when it grows back. While
     * it is true, release does nothing.
     */
    private boolean keyboardVisible;
    private Handler handler3 = new Handler();
    /**
     * A quarter of the screen height, set in initViews. On a 2000 px screen it is 500, so smaller
     * layout changes are not counted as the keyboard.
     */
    private int keyboardThreshold = 0;
    /**
     * Posted on handler3 after a fade; callers remove any pending copy first so only one restore
     * is queued.
     */
    private Runnable restoreIconRunnable = new RestoreIconRunnable();
    /**
     * Set once when the activity object is built and not reassigned in this class, so release acts
     * only once 1500 ms have passed since then.
     */
    private long lastAnimTime = System.currentTimeMillis();
    private AnimatorSet animatorSet;
    private ImageView showKeyboardButton;
    public ImageView hideKeyboardButton;

    private ViewPager viewPager;

    private RelativeLayout inputContainer;

    public EditText inputText;

    private AddonChangedReceiver addonReceiver;

    /**
     * These static accessors let the anonymous runnables and RestoreIconRunnable reach private
     * fields.
     */
    public static RelativeLayout getInputContainer(BEMyThemesActivity activity) {
        return activity.inputContainer;
    }

    public static InputMethodManager getInputMethodManager(BEMyThemesActivity activity) {
        return activity.inputMethodManager;
    }

    public static ImageView getShowKeyboardButton(BEMyThemesActivity activity) {
        return activity.showKeyboardButton;
    }

    public static AnimatorSet getAnimatorSet(BEMyThemesActivity activity) {
        return activity.animatorSet;
    }

    public static AnimatorSet setAnimatorSet(BEMyThemesActivity activity, AnimatorSet animatorSet) {
        activity.animatorSet = animatorSet;
        return animatorSet;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception unused) {
        }
        setContentView(R.layout.be_activity_my_themes);

        // initViews must run before initViewPager because it looks up the viewPager field that
        // initViewPager uses.
        initViews();
        initViewPager();

        // pause and play2 both use this manager, so it must be set before either can run.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        this.addonReceiver = new AddonChangedReceiver();
        // Registered with the "action.addon.changed" filter and unregistered in onDestroy.
        registerReceiver(this.addonReceiver, new IntentFilter("action.addon.changed"));
    }

    private void initViews() {
        findViewById(R.id.iv_back_mythemes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.inputContainer = (RelativeLayout) findViewById(R.id.input_text_rel);
        this.showKeyboardButton = (ImageView) findViewById(R.id.show_keyboard);
        this.hideKeyboardButton = (ImageView) findViewById(R.id.hide_keyboard_img);
        this.inputText = (EditText) findViewById(R.id.input_text);

        // The clear button is visible only while the field has text. Clearing the text fires this
        // watcher again, which hides the button.
        this.inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                BEMyThemesActivity.this.hideKeyboardButton.setVisibility(BEMyThemesActivity.this.inputText.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        this.hideKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BEMyThemesActivity.this.inputText.setText((CharSequence) null);
            }
        });
        this.showKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BEMyThemesActivity.this.play2();
            }
        });
        // Derived here because the screen height is needed for keyboard detection in
        // onLayoutChange.
        this.keyboardThreshold = DisplayUtils.getScreenHeight(this) / 4;
        ((CoordinatorLayout) findViewById(R.id.root_view)).addOnLayoutChangeListener(this);
    }


    private void initViewPager() {
        try {
            ArrayList<Fragment> arrayList = new ArrayList<>();
            // The pager holds exactly one fragment, created with no arguments.
            arrayList.add((LocalThemeFragment) Fragment.instantiate(this, LocalThemeFragment.class.getName(), null));
            ThemePagerAdapter themePagerAdapter = new ThemePagerAdapter(getSupportFragmentManager(), arrayList);
            this.viewPager.setAdapter(themePagerAdapter);
        } catch (Exception e) {
            Log.e("aa", e.getMessage());
        }
    }


    @Override
    public boolean isReady() {
        return this.keyboardVisible;
    }

    @Override
    public void pause() {
        // Hides the input area and the IME using the field's window token, then makes the field
        // unfocusable so a touch cannot reopen the keyboard. It runs from onPause, from onStop
        // when the button is hidden, and when the keyboard is seen to close.
        this.inputContainer.setVisibility(View.GONE);
        this.inputMethodManager.hideSoftInputFromWindow(this.inputText.getWindowToken(), 0);
        this.inputText.setFocusable(false);
        this.inputText.setFocusableInTouchMode(false);
        this.inputText.clearFocus();
        this.showKeyboardButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void play2() {
        // Does nothing unless ListUtils reports the keyboard as enabled. Otherwise, after 300 ms,
        // it clears the field and undoes the focus changes made by pause. Flag 2 is
        // InputMethodManager.SHOW_FORCED.
        if (ListUtils.checkKeyboardEnabled(this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BEMyThemesActivity.this.inputText.setText((CharSequence) null);
                    BEMyThemesActivity.this.inputText.setFocusable(true);
                    BEMyThemesActivity.this.inputText.setFocusableInTouchMode(true);
                    BEMyThemesActivity.this.inputText.requestFocus();
                    BEMyThemesActivity.getInputContainer(BEMyThemesActivity.this).setVisibility(View.VISIBLE);
                    BEMyThemesActivity.getInputMethodManager(BEMyThemesActivity.this).showSoftInput(BEMyThemesActivity.this.inputText, 2);
                    BEMyThemesActivity.getShowKeyboardButton(BEMyThemesActivity.this).setVisibility(View.GONE);
                }
            }, 300);
        }
    }

    @Override
    public void release() {
        // Acts only when the keyboard is closed and 1500 ms have passed since lastAnimTime. If the
        // button is already faded below full alpha, it only pushes the pending restore back by
        // another 1500 ms.
        if (!this.keyboardVisible && System.currentTimeMillis() - this.lastAnimTime >= 1500) {
            if (this.showKeyboardButton.getAlpha() < 1.0f) {
                this.handler3.removeCallbacks(this.restoreIconRunnable);
                this.handler3.postDelayed(this.restoreIconRunnable, 1500);
                return;
            }
            // Slide the button half out of view and fade it, then restore it later
            this.animatorSet = new AnimatorSet();
            // The shift is half the button width plus 10dp. A 120 px button at density 3 moves 60
            // + 30 = 90 px to the right.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.showKeyboardButton, "translationX", new float[]{this.showKeyboardButton.getWidth() / 2 + DisplayUtils.dpToPx(this, 10.0f)});
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(this.showKeyboardButton, "alpha", new float[]{0.4f});
            this.animatorSet.setDuration(500);
            this.animatorSet.play(objectAnimator).with(objectAnimator2);
            this.animatorSet.start();
            // Removing first keeps a single pending restore, which runs 1500 ms after the latest
            // fade.
            this.handler3.removeCallbacks(this.restoreIconRunnable);
            this.handler3.postDelayed(this.restoreIconRunnable, 1500);
        }
    }

    /**
     * Serves a fixed list of fragments, one page each, in list order.
     */
    public static class ThemePagerAdapter extends FragmentPagerAdapter {


        private List<Fragment> fragments;


        public ThemePagerAdapter(FragmentManager fragmentManager, List<Fragment> list) {
            super(fragmentManager);
            this.fragments = list;
        }

        @Override
        public Fragment getItem(int i) {
            return this.fragments.get(i);
        }


        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the superclass back handling.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A running fade or restore is cancelled so it stops animating the button once the
        // activity is destroyed.
        AnimatorSet animatorSet2 = this.animatorSet;
        if (animatorSet2 != null && animatorSet2.isRunning()) {
            this.animatorSet.cancel();
            this.animatorSet = null;
        }
        if (this.addonReceiver != null) {
            unregisterReceiver(this.addonReceiver);
        }
    }

    // Detects the soft keyboard opening or closing from the change of the root view's bottom
    @Override
    public void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        // i4 is the new bottom and i8 the old bottom, and a value of 0 on either side skips the
        // check. With a threshold of 500, a bottom moving from 2000 to 1200 marks the keyboard as
        // shown. A move from 1200 to 2000 calls pause and marks it hidden.
        if (i8 == 0 || i4 == 0 || i8 - i4 <= this.keyboardThreshold) {
            if (i8 != 0 && i4 != 0 && i4 - i8 > this.keyboardThreshold) {
                pause();
                this.keyboardVisible = false;
                return;
            }
            return;
        }
        this.keyboardVisible = true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it instead of the launching
        // intent.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        ImageView imageView = this.showKeyboardButton;
        // A GONE button means the input area was open, so it is closed again here.
        if (imageView != null && imageView.getVisibility() == View.GONE) {
            pause();
        }
    }


    public class AddonChangedReceiver extends BroadcastReceiver {

        private AddonChangedReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String stringExtra = intent.getStringExtra("meta_data");
            if (!TextUtils.isEmpty(stringExtra)) {
                if (stringExtra.equals("com.sticker.melons.keyboard.emoji.EMOJI_NAME")) {
                }
            }
        }
    }


    /**
     * Replaces animatorSet with a 500 ms animation that returns the button to translationX 0 and
     * alpha 1. It is stored in the field so onDestroy can cancel it while it runs.
     */
    public final class RestoreIconRunnable implements Runnable {
        @Override
        public void run() {
            BEMyThemesActivity.setAnimatorSet(BEMyThemesActivity.this, new AnimatorSet());
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(BEMyThemesActivity.getShowKeyboardButton(BEMyThemesActivity.this), "translationX", new float[]{0.0f});
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(BEMyThemesActivity.getShowKeyboardButton(BEMyThemesActivity.this), "alpha", new float[]{1.0f});
            BEMyThemesActivity.getAnimatorSet(BEMyThemesActivity.this).setDuration(500);
            BEMyThemesActivity.getAnimatorSet(BEMyThemesActivity.this).play(ofFloat).with(ofFloat2);
            BEMyThemesActivity.getAnimatorSet(BEMyThemesActivity.this).start();
        }
    }

}

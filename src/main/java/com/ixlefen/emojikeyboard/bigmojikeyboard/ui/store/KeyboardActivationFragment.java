/*
 * Base fragment for screens that carry a toolbar and a banner asking the user to activate this
 * keyboard. onViewCreated sets up the toolbar and the banner, and onResume shows the banner only
 * while this keyboard is not the default input method. Tapping the banner opens the system
 * input-method settings when the keyboard is not enabled, or else opens the picker and broadcasts
 * KEYBOARD_ENABLE_ACTION. The receiver, registered in onCreate and unregistered in onDestroy,
 * reacts by starting checkKeyboardRunnable, which keeps reposting itself on the toolbar until the
 * keyboard becomes default and then hides the banner.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.store;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.BaseFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.ImeSetupActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DisplayUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.InputMethodUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.TipDialog;
import com.google.android.material.appbar.AppBarLayout;

public abstract class KeyboardActivationFragment extends BaseFragment {

    public Toolbar toolbar;
    /**
     * The same action string is used both to send the broadcast and to filter the receiver, so the
     * two must stay equal.
     */
    public static String KEYBOARD_ENABLE_ACTION = "keyboard.enable.action";
    public TextView bannerText;
    public int statusCode = 0x0;
    /**
     * Loaded from the app's assets when each instance is constructed; subclasses use it for their
     * tab titles.
     */
    public Typeface typeface = Typeface.createFromAsset(MyKeyboardApplication.getContext().getAssets(), "rotunda_medium.otf");
    private int toolbarHeight;
    private AppBarLayout appBar;
    // Polls every 500 ms until this keyboard becomes the default input method, then hides the banner
    public Runnable checkKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            // A detached fragment stops the polling loop here instead of touching a null activity.
            if (getActivity() == null) return;
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (InputMethodUtils.isDefaultInputMethod(getActivity(), imm)) {
                bannerText.setVisibility(View.GONE);
            } else {
                // Reposting needs a live toolbar as the message target; once it is null the loop
                // ends.
                if (getActivity() != null && toolbar != null) {
                    toolbar.postDelayed(checkKeyboardRunnable, 500);
                }
            }
        }
    };

    /**
     * Each broadcast received starts a new polling chain 500 ms later.
     */
    public BroadcastReceiver keyboardEnabledReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null) return;
            if (getActivity() != null && toolbar != null) {
                toolbar.postDelayed(checkKeyboardRunnable, 500);
            }
        }
    };

    private void initToolbar(View view) {
        appBar = (AppBarLayout) view.findViewById(R.id.app_bar);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_main);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setTitleTextColor(Color.WHITE);
        // Measuring with UNSPECIFIED specs gives the toolbar's natural height before layout has
        // happened, which getToolbarHeight then reports.
        toolbar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        toolbarHeight = toolbar.getMeasuredHeight();
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

    }

    public int getToolbarHeight() {
        // Falls back to 56 dp, converted to pixels, when the measurement gave 0.
        return toolbarHeight == 0 ? DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), 56.0F) : toolbarHeight;
    }

    /**
     * Animates the app bar open or closed; does nothing before initToolbar has found it.
     */
    public void setAppBarExpanded(boolean expand) {
        if (appBar != null) {
            appBar.setExpanded(expand, true);
        }
    }

    /**
     * Makes this fragment's toolbar the activity's action bar again; skipped when the toolbar or
     * the activity is gone.
     */
    public void refreshToolbar() {
        if (toolbar != null && getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered on the activity, so onDestroy must unregister it from the same activity; this
        // assumes getActivity is non-null at creation.
        getActivity().registerReceiver(keyboardEnabledReceiver, new IntentFilter(KEYBOARD_ENABLE_ACTION));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(keyboardEnabledReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity() != null) {
            // bannerText is set in onViewCreated, which runs before onResume, so it is non-null
            // here.
            bannerText.setVisibility(InputMethodUtils.isDefaultInputMethod(getActivity(), (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initToolbar(view);

        bannerText = (TextView) view.findViewById(R.id.activate_banner);

        bannerText.setText(String.format(getString(R.string.active_keyboard_msg), getString(R.string.app_name)));

        // Captured once so the click listener reaches the activity without calling getActivity
        // again.
        final FragmentActivity activity = getActivity();

        bannerText.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Not enabled at all: the user is sent to the system input-method settings with a
                // first-step tip; otherwise the picker is shown with a second-step tip.
                if (!InputMethodUtils.isInputMethodEnabled(activity, imm)) {

                    // Sets ImeSetupActivity's static imeSelected flag before leaving for the
                    // system settings.
                    ImeSetupActivity.imeSelected = true;
                    Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                    // NO_HISTORY keeps the settings screen out of the back stack once the user
                    // leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    activity.startActivity(intent);
                    new TipDialog(activity).showTip(false, String.format(activity.getResources().getString(R.string.step1_text), activity.getString(R.string.app_name).toUpperCase()));
                } else {
                    // Broadcasting starts the polling, so the banner hides once the user picks
                    // this keyboard in the picker.
                    getActivity().sendBroadcast(new Intent(KEYBOARD_ENABLE_ACTION));
                    imm.showInputMethodPicker();
                    new TipDialog(activity).showTip(true, String.format(activity.getResources().getString(R.string.step2_text), activity.getString(R.string.app_name).toUpperCase()));
                    activity.sendBroadcast(new Intent(KEYBOARD_ENABLE_ACTION));
                }
            }
        });
    }
}

/*
 * Waits for the user to enable this keyboard, then brings the activity forward and prompts them to
 * pick it as the default. When the static `imeSelected` flag is set, `onPause` starts a 200 ms
 * polling loop that calls `tryLaunchIme` until the IME is enabled. `tryLaunchIme` relaunches the
 * activity on top and stops the polling. After 500 ms, if the keyboard still isn't the default, it
 * opens the system picker, shows a tip and sends a broadcast.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.store.KeyboardActivationFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.InputMethodUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.StatusBarHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.TipDialog;

public class ImeSetupActivity extends AppCompatActivity {

    private boolean themeApplied = false;

    /**
     * A message with `what` 0 triggers the same launch attempt and other messages are ignored; the
     * lint warning is suppressed for this anonymous inner handler.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                tryLaunchIme(getApplicationContext());
            }
        }
    };

    /**
     * Static, so the flag outlives any one instance; `onPause` consumes it to start polling.
     */
    public static boolean imeSelected = false;
    public static boolean restartPending = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyStatusBarColor(ContextCompat.getColor(this, R.color.accent_color));
	}
    
	@Override
	public void onDestroy() {
		// Stops the polling loop so it doesn't keep retrying once the activity is gone.
		handler.removeCallbacks(checkImeRunnable);
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// If a restart was attempted, check periodically and launch IME as soon as it is activated
		if (imeSelected) {
			handler.postDelayed(checkImeRunnable, 200);
			// Cleared at once so a later pause doesn't start a second polling chain.
			imeSelected = false;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressLint("WrongConstant")
	public boolean tryLaunchIme(final Context context) {
		final InputMethodManager imeManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        if (!InputMethodUtils.isInputMethodEnabled(context, imeManager)) {
            return false; // Exit here if IME isn't enabled
		}

		// Bring this activity back to the front
		Intent restartIntent = new Intent(this, getClass());
		// `SINGLE_TOP` with `CLEAR_TOP` reuses the existing instance of this activity at the top
		// instead of stacking a new one.
		restartIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivity(restartIntent);

        // After a short delay, show the IME picker if this keyboard isn't the current one yet
		handler.removeCallbacks(checkImeRunnable);
		// The `removeCallbacks` just before this ends the 200 ms polling chain. The 500 ms wait
		// gives the relaunch time to settle before the default-IME check.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
                boolean chosen = InputMethodUtils.isDefaultInputMethod(context, imeManager);
                if (!chosen) {
                    imeManager.showInputMethodPicker();

                    TipDialog dialog = new TipDialog(context);
                    dialog.showTip(true,
                            String.format(
                                    context.getResources().getString(R.string.step2_text),
                                    getString(R.string.app_name).toUpperCase()));

                    // Sent only on this branch, after the picker and tip have been shown.
                    context.sendBroadcast(new Intent(KeyboardActivationFragment.KEYBOARD_ENABLE_ACTION));
                }
			}
		}, 500);

		return true;
	}

	/**
	 * Each run calls `tryLaunchIme` and reposts itself after 200 ms only when that returns false.
	 * The loop therefore ends on the first run that finds the IME enabled.
	 */
	public Runnable checkImeRunnable = new Runnable() {
		@Override
		public void run() {
            if (!tryLaunchIme(getApplicationContext())) {
                handler.postDelayed(this, 200);
            }
		}
	};

    /**
     * Resets the status bar only from the second call on, then applies the new colour and marks it
     * applied.
     */
    public void applyStatusBarColor(int color) {
        if (themeApplied) {
            StatusBarHelper.resetStatusBarColor(this);
        }
        StatusBarHelper.setStatusBarColor2(this, color);
        themeApplied = true;
    }
}

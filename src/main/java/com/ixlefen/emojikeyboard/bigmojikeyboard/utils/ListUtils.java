/*
 * Static helpers used across the keyboard app. They build pressed-state colour lists, fire a
 * feedback email intent and check whether packages are installed. They validate JSON text, bucket
 * or test screen size, and format dates, version codes and uppercase MD5 hex. checkKeyboardEnabled
 * is the one stateful path: when the keyboard is not both enabled and default, it prompts the user
 * and sets static flags on ImeSetupActivity that other screens read.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.ImeSetupActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.store.KeyboardActivationFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.TipDialog;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ListUtils {
	public static ColorStateList createStateColorList(int defaultColor,
			int focusedColor) {
		// ColorStateList takes the first state set that matches, and the empty set matches every
		// state, so the pressed entry must come first or it would never be picked.
		int states[][] = { { android.R.attr.state_pressed }, {} };
		int colors[] = { focusedColor, defaultColor };
		return new ColorStateList(states, colors);
	}

	// 发送反馈给开发人员
	@SuppressLint("WrongConstant")
	public static void sendFeedbackEmail(Context context) {
		// Any failure, such as no app able to handle the chooser, is swallowed, so the caller gets
		// no signal.
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { context.getString(R.string.melons_email_address) });
			// NEW_TASK lets this start from a non-Activity context such as the input method
			// service.
			context.startActivity(Intent.createChooser(intent, "Send Email")
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception e) {
		}
	}

	// 判断某个安装包是否可以找到
	@SuppressLint("WrongConstant")
	public static boolean isPackageInstalled(Context context,
			String packageName) {
		// A null or empty name returns false without asking the package manager.
		if (TextUtils.isEmpty(packageName))
			return false;
		try {
			// Only NameNotFoundException maps to false; other exceptions from the lookup still
			// propagate.
			context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 判断字符串是否是合法的JSON
	public static boolean isValidJson(String str) {
		try {
			// Only a top-level JSON object passes; an array string like "[1]" throws here and
			// yields false (see isJsonArray).
			new JSONObject(str);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 判断是否是平板
	 * 
	 */
	public static boolean isLargeScreen(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			return false;
		}
		wm.getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;

		// Both raw-pixel thresholds must hold in the current orientation: 1080x1920 portrait is
		// true, but the same screen in landscape (1920x1080) fails the height test and returns
		// false.
		if (widthPixels >= 1000 && heightPixels >= 1700) {
			return true;
		}
		return false;
	}

	public static boolean isJsonArray(String str) {
		try {
			new org.json.JSONArray(str);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	// A context that is there and, for an activity, not finishing
	public static boolean isAvailable(Context context) {
		return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
	}

	public static boolean isListEmpty(List<?> list) {
		// Null and zero-size lists both count as empty.
		return ((list == null) || (list.size() < 1));
	}

	// 获取当前的日期
	public static String getCurrentDate() {
		try {
			// The date is built in the device's default locale as year-month-day, for example
			// "2024-03-05"-style text; an empty string is returned on any failure.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
			Calendar calendar = Calendar.getInstance();
			return format.format(calendar.getTime());
		} catch (Exception e) {
			return "";
		}
	}

	// 获取当前程序版本号
	public static String getVersionCode(Context context) {
		try {
			// The integer versionCode is returned as decimal text, or "" if the lookup throws.
			int version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
			return String.valueOf(version);
		} catch (Exception e) {
			return "";
		}
	}

	// Buckets the display width into a tier; 5 when the display can't be read
	public static int getScreenTier(Context context) {
		int j;
		try {
			int width = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
					.getWidth();
			// Thresholds are strict: 1080 gives 4, 720 gives 3, 400 gives 2, 300 gives 1, and
			// widths of 240 or less fall through to the final 1.
			if (width > 720) {
				j = 4;
				return j;
			}
			if (width > 480) {
				j = 3;
				return j;
			}
			if (width > 320) {
				j = 2;
				return j;
			}
			if (width > 240) {
				j = 1;
				return j;
			}
		} catch (RuntimeException e) {
			return 5;
		}
		return 1;
	}

	@SuppressLint("ResourceType")
	public static boolean checkKeyboardEnabled(Context context) {
		// Returns true only when the keyboard is both enabled and the default; every other path
		// returns false, and only an Activity context also gets the prompt dialog.
		final InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (InputMethodUtils.isInputMethodEnabled(context, inputMethodManager)
				&& InputMethodUtils.isDefaultInputMethod(context,
						inputMethodManager)) {
			return true;
		}
		if ((context instanceof Activity)) {
			new AlertDialog.Builder(context)
					.setMessage(
							String.format(
									context.getString(R.string.active_keyboard_msg),
                                    context.getString(R.string.app_name)))
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
                                                    int which) {
								}
							})
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
                                                    int which) {
									// Enablement is checked again at click time, so the step shown
									// matches the state after the dialog was opened. Not enabled
									// means step 1 (open input method settings); enabled but not
									// default means step 2 (show the picker).
									if (!InputMethodUtils.isInputMethodEnabled(
											context, inputMethodManager)) {
										// This static flag is set before leaving for system
										// settings so ImeSetupActivity can react on return.
										ImeSetupActivity.imeSelected = true;
										Intent intent = new Intent(
												Settings.ACTION_INPUT_METHOD_SETTINGS);

										intent.addFlags(0x40000000);

										context.startActivity(intent);

										new TipDialog(
												context)
												.showTip(
														false,
														String.format(
																context.getResources()
																		.getString(
																				R.string.step1_text),
																		context.getResources()
																		.getString(
																				R.string.app_name).toUpperCase()));
									} else {
										ImeSetupActivity.restartPending = true;
										inputMethodManager.showInputMethodPicker();

										new TipDialog(
												context)
												.showTip(
														true,
														String.format(
																context.getResources()
																		.getString(
																				R.string.step2_text),
																		context.getResources()
																		.getString(
																				R.string.app_name).toUpperCase()));
										// Notifies receivers of KEYBOARD_ENABLE_ACTION after the
										// picker is shown.
										context.sendBroadcast(new Intent(
												KeyboardActivationFragment.KEYBOARD_ENABLE_ACTION));
									}
								}
							}).create().show();
		}
		return false;
	}

	public static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener){
		view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
	public static void disableAttachedInDecor(PopupWindow popupWindow) {
		// setAttachedInDecor exists only from API 22, so older releases leave the popup unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			popupWindow.setAttachedInDecor(false);
		}
	}

    /**
     * Uppercase hex digits indexed by a 4-bit value.
     */
    final static char[] digits = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

	public static String md5Hex(String src) {
		try {
			// Returns null if encoding or digest creation throws; a null src also ends up here.
			byte[] strTemp = src.getBytes("UTF-8");
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char buf[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byteNew = md[i];
				// The byte is sign-extended to int, so the mask is what limits each index to 0–15.
				// For example byte 0xAB (-85) gives 'A' then 'B', and the 16-byte digest becomes
				// 32 characters.
				buf[k++] = digits[byteNew >>> 4 & 0xf];
				buf[k++] = digits[byteNew & 0xf];
			}
			return new String(buf);
		} catch (Exception e) {
			return null;
		}
	}
}

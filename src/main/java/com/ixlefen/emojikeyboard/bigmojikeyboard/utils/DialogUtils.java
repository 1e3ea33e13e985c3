/*
 * Shows the keyboard's dialogs: a delete confirmation, a contacts permission prompt, a key text
 * size slider and an animated sticker sort guide. The first two are AlertDialogs that return early
 * when the activity is null or finishing. The other two build a Dialog with the FontSizeDialog
 * style, stretch its window over the screen with bottom gravity, show it and return it. The slider
 * saves its factor through PrefsHelper under the enabled theme add-on's id and passes each new
 * value to the caller's FloatValueListener.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.listeners.FloatValueListener;

import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

public class DialogUtils {
  /**
   * Empty click handler for Cancel; AlertDialog closes itself after a button click, so closing is
   * all Cancel does.
   */
  public static final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
  }

  @SuppressLint("ResourceType")
  public static void showDeleteDialog(
      Activity activity,
      DialogInterface.OnClickListener positiveButtonListener) {

    // Showing a dialog for a missing or finishing activity can fail on its window token, so
    // nothing is shown then.
    if (activity == null || activity.isFinishing()) {
      return;
    }

    // The app name fills the delete_dialog_message format string; only OK runs the caller's
    // listener.
    new AlertDialog
        .Builder(activity)
        .setMessage(String.format(activity.getString(R.string.delete_dialog_message), activity.getString(R.string.app_name)))
        .setTitle(R.string.delete_dialog_title)
        .setNegativeButton(android.R.string.cancel, new NoOpClickListener())
        .setPositiveButton(android.R.string.ok, positiveButtonListener)
        .create()
        .show();
  }

  /**
   * Returns the shown dialog so the caller can close it later, or null when the activity is null
   * or finishing.
   */
  public static Dialog showContactsPermissionDialog(Activity activity,
                                                    DialogInterface.OnDismissListener onDismissListener,
                                                    DialogInterface.OnClickListener positiveButtonListener) {

    if (activity == null || activity.isFinishing()) {
      return null;
    }

    AlertDialog.Builder adb = new AlertDialog.Builder(activity);
    adb.setMessage(String.format(activity.getString(R.string.contacts_permission_guide_text), activity.getString(R.string.app_name)));
    adb.setNegativeButton("Enable", positiveButtonListener);

    Dialog dialog = adb.create();

    // Attached before show, so the caller hears of every way the dialog closes, the back key
    // included.
    dialog.setOnDismissListener(onDismissListener);
    dialog.show();

    return dialog;
  }


  /**
   * Slider progress maps to the stored factor as (80 + progress) / 100, so 0 is 0.8, 20 is 1.0 and
   * 50 is 1.3; the top of the range comes from the layout's max. The anchor must already be
   * attached to a window, since its token is borrowed, and its height becomes the controls' bottom
   * margin.
   */
  @SuppressLint("WrongConstant")
  public static Dialog showKeySizeDialog( final Context context, View anchorView, final FloatValueListener listener) {
    // Each theme add-on keeps its own factor because its id is the preference key; an unset factor
    // reads as 1.
    final CharSequence Id = MyKeyboardApplication.getKeyboardThemeFactory(context).getEnabledAddOn().getId();
    float sizeFactor = PrefsHelper.getTextSizeFactor(context, Id, 1);
    final Dialog dialog = new Dialog(context, R.style.FontSizeDialog);
    View view = LayoutInflater.from(context).inflate(R.layout.be_setting_page_adjust_key_size, null);
    dialog.setContentView(view);
    TextView size_default = view.findViewById(R.id.size_default);
    final SeekBar seekBar = view.findViewById(R.id.size_size_seek_bar);
    LinearLayout linearLayout = view.findViewById(R.id.adjust_size_ll);
    size_default.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Progress 20 is factor 1.0. If the progress really changes, onProgressChanged also saves
        // and notifies the listener; the direct write covers a slider already at 20, where no
        // change event fires.
        seekBar.setProgress(20);
        PrefsHelper.setTextSizeFactor(context, Id, 1);
      }
    });
    // Inverse of the mapping: 1.15 gives 115 - 80 = 35. The cast truncates, and factors below 0.8
    // give negative progress, which SeekBar clamps to its minimum. Set before the listener exists,
    // so this neither saves nor notifies.
    seekBar.setProgress((int) (sizeFactor * 100) - 80 );
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Every change, dragged or set in code, is saved and reported at once, e.g. progress 35
        // gives 1.15.
        float keyTextSizeFactor = (80 + i) / 100.0f;
        PrefsHelper.setTextSizeFactor(context, Id, keyTextSizeFactor) ;
        listener.onFloatValueChanged(keyTextSizeFactor);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
    Window w = dialog.getWindow();
    WindowManager.LayoutParams lp = w.getAttributes();
    // Ties the dialog to the window holding the anchor view, as an attached dialog.
    lp.token = anchorView.getWindowToken();
    lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.gravity = Gravity.BOTTOM;
    dialog.setCanceledOnTouchOutside(false);
    w.setAttributes(lp);
    w.setWindowAnimations(R.style.FontSizeDialogAnimation);
    w.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.transparent));
    // On a focusable window this flag stops it interacting with the input method, so it is stacked
    // and placed independently of it.
    w.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    dialog.show();
    // Read after show, when the anchor is laid out; a height of 0 leaves no margin.
    int keyboardHeight = anchorView.getHeight();

    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
    // Lifts the controls by the anchor's height, as the window fills the screen from the bottom
    // edge.
    layoutParams.setMargins(0,0,0,keyboardHeight);
    linearLayout.setLayoutParams(layoutParams);

    TextView sizeEnsure = view.findViewById(R.id.size_ensure);
    // Confirm only closes; every slider change was already saved.
    sizeEnsure.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    return  dialog;

  }

  /**
   * Loops a guide: item_top slides down 68 dp, item_bottom up 68 dp, item_left right 40 dp and
   * item_right left 40 dp, each fading twice per 5 s cycle, starting 1 s after show. Taps close it
   * only after 3 s, and closing cancels all eight animators.
   */
  public static Dialog showStickerSortGuideDialog( final Context context) {
    final Dialog dialog = new Dialog(context, R.style.FontSizeDialog);
    View view = LayoutInflater.from(context).inflate(R.layout.be_sticker_sort_guide_dialog, null);

    dialog.setContentView(view);
    View itemBottom = view.findViewById(R.id.item_bottom);
    View itemTop = view.findViewById(R.id.item_top);
    View itemLeft = view.findViewById(R.id.item_left);
    View itemRight = view.findViewById(R.id.item_right);
    View imageKeyBoard = view.findViewById(R.id.image_keyboard);
    ViewGroup.LayoutParams layoutParams = imageKeyBoard.getLayoutParams();
    layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
    // Keeps a 1080:606 shape at screen width: 720 px gives 720 * 606 / 1080 = 404 px; multiplying
    // first keeps integer division from losing precision.
    layoutParams.height = 606 * context.getResources().getDisplayMetrics().widthPixels /1080;;
    float density = context.getResources().getDisplayMetrics().density;
    float itemOffsetY =  density* 68;
    float itemOffsetX = density * 40;
    // Seven keyframes split each 5 s cycle into sixths of about 833 ms: out in the first, held
    // two, back in the fourth, resting two. Nine alpha keyframes make eighths of 625 ms, dipping
    // to 0.4 and back during 0 to 1.25 s and 2.5 to 3.75 s.
    ObjectAnimator animatorOfBottom = ObjectAnimator.ofFloat(itemTop, "translationY", 0f, itemOffsetY, itemOffsetY, itemOffsetY, 0f, 0f, 0f);
    ObjectAnimator alphaAOfBottom = ObjectAnimator.ofFloat(itemTop, "alpha", 1.0f, 0.4f, 1.0f, 1.0f,1.0f, 0.4f, 1.0f, 1.0f, 1.0f);
    // Infinite repeats never end on their own, which is why the dismiss listener cancels each one.
    animatorOfBottom.setRepeatCount(ObjectAnimator.INFINITE);
    alphaAOfBottom.setRepeatCount(ObjectAnimator.INFINITE);

    ObjectAnimator animatorOfTop = ObjectAnimator.ofFloat(itemBottom, "translationY", 0f, -itemOffsetY, -itemOffsetY, -itemOffsetY, 0f, 0f, 0f);
    ObjectAnimator alphaAOfTop = ObjectAnimator.ofFloat(itemBottom, "alpha", 1.0f, 0.4f, 1.0f, 1.0f,1.0f, 0.4f, 1.0f, 1.0f, 1.0f);
    animatorOfTop.setRepeatCount(ObjectAnimator.INFINITE);
    alphaAOfTop.setRepeatCount(ObjectAnimator.INFINITE);

    ObjectAnimator animatorOfRight = ObjectAnimator.ofFloat(itemLeft, "translationX", 0f, itemOffsetX, itemOffsetX, itemOffsetX, 0f, 0f, 0f);
    ObjectAnimator alphaAOfRight = ObjectAnimator.ofFloat(itemLeft, "alpha", 1.0f, 0.4f, 1.0f, 1.0f,1.0f, 0.4f, 1.0f, 1.0f, 1.0f);
    animatorOfRight.setRepeatCount(ObjectAnimator.INFINITE);
    alphaAOfRight.setRepeatCount(ObjectAnimator.INFINITE);

    ObjectAnimator animatorOfLeft = ObjectAnimator.ofFloat(itemRight, "translationX", 0f, -itemOffsetX, -itemOffsetX, -itemOffsetX, 0f, 0f, 0f);
    ObjectAnimator alphaAOfLeft = ObjectAnimator.ofFloat(itemRight, "alpha", 1.0f, 0.4f, 1.0f, 1.0f,1.0f, 0.4f, 1.0f, 1.0f, 1.0f);
    animatorOfLeft.setRepeatCount(ObjectAnimator.INFINITE);
    alphaAOfLeft.setRepeatCount(ObjectAnimator.INFINITE);

    AnimatorSet set = new AnimatorSet();
    set.setInterpolator(new LinearInterpolator());
    // All eight share duration, start and linear timing, so moves and fades stay in step.
    set.play(animatorOfBottom).with(alphaAOfBottom).with(alphaAOfTop).with(animatorOfTop).with(animatorOfRight).with(alphaAOfRight).with(animatorOfLeft).with(alphaAOfLeft);
    set.setDuration(5000);
    set.setStartDelay(1000);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        animatorOfBottom.cancel();
        alphaAOfBottom.cancel();
        animatorOfTop .cancel();
        alphaAOfTop.cancel();
        animatorOfRight .cancel();
        alphaAOfRight.cancel();
        animatorOfLeft.cancel();
        alphaAOfLeft.cancel();
      }
    });
    // The close-on-tap listener is added only after 3000 ms, so earlier taps do nothing.
    view.postDelayed(new Runnable() {
      @Override
      public void run() {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });
      }
    }, 3_000);
    Window w = dialog.getWindow();
    WindowManager.LayoutParams lp = w.getAttributes();
    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.gravity = Gravity.BOTTOM;
    dialog.setCanceledOnTouchOutside(false);
    w.setAttributes(lp);
    w.setWindowAnimations(R.style.FontSizeDialogAnimation);
    w.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.transparent));
    w.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    dialog.show();
    set.start();

    return  dialog;

  }
}

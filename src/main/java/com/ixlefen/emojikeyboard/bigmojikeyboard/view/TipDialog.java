/*
 * Keeps the context given at construction and chooses the form of the hint from it on every call.
 * show and showStep only forward to showTip with the same arguments.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

/**
 * The hint shown when the system keyboard settings (step 1: enable) or the keyboard picker
 * (step 2: select) opens. Over an activity it is a dialog, elsewhere a toast.
 */
public class TipDialog {

    private final Context context;

    public TipDialog(Context context) {
        this.context = context;
    }

    public void showTip(boolean step2, String text) {
        // A finishing activity gets the toast, as does any context that is not an Activity.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle(step2 ? R.string.tip_step2_title : R.string.tip_step1_title)
                    .setMessage(text)
                    .setPositiveButton(R.string.generic_ok, null)
                    .show();
        } else {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    public void show(boolean step2, String text) {
        showTip(step2, text);
    }

    public void showStep(boolean step2, String text) {
        showTip(step2, text);
    }
}

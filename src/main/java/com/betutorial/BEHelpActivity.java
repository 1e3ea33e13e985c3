/*
 * Shows a fixed help screen by inflating a layout in onCreate; it keeps no state and handles no
 * input.
 */
package com.betutorial;

import android.app.Activity;
import android.os.Bundle;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

/**
 * The drawer's "Help": how to set up and use the keyboard.
 */
public class BEHelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.be_activity_help);
    }
}

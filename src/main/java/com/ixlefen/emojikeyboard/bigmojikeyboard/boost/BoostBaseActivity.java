/*
 * Gives each boost screen one Random, created with the activity, so all its readings come from one
 * generator for the activity's lifetime.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.boost;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

/**
 * Base of the three boost screens: an AppCompatActivity that hands out one Random for the made-up
 * readings.
 */
public class BoostBaseActivity extends AppCompatActivity {
    private final Random random = new Random();

    public Random getRandom() {
        return random;
    }
}

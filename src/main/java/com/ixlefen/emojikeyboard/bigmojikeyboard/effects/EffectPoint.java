/*
 * Immutable pair of pixel coordinates, set once in the constructor.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.effects;

/**
 * Where a tap effect is spawned, in the effect surface's pixels.
 */
public class EffectPoint {
    private final int x;
    private final int y;

    public EffectPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}

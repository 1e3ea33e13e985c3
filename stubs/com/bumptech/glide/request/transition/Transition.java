// Stand-in for Glide 4's Transition (library not served): results are shown without animation, so none is passed.
package com.bumptech.glide.request.transition;

/**
 * Empty in this stub; Glide's Transition declares transition(current, adapter).
 */
public interface Transition<R> {
}

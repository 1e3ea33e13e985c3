/*
 * Sets looping and zero volume in the prepared callback, because VideoView only hands out its
 * MediaPlayer there. Measuring ignores the video's own dimensions.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The keyboard's video background: fills the size it is given (no letterboxing), loops, silent.
 */
public class BEMelonsVideoView extends VideoView {

    public BEMelonsVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.setVolume(0f, 0f);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the size the parent offers, or 0 if unspecified. Height is the parent's size
        // only under an exact spec and 0 otherwise, so the layout must fix the height.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}

/*
 * Backs a grid of emoji cells, eight per row, where a tap types the emoji and a long press grows
 * it in a popup and shares it as a sticker image. A long press looks up stored sticker data for
 * the emoji, plays sounds, shows the popup, and starts a countdown whose ticks raise the shared
 * phase counter. Sharing runs either when the countdown ends or when the finger lifts. At that
 * point the current phase picks the rendered size, and either a stored animated file or a rendered
 * bitmap is shared in a background task. The popup view, the media players and the phase, flag and
 * sticker fields are shared by every cell, so only one press is handled at a time.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.voice;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.Settings;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.bigmoji.BigmojiShareHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEBigmojiModel;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emoji.Emoji;
import com.ixlefen.emojikeyboard.bigmojikeyboard.search.StickerDbHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DisplayUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.List;

public class BEVoiceEmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Sticker record found by the most recent long press, or null when the lookup found nothing;
     * shareBigMojiImage reads it later to choose the animated file.
     */
    public BEBigmojiModel bm = null;
    public String sharePath;
    /**
     * Starts at 1, grows by one per countdown tick and is reset to 1; the value at share time is
     * passed to the bitmap renderer, so a longer hold gives a larger image.
     */
    public int mEmojiAsStickerCurrentPhase = 1;
    public long mLastOnLongClickTime = 0L;
    public int EMOJI_AS_STICKER_TIME_FACTOR = 300;
    public PopupWindow popupWindowEmojiAsSticker;
    /**
     * True only between a long press and the next reset; the touch listener shares on finger lift
     * only while it is set.
     */
    public boolean isLongClickFlag = false;
    /**
     * Smallest positive float, used in place of zero as the rest point of the horizontal shake.
     */
    public float zeroOffset = Float.intBitsToFloat(1);
    public int EMOJI_AS_STICKER_PHASE_COUNT = 3;
    public int mEmojiMaxWidth = 512;
    public int mEmojiMinWidth = 100;
    public View stickerPopupView;
    public EmojiTextView stickerPopupChildTextView;
    public Point mTouchEmojiPointActionUp = new Point(0, 0);
    public Point mTouchEmojiPointActionDown = new Point(0, 0);
    public StickerDbHelper mOpenHelper;
    /**
     * mp and mpSend play the per-sticker enlarge and send sounds loaded on each long press; mpDef
     * and mpSendDef hold the default sounds loaded once from assets.
     */
    public MediaPlayer mp, mpSend, mpDef, mpSendDef;
    private List<Emoji> values;
    private Context context;
    private LatinIME mLatinIme;
    private LayoutInflater layoutInflater;
    private int size;

    @RequiresApi(api = Build.VERSION_CODES.N)
    public BEVoiceEmojiAdapter(Context context, List<Emoji> list) {
        values = list;
        this.context = context;
        mLatinIme = LatinIME.lIme;
        layoutInflater = LayoutInflater.from(context);
        // Cell side is the screen width less 16dp, split into eight; for example, 1080 px less 42
        // px gives 129 px per cell.
        size = (context.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(context, 16.0F)) / 8;
        // Initialize EmojiCompat with a loader that loads no metadata
        EmojiCompat.init(new EmojiCompat.Config(new EmojiCompat.MetadataRepoLoader() {
            @Override
            public void load(@NonNull EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
            }
        }) {
        });

        LayoutInflater layoutInflaterDemo = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        stickerPopupView = layoutInflaterDemo.inflate(R.layout.be_pop_bigmoji, null);

        stickerPopupChildTextView = stickerPopupView.findViewById(R.id.popup_emoji_sticker_view);

        mOpenHelper = new StickerDbHelper(this.context);
        mp = new MediaPlayer();
        mpSend = new MediaPlayer();
        mpDef = new MediaPlayer();
        mpSendDef = new MediaPlayer();
        // Load failures are swallowed, leaving the default players unprepared, so later start
        // calls fail inside their own try blocks.
        try {
            mpDef.reset();
            mpSendDef.reset();
            mpDef.setDataSource(this.context.getAssets().openFd("bigmoji_sounds/default_sound.mp3"));
            mpSendDef.setDataSource(this.context.getAssets().openFd("bigmoji_sounds/default_send.mp3"));
            mpDef.prepare();
            mpSendDef.prepare();
        } catch (Exception e) {

        }
    }

    private void dismissPopupWindowEAS() {
        if (popupWindowEmojiAsSticker != null) {
            popupWindowEmojiAsSticker.dismiss();
            popupWindowEmojiAsSticker = null;
        }
    }

    /**
     * A plain tap hands the emoji's text to the running keyboard service; with no service instance
     * nothing happens.
     */
    private void onEmojiClick(Emoji emoji) {
            if (mLatinIme != null) {
                mLatinIme.onTextInput(emoji.getText().toString());    // call emoji as text
            }
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public int hsndleStkPhase() {
        mEmojiAsStickerCurrentPhase++;
        return mEmojiAsStickerCurrentPhase;
    }

    /**
     * Zero-duration animators snap scale back to 1 and lift back to 0 at once. Because this also
     * clears isLongClickFlag, callers must set the flag only after calling it.
     */
    public void mResetEmojiAnimationsAndOthers(TextView textView) {
        textView.clearAnimation();
        dismissPopupWindowEAS();
        isLongClickFlag = false;
        ObjectAnimator xScale = ObjectAnimator.ofFloat(textView, "scaleX", 1f);
        ObjectAnimator yScale = ObjectAnimator.ofFloat(textView, "scaleY", 1f);

        ObjectAnimator yTrans = ObjectAnimator.ofFloat(textView, "translationY", 0f);

        xScale.setDuration(0);
        yScale.setDuration(0);
        yTrans.setDuration(0);

        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.play(xScale).with(yScale).with(yTrans);
        scaleDown.start();
        mEmojiAsStickerCurrentPhase = 1;
    }

    public void mScaleAndTranslatePopupTextView(final TextView textView) {

        ObjectAnimator xScale = ObjectAnimator.ofFloat(textView, "scaleX", 4f);
        ObjectAnimator yScale = ObjectAnimator.ofFloat(textView, "scaleY", 4f);

        // Over 900 ms (300 × 3) the text grows fourfold and rises 194 px, while the x shake swings
        // ±5 px in 50 ms runs, reversing for 50 repeats.
        ObjectAnimator yTrans = ObjectAnimator.ofFloat(textView, "translationY", -194f);
        ObjectAnimator xTrans = ObjectAnimator.ofFloat(textView, "translationX", zeroOffset, 3f, 5f, 3f, zeroOffset, -3f, -5f, -3f, zeroOffset);

        xScale.setDuration(EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);
        yScale.setDuration(EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);
        yTrans.setDuration(EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);
        xTrans.setRepeatCount(50);
        xTrans.setRepeatMode(ValueAnimator.REVERSE);
        xTrans.setDuration(50);


        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.play(xScale).with(yScale).with(yTrans).with(xTrans);
        scaleDown.start();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof EmojiViewHolder) {
            EmojiViewHolder emojiViewHolder = (EmojiViewHolder) holder;
            final Emoji emoji = values.get(position);

            emojiViewHolder.textView.setTextSize(DisplayUtils.scaleTextSize(context, size / 2));
            emojiViewHolder.textView.setText(emoji.getText());
            // Runs 900 ms with a 300 ms interval, one timer per bound cell, started only by a long
            // press.
            final CountDownTimer countDownTimer = new CountDownTimer(EMOJI_AS_STICKER_PHASE_COUNT * EMOJI_AS_STICKER_TIME_FACTOR, EMOJI_AS_STICKER_TIME_FACTOR) {
                @Override
                public void onTick(long l) {
                    if (l != 1) {
                        hsndleStkPhase();
                    }
                }

                @Override
                public void onFinish() {
                    // Exceptions from rendering or sharing are swallowed, so a failed share still
                    // leaves the popup open until the next reset.
                    try {
                        shareBigMojiImage(emoji.getText().toString());
                        // The reset clears isLongClickFlag, so when the timer has already shared,
                        // the later finger lift sees the flag false and does not share a second
                        // time.
                        mResetEmojiAnimationsAndOthers(stickerPopupChildTextView);
                    } catch (Exception e) {
                    }
                }
            };

            emojiViewHolder.textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    try {
                        // The enlarge sound is started now, while the send sound is only prepared
                        // so the share task can start it at once.
                        bm = mOpenHelper.findSticker(emoji.getText().toString());
                        mp.reset();
                        mp.setDataSource(KeyboardStorage.getMainPath() + bm.getEnlargeAudioURL());
                        mp.prepare();
                        mp.start();

                        mpSend.reset();
                        mpSend.setDataSource(KeyboardStorage.getMainPath() + bm.getSendAudioURL());
                        mpSend.prepare();
                    } catch (Exception e) {

                    }
                    try {
                        // Falls back to the default sound when no sticker record exists or its
                        // enlarge audio file is missing.
                        if (bm == null || !new File(KeyboardStorage.getMainPath() + bm.getEnlargeAudioURL()).exists())
                            mpDef.start();

                    } catch (Exception e) {

                    }

                    mLastOnLongClickTime = SystemClock.elapsedRealtime();
                    // The reset clears the flag and any earlier popup, so it must come before the
                    // flag is set and the new popup is built.
                    mResetEmojiAnimationsAndOthers(stickerPopupChildTextView);
                    isLongClickFlag = true;
                    stickerPopupChildTextView.setText(emoji.getText().toString());
                    Rect location = new Rect();
                    view.getGlobalVisibleRect(location);
                    // The popup is 3 cells wide and 9 tall, placed one cell left of the pressed
                    // cell and 5.5 cells above its top. For example, a 100 px cell at (300, 1500)
                    // gives a 300 × 900 popup at (200, 950), centred over the cell.
                    popupWindowEmojiAsSticker = new PopupWindow(stickerPopupView, view.getWidth() * (3), view.getHeight() * (9), false);
                    popupWindowEmojiAsSticker.setAnimationStyle(R.style.popup_window_animation);
                    popupWindowEmojiAsSticker.showAtLocation(view, Gravity.START | Gravity.TOP, location.left - (view.getWidth()), (int) ((double) location.top - ((double) view.getHeight()) * 5.5));
                    countDownTimer.start();
                    mScaleAndTranslatePopupTextView(stickerPopupChildTextView);
                    return true;
                }
            });

            emojiViewHolder.textView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // A phase count of -1 turns the touch handling off.
                    if (EMOJI_AS_STICKER_PHASE_COUNT == -1) {
                        return false;
                    }

                    // Every path returns false, so the view's own click and long-click detection
                    // still receives the events.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        mTouchEmojiPointActionDown = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                        return false;
                    } else {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                            mTouchEmojiPointActionUp = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                        } else {
                            return false;
                        }
                    }
                    // A lift or cancel stops the countdown early; if a long press is active, the
                    // share runs at once with whatever phase has been reached.
                    countDownTimer.cancel();
                    double l = Math.sqrt(Math.pow((mTouchEmojiPointActionDown.x - mTouchEmojiPointActionUp.x), 2)
                            + Math.pow(mTouchEmojiPointActionDown.y - mTouchEmojiPointActionUp.y, 2));
                    if (!isLongClickFlag) {
                        return false;
                    }
                    countDownTimer.onFinish();
                    return false;

                }
            });

            emojiViewHolder.textView.setOnClickListener(new clsTextClick(emoji));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.be_voice_emoji_item, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = params.height = size;
        view.setLayoutParams(params);
        return new EmojiViewHolder(view);
    }

    public void shareBigMojiImage(String emojiString) {
        // The bitmap is always rendered first, because every fallback path shares it.
        Bitmap bmp = BigmojiShareHelper.renderTextToBitmap(emojiString, mEmojiAsStickerCurrentPhase, mEmojiMaxWidth, mEmojiMinWidth, EMOJI_AS_STICKER_PHASE_COUNT);
        try {
            int l = 0;
            l = mOpenHelper.getStickerCount();
            // The animated file is shared only when the sticker table is non-empty, a record was
            // found and its image file exists on disk; every other case, including an exception,
            // shares the rendered bitmap.
            if (l != 0) if (bm != null) {
                String url = KeyboardStorage.getMainPath() + bm.getImg_url();
                if (new File(url).exists()) {
                    // animated bigmoji
                    new clsShareAnimatedBigmoji(url).execute();
                } else {
                    new clsShareBigmoji(bmp).execute();
                }
            } else {
                new clsShareBigmoji(bmp).execute();
            }
            else new clsShareBigmoji(bmp).execute();

        } catch (Exception e) {
            new clsShareBigmoji(bmp).execute();
        }
    }

    // share default bigmoji image...
    public class clsShareBigmoji extends AsyncTask<Void, Void, Void> {
        public String pkg;
        public Bitmap bitmap;

        public clsShareBigmoji(Bitmap bmp) {
            bitmap = bmp;
            // The target app's package is read in the constructor on the calling thread and later
            // passed to the save step.
            pkg = LatinIME.lIme.getCurrentInputEditorInfo().packageName;
        }

        @Override
        public Void doInBackground(Void... voids) {
            Bitmap result;
            // The watermark setting picks between a watermarked image and the bitmap centred on a
            // square of the maximum width; both results are saved as a file whose path is stored
            // in sharePath.
            if (Settings.getInstance().getCurrent().isShowBigmojiWatermark()) {
                result = BigmojiShareHelper.addWatermark(bitmap, mEmojiMaxWidth, context);
            } else {
                result = BigmojiShareHelper.centerOnSquare(bitmap, mEmojiMaxWidth);
            }
            sharePath = BigmojiShareHelper.saveStickerBitmap(result, pkg);
            return null;
        }

        @Override
        public void onPostExecute(Void i) {
            super.onPostExecute(i);
            BigmojiShareHelper.shareSticker(context, sharePath, null);
            try {
                // A stopped MediaPlayer must be prepared again before it can restart, so the
                // default enlarge sound is re-prepared for the next press.
                if (mpDef.isPlaying()) {
                    mpDef.stop();
                    mpDef.prepare();
                }
                mpSendDef.start();
            } catch (Exception e) {
            }
        }
    }

    // share animated bigmoji .gif
    public class clsShareAnimatedBigmoji extends AsyncTask<Void, Void, Void> {
        public String bPath;

        public clsShareAnimatedBigmoji(String path) {
            bPath = path;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Unlike the bitmap task, the share call itself runs on the background thread, and the
            // file path is passed through unchanged.
            BigmojiShareHelper.shareSticker(context, bPath, null);
            return null;
        }

        @Override
        public void onPostExecute(Void i) {
            super.onPostExecute(i);
            try {
                // Stops the per-sticker enlarge sound and plays the send sound that the long press
                // prepared.
                if (mp.isPlaying())
                    mp.stop();
                mpSend.start();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Each bound cell gets its own listener, which keeps the emoji for that position.
     */
    public final class clsTextClick implements View.OnClickListener {
        private final Emoji emoji;

        public clsTextClick(Emoji emoji) {
            this.emoji = emoji;
        }

        @Override
        public void onClick(View view) {
            onEmojiClick(emoji);
        }
    }

    public static class EmojiViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.flow_item);
        }
    }
}

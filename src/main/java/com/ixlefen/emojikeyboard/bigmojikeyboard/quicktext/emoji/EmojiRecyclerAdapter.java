/*
 * Shows a grid of emoji keys, seven to a row, from a list of emoji that are either text or named
 * drawables; a tap types the emoji into the input method. A long press on an item with a popup
 * resource opens a row of variants. A long press on a text item without one starts a "bigmoji": an
 * enlarged, shaking copy in a floating popup, plus sound. When the press ends or the hold timer
 * runs out, it shares a rendered or stored sticker image with the current editor's app. The
 * long-press, touch and timer handlers coordinate through shared adapter fields such as phase,
 * longPressed, currentModel and bigmojiPopup.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emoji;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.Settings;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.AddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BESettingPalettesViewParam;
import com.ixlefen.emojikeyboard.bigmojikeyboard.bigmoji.BigmojiShareHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEBigmojiModel;
import com.ixlefen.emojikeyboard.bigmojikeyboard.search.StickerDbHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DisplayUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.LogUtils;

import java.io.File;
import java.util.List;

/**
 * Item view types are 1 for text emoji (no tags) and 2 for image emoji (tags present). These
 * values tie getItemViewType to onCreateViewHolder, which treats anything other than 1 as an
 * image.
 */
public class EmojiRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "EmojiRecyclerAdapter";

    /**
     * Holder for text emoji: the label shows the emoji text, and moreIcon marks items that have a
     * variants popup.
     */
    public static class MoreEmojiViewHolder extends RecyclerView.ViewHolder {
        public ImageView moreIcon;
        public TextView label;

        public MoreEmojiViewHolder(View itemView, BESettingPalettesViewParam palettesViewParam) {
            super(itemView);
            moreIcon = itemView.findViewById(R.id.iv_more_emoji);
            label = itemView.findViewById(R.id.flow_item);
            label.setTextColor(palettesViewParam.contentColor);
        }
    }

    /**
     * Holder for image emoji: the flow_item view is an ImageView whose drawable is looked up by
     * the emoji's first tag.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public ImageViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.flow_item);
        }
    }

    private List<Emoji> items;
    private LayoutInflater inflater;
    /**
     * Edge length in pixels of each square cell, computed once in the constructor. Both the grid
     * cells and the quick-text popup cells use it.
     */
    private int itemSize;
    /**
     * Last popup returned by buildQuickTextPopup. It can be null when the variant list was empty,
     * and dismissQuickTextPopup checks for that.
     */
    private PopupWindow quickTextPopup;
    private Context resourceContext;
    private Context appContext;
    /**
     * Records each committed emoji, together with its first tag or a single space, through
     * commit().
     */
    private EmojiHistoryStore textCommitter;
    private BESettingPalettesViewParam paletteParam;
    private LatinIME imeService;
    private AddOn.AddOnResourceMapping resourceMapping;

    /**
     * Sizes the cells from the screen width and sets up EmojiCompat. It inflates the single
     * bigmoji popup view that every long press reuses, and prepares the two bundled fallback
     * sounds. Example: a 1080 px wide screen with a 48 px margin gives itemSize = (1080 - 48) / 7
     * = 147.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public EmojiRecyclerAdapter(
            Context context, Context resourceContext, List<Emoji> items,
            EmojiHistoryStore textCommitter, BESettingPalettesViewParam paletteParam, LatinIME ime,
            AddOn.AddOnResourceMapping resourceMapping) {
        this.appContext = context;
        this.items = items;
        this.textCommitter = textCommitter;
        this.paletteParam = paletteParam;
        this.imeService = ime;
        this.resourceMapping = resourceMapping;
        this.inflater = LayoutInflater.from(context);
        this.resourceContext = resourceContext;
        // Calculate the size of Emoji item
        int deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
        int margin = DisplayUtils.dpToPx(context, 16);

        // minus the margin, seven items are added to a row as:
        // #|   [img1,img2,img3,img4,img5,img6,img7]    |#
        this.itemSize = (deviceWidth - margin) / 7;
        // Init EmojiCompat with a loader that loads nothing
        EmojiCompat.Config config = new EmojiCompat.Config(new EmojiCompat.MetadataRepoLoader() {
            @Override
            public void load(EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
            }
        }) {
        };
        // EmojiCompat is initialised here with a loader whose load() never calls back, so no
        // metadata is loaded through this config.
        EmojiCompat.init(config);
        // The popup view and its text view are built once and shared by every bigmoji press. Only
        // one enlarged emoji can be shown at a time.
        popupView = ((LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.be_pop_bigmoji, null);
        popupTextView = popupView.findViewById(R.id.popup_emoji_sticker_view);
        bigmojiSearcher = new StickerDbHelper(appContext);
        // The enlarge and send players get their data per press from the sticker model. The two
        // default players are loaded from assets just below and serve as fallbacks.
        enlargeSoundPlayer = new MediaPlayer();
        sendSoundPlayer = new MediaPlayer();
        defaultSoundPlayer = new MediaPlayer();
        defaultSendPlayer = new MediaPlayer();
        // Any failure reading or preparing the asset sounds is swallowed, which leaves those
        // players unprepared. Later start() calls on them sit inside their own try blocks.
        try {
            defaultSoundPlayer.reset();
            defaultSendPlayer.reset();
            defaultSoundPlayer.setDataSource(appContext.getAssets().openFd("bigmoji_sounds/default_sound.mp3"));
            defaultSendPlayer.setDataSource(appContext.getAssets().openFd("bigmoji_sounds/default_send.mp3"));

            defaultSoundPlayer.prepare();
            defaultSendPlayer.prepare();
        } catch (Exception e) {
        }
    }


    public View popupView;
    public EmojiTextView popupTextView;
    /**
     * Growth step of the bigmoji. It starts at 1, rises on each hold-timer tick through
     * hsndleStkPhase, is passed to the bitmap renderer when sharing, and returns to 1 in
     * mResetEmojiAnimationsAndOthers.
     */
    public int phase = 1;
    public long pressTime = 0;
    /**
     * Each hold timer runs for holdFactor * tickIntervalMs and ticks every tickIntervalMs. The
     * defaults give 3 * 300 = 900 ms, with a tick roughly every 300 ms. The same product is the
     * length of the enlarge animation.
     */
    public int tickIntervalMs = 300;
    public boolean longPressed = false;
    /**
     * Float.intBitsToFloat(1) is the smallest positive float, so the shake keyframes that use it
     * sit at practically zero horizontal offset.
     */
    public float neutralOffset = Float.intBitsToFloat(1);
    /**
     * Besides scaling the timer, a value of -1 makes both touch listeners return early, so neither
     * the release-to-share path nor timer cancellation runs.
     */
    public int holdFactor = 3;
    /**
     * Passed to the renderer and to the square/watermark helpers as the output image size.
     * frameSize is passed only to the renderer.
     */
    public int imageSize = 512;
    public int frameSize = 100;
    public Point upPoint = new Point (0,0);
    public Point downPoint = new Point (0,0);
    public String savedImagePath;
    public StickerDbHelper bigmojiSearcher;
    /**
     * Sticker found for the emoji on the last bigmoji long press. It stays null when no sticker
     * matches or the lookup throws, and shareBigMojiImage then falls back to the rendered bitmap.
     */
    public BEBigmojiModel currentModel = null;
    /**
     * Non-null only while an enlarged emoji popup is open. dismissPopupWindowEAS clears it.
     */
    public PopupWindow bigmojiPopup;
    public MediaPlayer enlargeSoundPlayer;
    public MediaPlayer sendSoundPlayer;
    public MediaPlayer defaultSoundPlayer;
    public MediaPlayer defaultSendPlayer;

    /**
     * Nulling the field after dismissing makes repeated calls harmless, because the reset method
     * runs both at a press start and at share time.
     */
    private void dismissPopupWindowEAS() {
        if (bigmojiPopup != null) {
            bigmojiPopup.dismiss();
            bigmojiPopup = null;
        }
    }



    /**
     * The text goes to the input method first, if there is one, and is then recorded in history.
     * Items without tags are stored with a single space as their tag.
     */
    private void commitItem(Emoji item) {
        if (imeService != null) {
            imeService.onTextInput(item.getText().toString());
        }
        if (item.getTags() == null) {
            textCommitter.commit(item.getText().toString(), item.getText().toString(), " ");
        } else {
            textCommitter.commit(item.getText().toString(), item.getText().toString(), item.getTags().get(0));
        }
    }

    /**
     * Builds and shows a row of variants loaded from the item's popup XML resource, placed above
     * the anchor view, and returns it. It returns null without showing anything when the resource
     * yields no emoji. Tagged variants become images. Text variants also get the bigmoji
     * long-press and release handling used in the main grid.
     */
    private  PopupWindow buildQuickTextPopup(Emoji item, View view) {
        List<Emoji> emojis = EmojiKeyParser.loadKeysFromXml(resourceContext, item.getPopResId(), resourceMapping);
        if (emojis.isEmpty()) {
            // unable to find emoji code
            return null;
        }
        LinearLayout container = (LinearLayout) inflater.inflate(R.layout.be_quick_text_emoji_popup_layout, null);

        // Used as a multiple of the anchor height for the vertical offset at the end of this
        // method.
        int popupSize = 2;
        final PopupWindow popup = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        final GradientDrawable popUpDrawable = (GradientDrawable) appContext.getResources().getDrawable(R.drawable.emoji_popup_bg_dark);
        popUpDrawable.setStroke(appContext.getResources().getDimensionPixelSize(R.dimen.divider_height), paletteParam.contentColor);
        popUpDrawable.setColor(appContext.getResources().getColor(R.color.default_dark_setting_background_color));
        container.setBackground(popUpDrawable);
        for (int i = 0; i < emojis.size(); i ++) {
            Emoji quickTextItem = emojis.get(i % emojis.size());
            View v;
            // A tagged variant is drawn from the drawable whose name is its first tag. If no such
            // drawable exists, the image is left empty and only an error is logged.
            if (quickTextItem.getTags() != null) {
                ImageView textView = (ImageView) inflater.inflate(R.layout.be_quick_text_external_emoji_tab_item, container, false);
                final ViewGroup.LayoutParams params = textView.getLayoutParams();
                params.height = itemSize;
                params.width = itemSize;
                textView.setLayoutParams(params);
                textView.setPadding(itemSize/4, itemSize/4, itemSize/4, itemSize/4);

                final int drawableId =  resourceContext.getResources().getIdentifier(quickTextItem.getTags().get(0), "drawable", resourceContext.getPackageName());
                Drawable img = null;
                if (drawableId == 0) {
                    LogUtils.error(TAG, "emoji key id s% not found");
                } else {
                    img = ContextCompat.getDrawable(resourceContext, drawableId);
                }
                textView.setImageDrawable(img);
                textView.setOnClickListener(new PopupItemClickListener(quickTextItem, popup));
                v = textView;
            } else {
                TextView textView = (TextView) inflater.inflate(R.layout.be_quick_text_emoji_tab_sub_item, container, false);
                final ViewGroup.LayoutParams params = textView.getLayoutParams();
                params.height = itemSize;
                params.width = itemSize;
                textView.setLayoutParams(params);
                final float textSize = DisplayUtils.scaleTextSize(appContext, itemSize) * 2 / 4;
                textView.setTextSize(textSize);
                textView.setText(quickTextItem.getText());
                textView.setOnClickListener(new PopupItemClickListener(quickTextItem, popup));
                Emoji innerItem = quickTextItem;
                // Each text variant gets its own hold timer. The long-press listener starts it and
                // the touch listener stops it, so the two are captured together in this loop pass.
                CountDownTimer countDownTimer = new CountDownTimer(holdFactor * tickIntervalMs, tickIntervalMs) {
                    // Every tick bumps the phase, so the longer the hold, the larger the phase
                    // handed to the renderer.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (millisUntilFinished != 1) {
                            hsndleStkPhase();
                        }
                    }
                    // Shares at the phase reached so far, then resets the animation, closes the
                    // bigmoji popup and sets longPressed back to false. That reset stops the later
                    // finger release from sharing a second time.
                    @Override
                    public void onFinish() {
                        try {

                            shareBigMojiImage(innerItem.getText().toString());
                            mResetEmojiAnimationsAndOthers(popupTextView);
                        } catch (Exception e) {
                        }
                    }
                };
                textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            // If findSticker returns null, the next line throws and the rest of
                            // this block is skipped, so currentModel stays null and the check
                            // below plays the default sound.
                            currentModel = bigmojiSearcher.findSticker(innerItem.getText().toString());
                            enlargeSoundPlayer.reset();
                            enlargeSoundPlayer.setDataSource(KeyboardStorage.getMainPath()+ currentModel.getEnlargeAudioURL());
                            enlargeSoundPlayer.prepare();
                            enlargeSoundPlayer.start();

                            // The send sound is only prepared here. FileShareTask starts it after
                            // a stored sticker file has been shared.
                            sendSoundPlayer.reset();
                            sendSoundPlayer.setDataSource(KeyboardStorage.getMainPath()+ currentModel.getSendAudioURL());
                            sendSoundPlayer.prepare();
                        } catch (Exception e) {
                        }
                        try {

                            // Falls back to the bundled sound when no sticker matched or its
                            // enlarge audio file does not exist on disk.
                            if(currentModel==null||!new File(KeyboardStorage.getMainPath() + currentModel.getEnlargeAudioURL()).exists()) defaultSoundPlayer.start();
                        } catch (Exception e) {
                        }
                        // The order matters: the reset clears longPressed and any open popup, so
                        // the flag has to be set again afterwards.
                        pressTime = SystemClock.elapsedRealtime();
                        mResetEmojiAnimationsAndOthers(popupTextView);
                        longPressed = true;
                        popupTextView.setText(innerItem.getText().toString());
                        Rect visibileRect = new Rect();
                        view.getGlobalVisibleRect(visibileRect);
                        // The popup is three cells wide and nine cells tall, built from the shared
                        // popupView. Here `view` is the anchor passed to buildQuickTextPopup, not
                        // the pressed variant.
                        bigmojiPopup = new PopupWindow(popupView, view.getWidth()*3, view.getHeight()*9,false);
                        bigmojiPopup.setAnimationStyle(R.style.popup_window_animation);
                        // Shifting left by one width centres the three-wide popup over the anchor.
                        // Example: a 100 px anchor at (300, 800) gives a 300x900 popup placed at x
                        // = 200, y = 800 - 550 = 250.
                        int adj_x = visibileRect.left - view.getWidth();
                        int adj_y = (int) (visibileRect.top - view.getHeight()*5.5);
                        try{
                            bigmojiPopup.showAtLocation(view, Gravity.TOP | Gravity.START, adj_x, adj_y);
                            countDownTimer.start();
                            mScaleAndTranslatePopupTextView(popupTextView);
                        }catch (Exception e){

                        }
                        return true;
                    }
                });
                // Returns false for every event, so the view still runs its normal click and
                // long-click detection. This listener only watches for the finger going down and
                // coming back up.
                textView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motion) {
                        if (holdFactor == -1)
                            return false;

                        if (motion.getAction() == MotionEvent.ACTION_DOWN) {

                            downPoint = new Point((int) motion.getX(), (int) motion.getY());

                        } else if (motion.getAction() == MotionEvent.ACTION_UP || motion.getAction() == MotionEvent.ACTION_CANCEL) {
                            // On release or cancel the timer is stopped. If a long press is still
                            // active, onFinish is called directly, which shares at the current
                            // phase right away instead of waiting for the timer.
                            upPoint = new Point((int) motion.getX(), (int) motion.getY());
                            countDownTimer.cancel();
                            double distance = Math.sqrt(Math.pow(downPoint.x - upPoint.x, 2) + Math.pow(downPoint.y - upPoint.y, 2));
                            if (longPressed == true) {
                                countDownTimer.onFinish();
                            }
                        }
                        return false;
                    }
                });
                textView.setOnClickListener(new PopupItemClickListener(quickTextItem, popup));
                v = textView;
            }

            container.addView(v);
        }
        popup.setContentView(container);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(ContextCompat.getDrawable(appContext, R.drawable.setting_page_selector_item_bg_selector));
        ListUtils.disableAttachedInDecor(popup);
        // Example: with popupSize 2 and a 100 px anchor, the offset is -200, which shows the row
        // two anchor heights above the anchor's bottom edge.
        int offset = -1 * popupSize * view.getHeight();
        popup.showAsDropDown(view, 0, offset);
        return popup;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Emoji with tags is considered as an image, otherwise a text
        Emoji item = items.get(position);
        if (item.getTags() == null) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Called from the timer ticks. It increments the shared phase and returns the new value.
     */
    public int hsndleStkPhase() {
        phase++;
        return phase;
    }

    /**
     * Puts the bigmoji back to its resting state. It clears view animation, dismisses the popup,
     * clears longPressed, sets phase back to 1, and snaps scale to 1 and vertical offset to 0.
     */
    public void mResetEmojiAnimationsAndOthers(TextView emojiSmileTextViewPopup) {
        emojiSmileTextViewPopup.clearAnimation();

        dismissPopupWindowEAS();

        longPressed = false;

        int _duration = 0;

        float sx = 1;
        float sy = 1;
        float ty = 0;

        // Zero-duration animators apply the end values at once, which undoes the scale and lift
        // that mScaleAndTranslatePopupTextView leaves behind.
        ObjectAnimator animation_1 = ObjectAnimator.ofFloat(emojiSmileTextViewPopup, "scaleX", sx);
        ObjectAnimator animation_2 = ObjectAnimator.ofFloat(emojiSmileTextViewPopup, "scaleY", sy);
        ObjectAnimator animation_3 = ObjectAnimator.ofFloat(emojiSmileTextViewPopup, "translationY", ty);

        animation_1.setDuration(_duration);
        animation_2.setDuration(_duration);
        animation_3.setDuration(_duration);

        AnimatorSet animation_set = new AnimatorSet();
        animation_set.play(animation_1).with(animation_2).with(animation_3);
        animation_set.start();
        phase = 1;
    }

    /**
     * Grows the popup emoji to four times its size and raises it 194 px over the same duration as
     * the hold timer, while it shakes sideways.
     */
    public void mScaleAndTranslatePopupTextView(TextView emojiSmileTextViewPopup) {
        int tickIntervalMs = this.tickIntervalMs;
        int holdFactor = this.holdFactor;

        float sx = (float) 4f;
        float sy = (float) 4f;
        float ty = (float) -194f;

        // One shake pass goes right up to 5 px, back through centre, left to -5 px, and back to
        // centre.
        float[] tx_points = {neutralOffset, 3f, 5f, 3f, neutralOffset, -3f, -5f, -3f, neutralOffset};
        ObjectAnimator animation_1 = ObjectAnimator.ofFloat(emojiSmileTextViewPopup, "scaleX", sx);
        ObjectAnimator animation_2 = ObjectAnimator.ofFloat(emojiSmileTextViewPopup, "scaleY", sy);
        ObjectAnimator animation_3 = ObjectAnimator.ofFloat(emojiSmileTextViewPopup, "translationY", ty);
        ObjectAnimator animation_4 = ObjectAnimator.ofFloat(emojiSmileTextViewPopup, "translationX", tx_points);

        animation_1.setDuration(tickIntervalMs * holdFactor);
        animation_2.setDuration(tickIntervalMs * holdFactor);
        animation_3.setDuration(tickIntervalMs * holdFactor);
        // Each pass lasts 50 ms and then plays again in reverse, 51 passes in all, which is about
        // 2.55 s of shaking.
        animation_4.setRepeatCount(50);
        animation_4.setRepeatMode(ValueAnimator.REVERSE);
        animation_4.setDuration(50);

        AnimatorSet animation_set = new AnimatorSet();
        animation_set.play(animation_1).with(animation_2).with(animation_3).with(animation_4);
        animation_set.start();

    }

    /**
     * Only acts while the last quick-text popup is showing. A null popup from an empty variant
     * list is skipped.
     */
    public void dismissQuickTextPopup() {
        if (quickTextPopup != null && quickTextPopup.isShowing()) {
            quickTextPopup.dismiss();
        }
    }

    /**
     * Tap handler for a popup variant: it commits the variant and dismisses the popup that
     * contains it.
     */
    public final class PopupItemClickListener implements View.OnClickListener {
        private final PopupWindow popup;
        private final Emoji item;

        public PopupItemClickListener(Emoji item, PopupWindow popup) {
            this.item = item;
            this.popup = popup;
        }

        @Override
        public void onClick(View view) {
            onQuickTextItemClick(this.item, this.popup, view);
        }
    }

    /**
     * Binds text items with tap, long-press and touch handling, and image items with tap and an
     * optional variants popup. Each call creates a fresh hold timer, which that item's listeners
     * capture.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MoreEmojiViewHolder) {
            final MoreEmojiViewHolder smileyHolder = (MoreEmojiViewHolder)holder;
            final Emoji item = items.get(position);
            // Grid text is drawn at the size scaled from half a cell.
            final float textSize = DisplayUtils.scaleTextSize(appContext, itemSize / 2);
            smileyHolder.label.setTextSize(textSize);
            smileyHolder.label.setText(item.getText());
            // The "more" marker shows only when the item has a popup resource, which matches the
            // long-press choice below.
            smileyHolder.moreIcon.setVisibility(item.getPopResId() == 0 ? View.GONE : View.VISIBLE);
            // Same hold cycle as in the popup, about 900 ms at the defaults. Ticks raise the
            // phase, and onFinish shares and resets.
            CountDownTimer countDownTimer = new CountDownTimer(holdFactor * tickIntervalMs, tickIntervalMs) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished != 1) {
                        hsndleStkPhase();
                    }
                }
                @Override
                public void onFinish() {
                    try {

                        shareBigMojiImage(item.getText().toString());

                        mResetEmojiAnimationsAndOthers(popupTextView);
                    } catch (Exception e) {
                    }
                }
            };
            smileyHolder.label.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Items without a variants popup get the bigmoji treatment. Items with one
                    // open the quick-text row instead.
                    if (item.getPopResId() == 0) {
                        try {
                            // The text is trimmed before the sticker lookup here, unlike the
                            // lookup for popup variants.
                            currentModel = bigmojiSearcher.findSticker(item.getText().toString().trim());
                            enlargeSoundPlayer.reset();
                            enlargeSoundPlayer.setDataSource(KeyboardStorage.getMainPath()+ currentModel.getEnlargeAudioURL());
                            enlargeSoundPlayer.prepare();
                            enlargeSoundPlayer.start();

                            sendSoundPlayer.reset();
                            sendSoundPlayer.setDataSource(KeyboardStorage.getMainPath()+ currentModel.getSendAudioURL());
                            sendSoundPlayer.prepare();
                        } catch (Exception e) {
                        }
                        try {

                            if(currentModel==null||!new File(KeyboardStorage.getMainPath() + currentModel.getEnlargeAudioURL()).exists()) defaultSoundPlayer.start();
                        } catch (Exception e) {
                        }
                        pressTime = SystemClock.elapsedRealtime();
                        mResetEmojiAnimationsAndOthers(popupTextView);
                        longPressed = true;
                        popupTextView.setText(item.getText().toString());
                        Rect visibileRect = new Rect();
                        v.getGlobalVisibleRect(visibileRect);
                        bigmojiPopup = new PopupWindow(popupView, v.getWidth()*3, v.getHeight()*9,false);
                        bigmojiPopup.setAnimationStyle(R.style.popup_window_animation);
                        int adj_x = visibileRect.left - v.getWidth();
                        int adj_y = (int) (visibileRect.top - v.getHeight()*5.5);
                        bigmojiPopup.showAtLocation(v, Gravity.TOP | Gravity.START, adj_x, adj_y);
                        countDownTimer.start();
                        mScaleAndTranslatePopupTextView(popupTextView);
                        return true;                    }

                    // The returned popup is stored so dismissQuickTextPopup can close it later. It
                    // may be null.
                    quickTextPopup = buildQuickTextPopup(item, smileyHolder.label);
                    return true;
                }
            });
            smileyHolder.label.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motion) {
                    // Same release handling as for popup variants: a release during an active long
                    // press shares immediately at the phase reached so far.
                    if (holdFactor == -1)
                        return false;

                    if (motion.getAction() == MotionEvent.ACTION_DOWN) {

                        downPoint = new Point((int) motion.getX(), (int) motion.getY());

                    } else if (motion.getAction() == MotionEvent.ACTION_UP || motion.getAction() == MotionEvent.ACTION_CANCEL) {
                        upPoint = new Point((int) motion.getX(), (int) motion.getY());
                        countDownTimer.cancel();
                        double distance = Math.sqrt(Math.pow(downPoint.x - upPoint.x, 2) + Math.pow(downPoint.y - upPoint.y, 2));
                        if (longPressed == true) {
                            countDownTimer.onFinish();
                        }
                    }
                    return false;
                }
            });

            // A plain tap commits the emoji. A long press that returns true takes the place of
            // this tap.
            smileyHolder.label.setOnClickListener(new ItemClickListener(item));
        } else { // Image emoji
            final ImageViewHolder imageHolder = (ImageViewHolder)holder;
            final Emoji emoji = items.get(position);
            int drawableId = 0;
            // Without a resource context no lookup is made and the id stays 0, so the image ends
            // up blank with an error logged.
            if (resourceContext != null) {
                drawableId = resourceContext.getResources().getIdentifier(emoji.getTags().get(0), "drawable", resourceContext.getPackageName());
            }
            Drawable img = null;
            // An id of 0 means no drawable with that name exists in the resource context's
            // package.
            if (drawableId == 0) {
                LogUtils.error(TAG, "emoji key id s% not found" + emoji.getTags().get(0));
            } else {
                img = ContextCompat.getDrawable(resourceContext, drawableId);
            }
            imageHolder.iconView.setImageDrawable(img);

            // Returning false when there is no popup resource leaves the long press unhandled by
            // this listener.
            imageHolder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (emoji.getPopResId() == 0) {
                        // no quick text popup to show
                        return false;
                    }
                    quickTextPopup = buildQuickTextPopup(emoji, imageHolder.iconView);
                    return true;
                }
            });
            imageHolder.iconView.setOnClickListener(new ItemClickListener(emoji));
        }
    }

    /**
     * Type 1 inflates a text cell. Any other type inflates an image cell, padded by a sixth of the
     * cell on each side. Both are forced to itemSize squares.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        if (viewType == 1) {
            // Normal emoji (has no tags, it's a string instead)
            v = inflater.inflate(R.layout.be_quick_text_emoji_tab_item, viewGroup, false);
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = itemSize;
            params.width = itemSize;
            v.setLayoutParams(params);

            return new MoreEmojiViewHolder(v, paletteParam);
        } else { // Image emoji (has tags, it's an drawable)
            v = inflater.inflate(R.layout.be_quick_text_external_emoji_tab_item, viewGroup, false);
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = itemSize;
            params.width = itemSize;
            v.setLayoutParams(params);
            v.setPadding(itemSize/6, itemSize/6, itemSize/6, itemSize/6);
            return new ImageViewHolder(v);
        }
    }

    /**
     * Tap handler for grid items. It forwards to onItemClick on the enclosing adapter.
     */
    public final class ItemClickListener implements View.OnClickListener {
        private final Emoji item;

        public ItemClickListener(Emoji item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            EmojiRecyclerAdapter.this.onItemClick(this.item, view);
        }
    }

    /**
     * Commits first and then dismisses, so the popup closes after the text has been sent.
     */
    public final void onQuickTextItemClick(Emoji item, PopupWindow popup, View view) {
        commitItem(item);
        popup.dismiss();
    }

    public final void onItemClick(Emoji item, View view) {
        commitItem(item);
    }

    /**
     * Picks how to share the bigmoji. It renders a bitmap from the text and current phase every
     * time, and sends a stored sticker file instead only when a model matched, its file exists and
     * animated sharing is on. Any exception along the way falls back to the bitmap.
     */
    public void shareBigMojiImage(String text) {
        // render the emoji and share it
        String packageName = LatinIME.lIme.getCurrentInputEditorInfo().packageName;
        //getBigmoji
        Bitmap sticker = BigmojiShareHelper.renderTextToBitmap(text,phase,imageSize,frameSize,holdFactor);
        try {
            // An empty sticker database skips the stored-file path straight away.
            if (bigmojiSearcher.getStickerCount() != 0 ) {
                if (currentModel != null) {
                    String imageURL = KeyboardStorage.getMainPath()+ currentModel.getImg_url();
                    // For target apps other than the two recognised by this check, the stored
                    // image's extension is swapped for .png. For example, "s/a.webp" becomes
                    // "s/a.png". A URL with no dot makes substring throw, which falls through to
                    // the bitmap share.
                    if (!BigmojiShareHelper.isWhatsAppPackage(packageName) && !packageName.equals("com.facebook.orca")) {

                        imageURL = imageURL.substring(0, imageURL.lastIndexOf(".")) + ".png";
                    }
                    if (new File(imageURL).exists()) {

                        // The animated-share setting chooses the stored file. Otherwise the
                        // freshly rendered bitmap is shared.
                        if (Settings.getInstance().getCurrent().isAnimEmojiShare()) {
                            new FileShareTask(imageURL).execute();
                        } else {
                            new BitmapShareTask(sticker).execute();
                        }
                    }else {
                        new BitmapShareTask(sticker).execute();}
                }else{
                    new BitmapShareTask(sticker).execute();
                }

            }else{
                new BitmapShareTask(sticker).execute();
            }
        } catch (Exception e) {
            new BitmapShareTask(sticker).execute();
        }
    }

    /**
     * Saves the rendered bitmap in the background, then shares the saved file and swaps the press
     * sound for the default send sound on the main thread.
     */
    public class BitmapShareTask extends AsyncTask<Void, Void, Void> {
        public Bitmap bitmap;
        public String packageName;

        public BitmapShareTask(Bitmap bitmap) {
            this.bitmap = bitmap;
            // The target package is read at construction, when the task is created, and is used to
            // choose where the sticker is saved.
            this.packageName = LatinIME.lIme.getCurrentInputEditorInfo().packageName;
        }

        @Override
        public Void doInBackground(Void... voids) {
            Bitmap original;
            // The watermark setting chooses between a watermarked image and the bitmap centred on
            // a square. Both are sized by imageSize.
            if (Settings.getInstance().getCurrent().isShowBigmojiWatermark()) {
                original = BigmojiShareHelper.addWatermark(bitmap, imageSize, appContext);
            } else {
                original = BigmojiShareHelper.centerOnSquare(bitmap, imageSize);
            }
            // The path goes into a shared adapter field, which onPostExecute reads. A task started
            // later can overwrite it.
            savedImagePath = BigmojiShareHelper.saveStickerBitmap(original, packageName);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Share the sticker
            BigmojiShareHelper.shareSticker(appContext, savedImagePath, null);
            // A stopped MediaPlayer has to be prepared again before it can start, so the default
            // sound is re-prepared right after stopping for the next press.
            try {
                if (defaultSoundPlayer.isPlaying()) {
                    defaultSoundPlayer.stop();
                    defaultSoundPlayer.prepare();
                }
                try {
                    if (enlargeSoundPlayer.isPlaying()) enlargeSoundPlayer.stop();
                } catch (Exception e) {
                }
                // The bundled send sound always plays after a bitmap share, if the player was
                // prepared. Errors are ignored.
                defaultSendPlayer.start();
            } catch (Exception err) {
            }
        }
    }

    /**
     * Shares an existing sticker file unchanged, used when animated sharing is enabled and the
     * file is present.
     */
    public class FileShareTask extends AsyncTask<Void, Void, Void> {
        public String _filePath;

        public FileShareTask(String filePath) {
            _filePath = filePath;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Sharing happens in doInBackground here, whereas BitmapShareTask shares from
            // onPostExecute.
            BigmojiShareHelper.shareSticker(appContext, _filePath, null);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Stop the enlarge sound and start the send sound
            try {
                // Plays the send sound prepared from the sticker model during the long press. If
                // that preparation failed, start() throws and the error is ignored, so no sound
                // plays.
                if (enlargeSoundPlayer.isPlaying()) { enlargeSoundPlayer.stop();}
                sendSoundPlayer.start();
            }catch (Exception err){
            }
        }
    }


}

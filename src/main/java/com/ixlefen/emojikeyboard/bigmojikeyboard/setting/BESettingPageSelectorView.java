/*
 * Implements a settings page that works as an on-keyboard text-editing pad. Edge tiles send cursor
 * keys, a center tile toggles a held shift, and a row of tiles selects, cuts, copies, pastes or
 * deletes text in the current input connection. initView must run first, because it binds the
 * views, attaches every listener and reads the initial selection. The altLocked flag is shared by
 * the center tile, releaseShift and the delayed selection check. The menu state is a swap between
 * the cut tile and the select-all tile, driven by whether the editor reports selected text.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.setting;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.LogUtils;

public class BESettingPageSelectorView extends BaseSettingPage implements View.OnClickListener {

    private TextView cutText, copyText, pasteText, selectAllText, deleteText;
    private LinearLayout cutLayout, copyLayout, pasteLayout, selectAllLayout, deleteLayout;
    private AppCompatImageView selectAllIcon;
    /**
     * True between a shift-down sent by the center tile and the matching shift-up. The delayed
     * check in sendKeyWithDelay only shows the cut tile while this is set.
     */
    public boolean altLocked = false;
    public RelativeLayout topLayout, centerLayout, leftLayout, rightLayout, bottomLayout;
    private AppCompatImageView pasteIcon, cutIcon, copyIcon, deleteIcon;

    /**
     * Looked up on the first clipboard operation and reused after that.
     */
    private ClipboardManager clipboardManager;

    public BESettingPageSelectorView(Context context) {
        super(context);
    }

    public BESettingPageSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BESettingPageSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These static helpers only forward to the private instance methods of the given view.
     */
    public static void dispatchKey(BESettingPageSelectorView selectorView, int keyCode) {
        selectorView.sendKeyWithDelay(keyCode);
    }

    public static void showMenuFor(BESettingPageSelectorView selectorView) {
        selectorView.showCopyMenu();
    }

    public static void hideMenuFor(BESettingPageSelectorView selectorView) {
        selectorView.hideCopyMenu();
    }

    /**
     * Sends a down/up pair for keyCode, then re-reads the selection 100 ms later. The cut tile is
     * shown only when shift is held and the selected text is non-empty; in every other case it is
     * hidden. The no-argument Handler posts to the Looper of the calling thread, which is the
     * click listener's thread here.
     */
    private void sendKeyWithDelay(int keyCode) {
        inputMethod.sendDownUpKeyEvents(keyCode);
        // While selecting, show the cut menu once text is selected; otherwise hide it
        Handler handler = new Handler();
        Runnable runnable = () -> {
            if (altLocked) {
                CharSequence seltext = inputMethod.getCurrentInputConnection().getSelectedText(InputConnection.GET_TEXT_WITH_STYLES);
                LogUtils.error("SettingPageBaseView", "selectedText = " + seltext);
                if (!TextUtils.isEmpty(seltext)) {
                    showMenuFor(this);
                } else {
                    hideMenuFor(this);
                }
            } else {
                hideMenuFor(this);
            }

        };
        handler.postDelayed(runnable, 100);
    }

    @SuppressLint("ResourceType")
    private void setupNavigationListeners(final Context context) {
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchKey(BESettingPageSelectorView.this, 19);
            }
                                     }
        );
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchKey(BESettingPageSelectorView.this, 21);
            }
        }
        );
        rightLayout.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               dispatchKey(BESettingPageSelectorView.this, 22);
                                           }
                                       }
        );
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchKey(BESettingPageSelectorView.this, 20);
            }
        }
        );
        // The center tile sends either a shift-down or a shift-up, never both, and flips altLocked
        // as it does so. This way the editor sees left shift held across any arrow presses between
        // two taps.
        centerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputConnection ic;
                KeyEvent evt;
                if (altLocked) {
                    altLocked = false;
                    long now = SystemClock.uptimeMillis();
                    // release shift
                    ic = inputMethod.getCurrentInputConnection();
                    evt = new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0, -1, 0, 6);
                } else {
                    altLocked = true;
                    long now = SystemClock.uptimeMillis();
                    // press shift
                    ic = inputMethod.getCurrentInputConnection();
                    evt = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0, -1, 0, 6);
                }

                ic.sendKeyEvent(evt);
            }
                                     }
        );
    }

    private void bindViews() {
        selectAllIcon = findViewById(R.id.iv_select_all);
        copyIcon = findViewById(R.id.iv_copy);
        deleteIcon = findViewById(R.id.iv_delete);
        pasteIcon = findViewById(R.id.iv_paste);
        cutIcon = findViewById(R.id.iv_cut);

        selectAllLayout = findViewById(R.id.ll_select_all);
        cutLayout = findViewById(R.id.ll_cut);
        copyLayout = findViewById(R.id.ll_copy);
        deleteLayout = findViewById(R.id.ll_delete);
        pasteLayout = findViewById(R.id.ll_paste);

        selectAllText = findViewById(R.id.tv_select_all);
        cutText = findViewById(R.id.tv_cut);
        copyText = findViewById(R.id.tv_copy);
        deleteText = findViewById(R.id.tv_delete);
        pasteText = findViewById(R.id.tv_paste);

        topLayout = findViewById(R.id.rl_top);
        centerLayout = findViewById(R.id.rl_center);
        leftLayout = findViewById(R.id.rl_left);
        rightLayout = findViewById(R.id.rl_right);
        bottomLayout = findViewById(R.id.rl_bottom);
    }

    /**
     * Replaces the select-all tile with the cut tile; the copy, paste and delete tiles are not
     * touched.
     */
    private void showCopyMenu() {
        cutLayout.setVisibility(View.VISIBLE);
        selectAllLayout.setVisibility(View.GONE);
    }

    @SuppressLint("WrongConstant")
    private void hideCopyMenu() {
        // Swaps back only when the cut tile is showing, so calling this with the menu already
        // hidden changes nothing.
        if (cutLayout.getVisibility() == View.VISIBLE) {
            cutLayout.setVisibility(View.GONE);
            selectAllLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a shift-up only if the center tile left shift held, and clears altLocked so the next
     * center tap starts with a shift-down. The null check skips the event when no input connection
     * is bound.
     */
    private void releaseShift() {
        if (altLocked) {
            altLocked = false;
            long now = SystemClock.uptimeMillis();
            InputConnection ic = inputMethod.getCurrentInputConnection();
            if (ic != null) {
                ic.sendKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0, -1, 0, 6));
            }
        }
    }

    @Override
    public void initView(Context context) {
        this.bindViews();
        selectAllLayout.setOnClickListener(this);
        cutLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        pasteLayout.setOnClickListener(this);
        this.setupNavigationListeners(context);
        // If the editor already has a selection when the page opens, the cut tile is shown at
        // once; otherwise the select-all tile stays.
        if ((inputMethod.getCurrentInputConnection() != null) &&
                !TextUtils.isEmpty(inputMethod.getCurrentInputConnection().getSelectedText(InputConnection.GET_TEXT_WITH_STYLES))) {
            showCopyMenu();
        }
        this.applyTheme();
    }

    @SuppressLint("RestrictedApi")
    public void applyTheme() {
        findViewById(R.id.rl_body).setBackgroundColor(palette.backgroundColor);
        ListUtils.createStateColorList(palette.contentColor, palette.contentDisabledColor);
    }

    /**
     * Handles four negative internal codes, and any other code throws IllegalArgumentException.
     * The method returns with no effect when the clipboard service cannot be obtained.
     */
    public void handleClipboardOperation(int keyCode) {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) inputMethod.getSystemService(
                    Context.CLIPBOARD_SERVICE);
        }
        if (clipboardManager == null) {
            return;
        }
        switch (keyCode) {
            // Select all reads up to 10240 characters on each side of the cursor and selects from
            // 0 to their summed length. For example, 3 characters before and 5 after selects 0 to
            // 8. With nothing on either side it returns without touching the selection.
            case -10029:
                CharSequence beforeCursor = inputMethod.getCurrentInputConnection().
                        getTextBeforeCursor(10240, 0);
                CharSequence afterCursor = inputMethod.getCurrentInputConnection().
                        getTextAfterCursor(10240, 0);
                int beforeLength = beforeCursor == null ? 0 : beforeCursor.length();
                int afterLength = afterCursor == null ? 0 : afterCursor.length();
                if ((beforeLength == 0) && (afterLength == 0)) {
                    return;
                }
                inputMethod.getCurrentInputConnection().setSelection(0, beforeLength + afterLength);
                break;
            // Paste inserts only the text of the first clip item through inputMethod.onTextInput,
            // then hides the cut tile. A missing clip, missing item or empty text returns with no
            // change.
            case -10028:
                ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData == null) {
                    return;
                }
                ClipData.Item clipItem = clipData.getItemAt(0);
                if ((clipItem == null) || TextUtils.isEmpty(clipItem.getText())) {
                    return;
                }
                inputMethod.onTextInput(clipItem.getText().toString());
                hideCopyMenu();
                break;
            // -10026 copies and -10027 cuts. Both put a non-empty selection on the clipboard as
            // plain text, and an empty selection leaves the clipboard as it was. Cut then sends
            // one DEL key event, and it does so even when nothing was selected.
            case -10026:
            case -10027:
                CharSequence selectedText = inputMethod.getCurrentInputConnection().getSelectedText(InputConnection.GET_TEXT_WITH_STYLES);
                if (!TextUtils.isEmpty(selectedText)) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("kiwi copy",
                            selectedText));
                }
                if (keyCode == -10027) {
                    inputMethod.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                }
                break;
            default:
                throw new IllegalArgumentException("The keycode " + keyCode + " is not covered by " +
                        "handleClipboardOperation!");
        }
    }

    /**
     * Routes the five action tiles. Cut, copy and paste release a held shift before touching the
     * clipboard; select-all and delete leave altLocked as it is.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_select_all:
                // After selecting everything, the cut tile is shown only if the editor reports a
                // non-empty selection.
                handleClipboardOperation(-10029);
                if (!TextUtils.isEmpty(inputMethod.getCurrentInputConnection().
                        getSelectedText(InputConnection.GET_TEXT_WITH_STYLES))) {
                    showCopyMenu();
                }
                break;
            // Cut hides the cut tile afterwards, while copy leaves the menu as it is.
            case R.id.ll_cut:
                releaseShift();
                handleClipboardOperation(-10027);
                hideCopyMenu();
                break;
            case R.id.ll_copy:
                releaseShift();
                handleClipboardOperation(-10026);
                break;
            case R.id.ll_delete:
                // Delete sends a single DEL key event directly, without going through
                // handleClipboardOperation.
                inputMethod.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                hideCopyMenu();
                break;
            case R.id.ll_paste:
                // Paste is the last case, so it needs no break.
                releaseShift();
                handleClipboardOperation(-10028);
        }
    }
}

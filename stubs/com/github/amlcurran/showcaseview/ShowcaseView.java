// Stand-in for ShowcaseView (com.github.amlcurran.showcaseview; its AAR pulls support-v4): an overlay on the
// activity's window that dims the screen except a circle around the target, shows a title, a text and an OK
// button, blocks other touches, and reports show / hide / did-hide to its listener.
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class ShowcaseView extends RelativeLayout {
    private final Activity activity;
    private final TextView title, text;
    private final Button button;
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewTarget target;
    private OnShowcaseEventListener listener;
    private int w;

    ShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        texts.setPadding(pad, pad * 3, pad, pad);
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);
        text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        texts.addView(title);
        texts.addView(text);
        addView(texts);
        button = new Button(activity);
        button.setText(android.R.string.ok);
        button.setOnClickListener(v -> hide());
        LayoutParams lp = new LayoutParams(-2, -2);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(button, lp);
    }

    public void setButtonPosition(RelativeLayout.LayoutParams params) {
        button.setLayoutParams(params);
    }

    /** An int setting under the caller's obfuscated name (meaning not known); kept. */
    public void w(int value) { w = value; }

    /**
     * Here the overlay is removed at once and both listener calls come back to back, while
     * ShowcaseView fades the overlay out before reporting did-hide.
     */
    public void hide() {
        if (listener != null) listener.onShowcaseViewHide(this);
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null) listener.onShowcaseViewDidHide(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) listener.onShowcaseViewTouchBlocked(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xCC000000);
        if (target != null) {
            Rect r = target.getBounds();
            int[] me = new int[2];
            getLocationOnScreen(me);
            canvas.drawCircle(r.exactCenterX() - me[0], r.exactCenterY() - me[1], Math.max(r.width(), r.height()) * 0.75f, clear);
        }
    }

    public static class Builder {
        private final ShowcaseView view;

        public Builder(Activity activity) {
            view = new ShowcaseView(activity);
        }

        public Builder setTarget(ViewTarget target) { view.target = target; return this; }

        /** A style switch under the caller's obfuscated name (meaning not known for certain); kept. */
        public Builder a() { return this; }

        public Builder setContentTitle(CharSequence title) { view.title.setText(title); return this; }

        public Builder setContentText(CharSequence text) { view.text.setText(text); return this; }

        /**
         * The theme is ignored in this stub, while ShowcaseView applies it to the overlay's
         * colours and text.
         */
        public Builder setStyle(int theme) { return this; }

        public Builder setShowcaseEventListener(OnShowcaseEventListener listener) { view.listener = listener; return this; }

        public ShowcaseView build() {
            ((ViewGroup) view.activity.getWindow().getDecorView()).addView(view, new ViewGroup.LayoutParams(-1, -1));
            if (view.listener != null) view.listener.onShowcaseViewShow(view);
            return view;
        }
    }
}

// Stand-in for the customised ColorDialog prompt dialog (cn.refactor.lib.colordialog, not on Maven Central;
// the caller's obfuscated names kept: their meaning is not known for certain). A Dialog with a background
// image, a content image, a positive button and a labelled negative button that call their listeners.
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class b_2 extends Dialog {

    /** Positive button listener. */
    public interface d_2 { void a(b_2 dialog); }

    /** Negative button listener. */
    public interface c_2 { void a(b_2 dialog); }

    private final LinearLayout root;
    private final ImageView content;
    private final Button positive, negative;
    private int type;
    private boolean animate;

    public b_2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        content = new ImageView(context);
        content.setAdjustViewBounds(true);
        root.addView(content, new LinearLayout.LayoutParams(-1, -2));
        positive = new Button(context);
        positive.setText(android.R.string.ok);
        root.addView(positive, new LinearLayout.LayoutParams(-1, -2));
        negative = new Button(context);
        negative.setVisibility(View.GONE);
        root.addView(negative, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Background drawable resource of the dialog. */
    public b_2 s(int drawableRes) { root.setBackgroundResource(drawableRes); return this; }

    /** Content image resource. */
    public b_2 t(int drawableRes) { content.setImageResource(drawableRes); return this; }

    /** Dialog type. */
    public b_2 r(int type) { this.type = type; return this; }

    /** Whether the content animates in and out. */
    public b_2 l(boolean animate) { this.animate = animate; return this; }

    public b_2 z(final d_2 listener) {
        positive.setOnClickListener(v -> { if (listener != null) listener.a(this); });
        return this;
    }

    public b_2 w(String text, final c_2 listener) {
        negative.setText(text);
        negative.setVisibility(View.VISIBLE);
        negative.setOnClickListener(v -> { if (listener != null) listener.a(this); });
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (animate) root.startAnimation(AnimationLoader.getInAnimation(getContext()));
    }
}

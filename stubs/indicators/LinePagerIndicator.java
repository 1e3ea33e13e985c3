// Stand-in for MagicIndicator's LinePagerIndicator (the app's renamed copy `indicators.*`; not on Maven
// Central): a line under the selected tab that slides to the next one as the pager scrolls.
package indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.List;

import navigator.PagerIndicator;

public class LinePagerIndicator extends View implements PagerIndicator {
    /** Line as wide as the tab, as its text, or of the set width. */
    public static final int MODE_WRAP_CONTENT = 1, MODE_EXACTLY = 2;
    private int mode;
    private float lineHeight, lineWidth, roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator(), endInterpolator = new LinearInterpolator();
    private Integer[] colors = {0xFF000000};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) { this.mode = mode; }

    public void setColors(Integer... colors) { this.colors = colors; invalidate(); }

    public void setLineHeight(float h) { lineHeight = h; }

    public void setLineWidth(float w) { lineWidth = w; }

    public void setRoundRadius(float r) { roundRadius = r; }

    public void setStartInterpolator(Interpolator i) { startInterpolator = i; }

    public void setEndInterpolator(Interpolator i) { endInterpolator = i; }

    private float[] edges(View v) {
        float l = v.getLeft(), r = v.getRight();
        if (mode == MODE_EXACTLY) {
            l = (l + r - lineWidth) / 2;
            r = l + lineWidth;
        } else if (mode == MODE_WRAP_CONTENT && v instanceof android.widget.TextView) {
            android.widget.TextView tv = (android.widget.TextView) v;
            float w = tv.getPaint().measureText(tv.getText().toString());
            l = (l + r - w) / 2;
            r = l + w;
        }
        return new float[]{l, r};
    }

    @Override
    public void onPageScrolled(int position, float offset, List<View> titles) {
        if (titles.isEmpty()) return;
        float[] a = edges(titles.get(Math.min(position, titles.size() - 1)));
        float[] b = edges(titles.get(Math.min(position + 1, titles.size() - 1)));
        line.left = a[0] + (b[0] - a[0]) * startInterpolator.getInterpolation(offset);
        line.right = a[1] + (b[1] - a[1]) * endInterpolator.getInterpolation(offset);
        line.bottom = getHeight();
        line.top = getHeight() - lineHeight;
        // The colour switches at each page here, unlike MagicIndicator, which blends the current
        // and next colours by the scroll offset.
        paint.setColor(colors[position % colors.length]);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}

/*
 * Draws a circular menu (a background disc, icons spaced around a ring and an optional labelled
 * core disc) and turns short taps into click callbacks. setColorScheme must run before anything
 * appears, because onDraw returns early until both filters exist and the background color is
 * nonzero. onDraw computes the center and core radius that onTouchEvent hit-tests against, so
 * touches before the first draw measure against zeros. ACTION_DOWN classifies the touch as core, a
 * sector or outside, and ACTION_UP fires the matching listener.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RadialMenuView extends View
{
    private Paint   paint;
    
    private PorterDuffColorFilter selectedFilter;
    private PorterDuffColorFilter normalFilter;
    
    private Matrix  matrix;
    
    private int     backgroundColor;
    private int     strokeColor;
    private int     coreSelectedColor;
    private int     coreNormalColor;
    private int     textColor;
    private int     textSelectedColor;
    
    /**
     * -1为在核心上，-2为未选中或在菜单以外，>= 0面板指向索引值
     */
    private int                   selectedIndex = -2;
    /**
     * Created lazily by addItem, so it stays null until the first non-null item arrives; onDraw
     * and onTouchEvent both check for null.
     */
    private List<MenuItem>        items;
    private boolean               hasCoreMenu   = false;
    private int                   centerX;
    private int                   centerY;
    private int                   coreRadius;
    private RectF                 coreBounds;
    private OnClickListener coreClickListener;
    private String                label;
    private double                coreRatio;
    private boolean               coreSelected  = false;
    
    /**
     * Milliseconds at ACTION_DOWN; ACTION_UP compares against it so only presses shorter than 300
     * ms count as clicks.
     */
    private long touchDownTime;
    
    public RadialMenuView(Context context) {
        super(context);
        init();
    }
    
    public RadialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public RadialMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    public static double distance(float x1, float y1, float x2, float y2) {
        float dx = x1 > x2 ? x1 - x2 : x2 - x1;
        float dy = y1 > y2 ? y1 - y2 : y2 - y1;
        return Math.sqrt(dx*dx+dy*dy);
    }
    
    /**
     * 以(x1,y1)为圆心，计算点(x2,y2)所在的扇区，每个扇区占90度：
     * 下为0，左为1，上为2，右为3
     */
    public static int sectorOf(float x1, float y1, float x2, float y2) {
        // Comparing the slope dy/dx with ±1 splits each quadrant at its diagonal, with y growing
        // downward. Example: center (100,100) and point (150,80) give -0.4, not below -1, so 3
        // (right); point (110,60) gives -4, so 2 (up). When x1 equals x2 the double division gives
        // infinity or NaN without throwing, and the equality branches below decide instead.
        double a = (double)(y2 - y1) / (x2 - x1);
        if((x1 < x2) && (y2 < y1)) { //右上
            return a < -1 ? 2 : 3;
        } else if((x1 < x2) && (y2 > y1)) { //右下
            return a < 1 ? 3 : 0;
        } else if((x1 > x2) && (y2 > y1)) { //左下
            return a < -1 ? 0 : 1;
        } else if((x1 > x2) && (y2 < y1)) { //左上
            return  a < 1 ? 1 : 2;
        } else if((x1 == x2) && (y2 < y1)) { //上
            return 2;
        } else if((x1 == x2) && (y2 > y1)) {//下
            return 0;
        } else if((x1 < x2) && (y2 == y1)) {//右
            return 3;
        } else {//左或重合
            return 1;
        }
    }
    
    private void init() {
        hasCoreMenu =false;
        matrix = new Matrix();
        paint  = new Paint();
        coreBounds = new RectF();
    }
    
    /**
     * Null items are ignored; insertion order sets each icon's rotation and the sector index that
     * picks its listener.
     */
    public void addItem(MenuItem item) {
        if(item == null) return;
        if(items == null)
            items = new ArrayList<MenuItem>();
        items.add(item);
    }
    
    public boolean isCoreSelected() {
        return coreSelected;
    }
    
    /**
     * SRC_IN filters repaint each icon's opaque pixels in a single color; a backgroundColor of 0
     * keeps onDraw from drawing anything.
     */
    public void setColorScheme(int backgroundColor, int strokeColor, int normalColor,
                               int selectedColor, int coreNormalColor, int coreSelectedColor,
                               int textColor, int textSelectedColor) {
        this.backgroundColor = backgroundColor;
        this.coreNormalColor = coreNormalColor;
        this.coreSelectedColor = coreSelectedColor;
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        this.textSelectedColor = textSelectedColor;
        selectedFilter = new PorterDuffColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
        normalFilter   = new PorterDuffColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
        invalidate();
    }
    
    /**
     * Enables the core disc; ratio scales its radius against the half-width. No redraw is
     * requested here.
     */
    public void setCoreMenu(String label, double ratio, OnClickListener clickListener) {
        hasCoreMenu        = true;
        coreRatio          = ratio;
        this.coreClickListener = clickListener;
        this.label         = label;
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        if((selectedFilter == null) || (normalFilter == null) || (backgroundColor == 0)) return;
        //绘制背景区域
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        // Recomputed on every draw. With width 300 and coreRatio 0.3, (300-2)/2 is 149 by integer
        // division, and the radius is (int)44.7 = 44.
        centerX = getWidth()/2;
        centerY = getHeight()/2;
        coreRadius = (int)(((getWidth() - 2)/2) * coreRatio);
        canvas.drawCircle(centerX, centerY, getHeight()/2, paint);
        
        paint.reset();
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.drawCircle(centerX, centerY, getHeight()/2 - 2, paint);
        //绘制周边面板
        if((items != null) && (items.size() > 0)) {
            // Integer division: 4 items give 90 degrees, but 7 items give 51 rather than 51.43.
            float rotate = 360/items.size();
            for(int i = 0; i < items.size(); i ++) {
                MenuItem item = items.get(i);
                paint.reset();
                paint.setAntiAlias(true);
                // All icons share one filter, picked by the core's selection state.
                paint.setColorFilter(coreSelected ? selectedFilter : normalFilter);
                matrix.reset();
                // Translation comes before rotation so the icon orbits the center rather than
                // spinning in place. With width 300 and the default 0.63, its center sits 150*0.63
                // = 94.5 px right of center before the rotation. With 4 items the clockwise turns
                // put item 0 at the bottom, 1 at the left, 2 at the top and 3 at the right, the
                // same numbers sectorOf returns.
                matrix.postTranslate((float)(centerX + getWidth()/2*item.radiusRatio - item.icon.getWidth()/2), 
                                     (float)(centerY  - item.icon.getHeight()/2));
                matrix.postRotate(rotate * (i + 1), centerX, centerY);
                canvas.drawBitmap(item.icon, matrix, paint);
            }
        }
        //绘制核心区域
        if(hasCoreMenu) {
            coreBounds.set(centerX - coreRadius, centerY - coreRadius,
                    centerX + coreRadius, centerY + coreRadius);
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(coreSelected ? coreSelectedColor : coreNormalColor);
            canvas.drawCircle(centerX, centerY, coreRadius, paint);
            //draw border
            paint.reset();
            paint.setStrokeWidth(2);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            canvas.drawCircle(centerX, centerY, coreRadius, paint);
            //draw text
            if(!TextUtils.isEmpty(label)) {
                paint.reset();
                paint.setColor(coreSelected ? textSelectedColor : textColor);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(12 * (getResources().getDisplayMetrics().scaledDensity));
                Paint.FontMetricsInt fni = paint.getFontMetricsInt();
                // Font top is negative and bottom positive, so this baseline puts the middle of
                // the glyph box at the circle's center.
                int centerYPos = (int)(((coreBounds.bottom + coreBounds.top) - fni.bottom -
                                          fni.top)/2F);
                canvas.drawText(label, centerX,  centerYPos, paint);
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch(e.getAction()) {
            case MotionEvent.ACTION_DOWN:
            {
                touchDownTime = (new Date()).getTime();
                float x = e.getX();
                float y = e.getY();
                int distance = (int)distance(centerX, centerY, x, y);
                // The core wins first, then anything within half the width is sorted by sectorOf;
                // everything else counts as outside.
                if(distance <= coreRadius) {
                    selectedIndex = -1;
                } else if(distance <= getWidth()/2) {
                    selectedIndex = sectorOf(centerX, centerY, x, y);
                } else {
                    selectedIndex = -2;
                }
            }
                break;
            case MotionEvent.ACTION_UP:
                if(((new Date()).getTime() - touchDownTime) < 300) {
                    OnClickListener listener = null;
                    if(selectedIndex == -1 ) {
                        listener = coreClickListener;
                    } else if(selectedIndex >= 0 && items != null && selectedIndex < items.size()) {
                        listener = items.get(selectedIndex).clickListener;
                    }
                    if(listener != null) listener.onClick(this);
                }
                selectedIndex = -2;
            break;
                
            default:
                // Other actions are consumed without a redraw; returning true keeps the gesture's
                // later events coming here.
                return true;
        }
        invalidate();
        return true;
    }
    
    /**
     * Changes only colors and the icon filter; it does not change which listener a tap fires.
     */
    public void setCoreMenuSelect(boolean select) {
        this.coreSelected = select;
        invalidate();
    }
    
    /**
     * onDraw reads icon's size, so icon must be set before drawing. radiusRatio is the icon's
     * distance from center as a fraction of the half-width.
     */
    public static class MenuItem {
        public Bitmap                 icon;
        public OnClickListener clickListener;
        public int                    value;
        public double                 radiusRatio = 0.63;
    }
}

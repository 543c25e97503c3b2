/*
 * Draws the same clipped-bitmap level meter as LeftVisualizerView, but inside onDraw, without an
 * enable switch, and only once both bitmaps are loaded. setLevel calls invalidate, so it must run
 * on the UI thread. Apart from the width and height test that gates loadBitmaps, the measuring,
 * sizing and offset logic matches the left view.
 */
package wdtc.com.app.equalizer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import equalizer.bassbooster.logicplayer.theme.pro.R;

import unnamed.DensityUtil;

public class RightVisualizerView extends View {
    public Bitmap leftBitmap;
    /**
     * A full meter is 15, and each step below that removes one fifteenth of the view width from
     * the right.
     */
    public byte level = 0;
    public int measuredHeight;
    public int measuredWidth;
    public int offsetX = 0;
    public int offsetY = 0;
    public RectF clipRect = new RectF();
    public Bitmap visualizerBitmap;

    /**
     * Each call decodes the drawable again and scales it to the screen width less 50 dp, keeping
     * its height. leftBitmap serves only to compute the centring offsets.
     */
    public final void loadBitmaps() {
        this.leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stmbon_vislualizer);
        this.visualizerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stmbon_vislualizer);
        this.leftBitmap = Bitmap.createScaledBitmap(this.leftBitmap, DensityUtil.screenWidth - DensityUtil.dp2px(getContext(), 50), this.leftBitmap.getHeight(), true);
        this.visualizerBitmap = Bitmap.createScaledBitmap(this.visualizerBitmap, DensityUtil.screenWidth - DensityUtil.dp2px(getContext(), 50), this.visualizerBitmap.getHeight(), true);
        // The bitmap is centred horizontally in the view and vertically inside the padding. For a
        // view width of 740 and a bitmap width of 720, offsetX is 10.
        this.offsetX = (getWidth() - this.leftBitmap.getWidth()) / 2;
        this.offsetY = ((((getHeight() - getPaddingBottom()) - getPaddingTop()) - this.leftBitmap.getHeight()) / 2) + getPaddingTop();
    }

    public void setLevel(byte data) {
        this.level = data;
        invalidate();
    }

    public RightVisualizerView(Context context) {
        super(context);
    }

    public RightVisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RightVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSize();
    }

    /**
     * The measured size is fixed here, from a scaled copy plus padding, and onMeasure reports it.
     */
    public void initSize() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stmbon_vislualizer);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, DensityUtil.screenWidth - DensityUtil.dp2px(getContext(), 50), bitmap.getHeight(), true);
        this.measuredHeight = scaled.getHeight() + getPaddingTop() + getPaddingBottom();
        this.measuredWidth = scaled.getWidth() + getPaddingRight() + getPaddingLeft();
        scaled.recycle();
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With bitmap width 720, view width 740 and right padding 10, a slice is 740 / 15 = 49.
        // Level 10 gives 720 - (10 + 5 * 49 + 6) = 459, and level 15 gives 704.
        if (this.leftBitmap != null && this.visualizerBitmap != null) {
            // Clip the bitmap so that only the part for the current level (out of 15) is shown.
            this.clipRect.right = this.visualizerBitmap.getWidth() - ((float) getPaddingRight() + ((15 - this.level) * (getWidth() / 15) + 6));
            canvas.save();
            // Save and restore keep the clip confined to this bitmap draw.
            canvas.clipRect(this.clipRect);
            canvas.drawBitmap(this.visualizerBitmap, this.offsetX, this.offsetY, null);
            canvas.restore();
        }
    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's constraints are overridden by the size from initSize, which is 0 by 0
        // unless the attribute constructor ran.
        setMeasuredDimension(this.measuredWidth, this.measuredHeight);
    }

    @Override // android.view.View
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override // android.view.View
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the right edge changes per draw; the other three bounds stay at the view's edges.
        this.clipRect.left = 0.0f;
        this.clipRect.top = 0.0f;
        this.clipRect.right = w;
        this.clipRect.bottom = h;
        // Bitmaps and offsets reload when the width or the height changes, so the meter stays
        // centred.
        if (w != oldw || h != oldh) {
            loadBitmaps();
        }
    }
}

/*
 * Draws a horizontal level meter from one drawable, scaled to the screen width less 50 dp and
 * clipped so that only a left share set by level out of 15 shows. The (Context, AttributeSet)
 * constructor calls initSize, which fixes the measured size. onSizeChanged resets the clip
 * rectangle to the view bounds and calls loadBitmaps to rebuild the bitmaps and centring offsets.
 * onDraw then clips and draws. setLevel uses postInvalidate, so it may be called off the UI
 * thread.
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

public class LeftVisualizerView extends View {
    public Bitmap leftBitmap;
    /**
     * A full meter is 15, and lower values clip more of the bitmap away.
     */
    public byte level;
    public int measuredHeight;
    public int measuredWidth;
    public int offsetX = 0;
    public int offsetY = 0;
    public boolean visualizerEnabled = true;
    public RectF clipRect = new RectF();
    public Bitmap visualizerBitmap;

    /**
     * The clip's right edge is the bitmap width minus right padding, six pixels and one fifteenth
     * of the view width (integer division) per missing level. With bitmap width 1000, view width
     * 1020 and right padding 10, a slice is 68. Level 15 gives 1000 - 16 = 984, level 5 gives 1000
     * - (10 + 680 + 6) = 304, and level 0 gives -36, which draws nothing.
     */
    public final void drawVisualizer(Canvas canvas, byte level) {
        if (!this.visualizerEnabled) {
            // Disabling does not stop drawing; it draws as level 0, which for a bitmap about as
            // wide as the view leaves the clip empty.
            level = 0;
        }
        Bitmap bmp = this.visualizerBitmap;
        // The bitmap is null until onSizeChanged has run loadBitmaps, so draws before the first
        // layout paint nothing.
        if (bmp != null) {
            // Clip the bitmap so that only the part for the current level (out of 15) is shown.
            this.clipRect.right = bmp.getWidth() - ((float) getPaddingRight() + (15 - level) * (getWidth() / 15) + 6.0f);
            // Save and restore keep the clip from affecting anything drawn on this canvas
            // afterwards.
            canvas.save();
            RectF rectF = this.clipRect;
            canvas.clipRect(rectF.left, rectF.top, rectF.right, rectF.bottom);
            canvas.drawBitmap(this.visualizerBitmap, this.offsetX, this.offsetY, null);
            canvas.restore();
        }
    }

    public final void loadBitmaps() {
        // leftBitmap is decoded and scaled only to compute the offsets; visualizerBitmap is the
        // image onDraw paints.
        this.leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stmbon_vislualizer);
        this.visualizerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stmbon_vislualizer);
        this.leftBitmap = Bitmap.createScaledBitmap(this.leftBitmap, DensityUtil.screenWidth - DensityUtil.dp2px(getContext(), 50), this.leftBitmap.getHeight(), true);
        this.visualizerBitmap = Bitmap.createScaledBitmap(this.visualizerBitmap, DensityUtil.screenWidth - DensityUtil.dp2px(getContext(), 50), this.visualizerBitmap.getHeight(), true);
        // offsetX centres the bitmap in the full view width, and offsetY centres it in the height
        // inside the padding. For a view height of 120, padding of 10 top and bottom and a bitmap
        // height of 80, offsetY is (120 - 10 - 10 - 80) / 2 + 10 = 20.
        this.offsetX = (getWidth() - this.leftBitmap.getWidth()) / 2;
        this.offsetY = ((((getHeight() - getPaddingBottom()) - getPaddingTop()) - this.leftBitmap.getHeight()) / 2) + getPaddingTop();
    }

    public void setLevel(byte data) {
        this.level = data;
        postInvalidate();
    }

    public void setVisualizerEnable(boolean visualizerEnable) {
        this.visualizerEnabled = visualizerEnable;
    }

    public LeftVisualizerView(Context context) {
        super(context);
    }

    public LeftVisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LeftVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSize();
    }

    public void initSize() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stmbon_vislualizer);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, DensityUtil.screenWidth - DensityUtil.dp2px(getContext(), 50), bitmap.getHeight(), true);
        // The measured size is the scaled bitmap plus padding on each side, and the scaled copy is
        // recycled once it has been measured.
        this.measuredHeight = scaled.getHeight() + getPaddingTop() + getPaddingBottom();
        this.measuredWidth = scaled.getWidth() + getPaddingRight() + getPaddingLeft();
        scaled.recycle();
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawVisualizer(canvas, this.level);
    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are overridden by the size from initSize, which stays 0 by 0
        // when that method has not run.
        setMeasuredDimension(this.measuredWidth, this.measuredHeight);
    }

    @Override // android.view.View
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override // android.view.View
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Left, top and bottom keep these bounds; only the right edge is recomputed on each draw.
        this.clipRect.left = 0.0f;
        this.clipRect.top = 0.0f;
        this.clipRect.right = w;
        this.clipRect.bottom = h;
        loadBitmaps();
    }
}

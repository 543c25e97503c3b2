/*
 * Draws audio visualizations into an off-screen bitmap that is kept between frames, so earlier
 * frames fade out gradually instead of vanishing. On each draw it sizes the bitmap to the target
 * canvas. Every registered renderer then paints the current waveform bytes, and then the FFT
 * bytes, into it. A multiply pass darkens the whole bitmap, and the result is copied onto the
 * screen. The byte arrays, the renderer set and clearPending are public fields that are read only
 * inside onDraw.
 */
package wdtc.com.app.equalizer.visualizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import unnamed.WaveData;
import unnamed.FftData;
import unnamed.VisualizerRenderer;

public class VisualizerView extends View {
    public byte[] waveform;
    public byte[] fft;
    public Rect bounds = new Rect();

    public Paint fadePaint = new Paint();
    public Paint multiplyPaint = new Paint();

    /**
     * When true, the next onDraw lays the translucent white fadePaint over the buffer once and
     * then resets the flag.
     */
    public boolean clearPending = false;

    public Set<VisualizerRenderer> renderers;
    public Bitmap buffer;
    public Canvas canvas;

    public VisualizerView(Context context) {
        this(context, null);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init();
    }

    public final void init() {
        this.waveform = null;
        this.fft = null;
        this.fadePaint.setColor(Color.argb(122, 255, 255, 255));
        this.multiplyPaint.setColor(Color.argb(238, 255, 255, 255));
        // MULTIPLY with white at alpha 238 scales every buffered pixel's colour and alpha by
        // 238/255 on each frame. After ten frames, old content is at about half strength (0.933^10
        // ≈ 0.50).
        this.multiplyPaint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.MULTIPLY));
        this.renderers = new HashSet<>();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds handed to renderers use the view's size, while the buffer uses the size of
        // the canvas being drawn to.
        this.bounds.set(0, 0, this.getWidth(), this.getHeight());

        // The buffer is created at the size of the canvas drawn to, and again when that size
        // changes.
        if (this.buffer == null || this.buffer.getWidth() != canvas.getWidth()
                || this.buffer.getHeight() != canvas.getHeight()) {
            this.buffer = Bitmap.createBitmap(canvas.getWidth(),
                    canvas.getHeight(), Bitmap.Config.ARGB_8888);
            // Dropping the old Canvas makes the next step wrap the new bitmap instead of drawing
            // into the discarded one.
            this.canvas = null;
        }
        if (this.canvas == null) {
            this.canvas = new Canvas(this.buffer);
        }

        if (this.waveform != null) {
            WaveData waveData = new WaveData(this.waveform);
            // The set holds each renderer once, and its iteration order is not defined, so
            // overlapping renderers may stack in any order.
            for (VisualizerRenderer r : this.renderers) {
                r.render(this.canvas, waveData, this.bounds);
            }
        }

        if (this.fft != null) {
            FftData fftData = new FftData(this.fft);
            for (VisualizerRenderer r : this.renderers) {
                r.render(this.canvas, fftData, this.bounds);
            }
        }

        this.canvas.drawPaint(this.multiplyPaint);
        if (this.clearPending) {
            this.clearPending = false;
            this.canvas.drawPaint(this.fadePaint);
        }
        // The buffer is drawn at the origin with an identity matrix and no paint.
        canvas.drawBitmap(this.buffer, new Matrix(), null);
    }
}

package wdtc.com.app.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import equalizer.bassbooster.logicplayer.theme.pro.R;

/**
 * A knob. Its angle is measured from the bottom, clockwise; a finger turns it within arc + 1 to
 * 360 - arc degrees (46 to 315 for an arc of 45), leaving a gap at the bottom.
 */
public class RotatView extends View {
    public interface OnChangeListener {
        void onDrag(float degree);

        void onRelease(float degree);
    }

    public int arc;
    public float degree;
    public OnChangeListener listener;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RotatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setArc(int arc) {
        this.arc = arc;
    }

    /** Sets the angle without a redraw; the caller invalidates. */
    public void setDegree(float degree) {
        this.degree = degree;
    }

    public float getDegree() {
        return degree;
    }

    /** The position as a fraction of the knob's range: 0 at arc + 1 degrees, 1 at 360 - arc. */
    public float getFraction() {
        return Math.max(0f, Math.min(1f, (degree - arc - 1) / (359 - 2 * arc)));
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // atan2 counts clockwise from 3 o'clock on screen; 270 more puts 0 at the bottom.
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        degree = Math.max(arc + 1, Math.min(360 - arc, (float) ((angle + 270) % 360)));
        invalidate();
        if (listener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onRelease(degree);
            } else {
                listener.onDrag(degree);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        paint.setColor(getResources().getColor(R.color.knob));
        canvas.drawCircle(cx, cy, radius, paint);
        // The marker sits on the knob's angle; +90 turns "from the bottom" into canvas degrees.
        double marker = Math.toRadians(degree + 90);
        paint.setColor(getResources().getColor(R.color.a_white));
        canvas.drawCircle(cx + (float) Math.cos(marker) * radius * 0.7f,
                cy + (float) Math.sin(marker) * radius * 0.7f, radius * 0.15f, paint);
    }
}

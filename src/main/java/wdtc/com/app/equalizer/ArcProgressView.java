package wdtc.com.app.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its image cut to a pie slice of degree degrees, starting at the bottom and turning
 * clockwise, the way RotatView measures its angle. 360 shows the whole image.
 */
public class ArcProgressView extends ImageView {
    public float degree = 360f;
    public Path clipPath = new Path();
    public RectF oval = new RectF();

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegree(float degree) {
        this.degree = degree;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (degree >= 360f) {
            super.onDraw(canvas);
            return;
        }
        oval.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.moveTo(getWidth() / 2f, getHeight() / 2f);
        clipPath.arcTo(oval, 90f, degree);
        clipPath.close();
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}

package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

/** Draws one frame of VisualizerView's data into its buffer. */
public interface VisualizerRenderer {
    void render(Canvas canvas, WaveData data, Rect rect);

    void render(Canvas canvas, FftData data, Rect rect);
}

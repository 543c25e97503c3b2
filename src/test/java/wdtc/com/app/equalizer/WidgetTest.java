/*
 * Tests two custom views on their own, with no activity: EqulizerSeekBar, reporting values to an
 * EqSeekBarListener during a drag, after release and when a value is set; and VisualizerView,
 * passing its bytes to its renderers. The helpers measure each view at an exact size, lay it out,
 * draw it onto a bitmap and send touches at the horizontal centre. Each touch is followed by a
 * draw, the way a frame would follow it on a device, and the value checks count on that order.
 */
package wdtc.com.app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import equalizer.bassbooster.logicplayer.theme.pro.R;

import unnamed.EqSeekBarListener;
import unnamed.FftData;
import unnamed.VisualizerRenderer;
import unnamed.WaveData;

import wdtc.com.app.equalizer.visualizer.VisualizerView;
import wdtc.com.app.equalizer.widget.EqulizerSeekBar;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * EXACTLY specs give the view precisely this size, whatever its own measuring would choose.
     */
    static void layoutAndDraw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        draw(view);
    }

    static void draw(View view) {
        // The bitmap matches the view's size; Bitmap.createBitmap throws for a zero width or
        // height, so the view must already be laid out.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Only y varies; x stays at the centre of the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
        draw(view);
    }

    /** The values that bar reports, in order. */
    static List<Integer> valuesOf(EqulizerSeekBar bar) {
        // Filled as the bar reports, in report order.
        final List<Integer> values = new ArrayList<>();
        // Setting a listener replaces any earlier one, so only reports made after this call are
        // collected.
        bar.setOnSeekBarChangeListener(new EqSeekBarListener() {
            @Override
            public void onValueChanged(int value, boolean touching, boolean released, boolean fromUser) {
                values.add(value);
            }
        });
        return values;
    }

    @Test
    public void eqSeekBarReportsADragDownAndOneRelease() {
        EqulizerSeekBar bar = new EqulizerSeekBar(context, null);
        final List<Integer> values = new ArrayList<>();
        // A one-element array lets the anonymous listener update the count.
        final int[] releases = {0};
        bar.setOnSeekBarChangeListener(new EqSeekBarListener() {
            @Override
            public void onValueChanged(int value, boolean touching, boolean released, boolean fromUser) {
                values.add(value);
                releases[0] += released ? 1 : 0;
            }
        });
        // The height is the intrinsic height of the bar's background drawable.
        layoutAndDraw(bar, 60, bar.getResources().getDrawable(R.drawable.ebb_one_bg).getIntrinsicHeight());
        bar.setDBValue(15);
        draw(bar);
        // Reports from the setup are discarded, so only the drag's reports remain.
        values.clear();

        // The finger starts at the top edge and moves down in six steps of 40 px, from 40 to 240.
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        for (int y = 40; y <= 240; y += 40) {
            touch(bar, MotionEvent.ACTION_MOVE, y);
        }
        touch(bar, MotionEvent.ACTION_UP, 240);
        draw(bar);

        // The first report is still 15, no later one is higher, and the last is -15, so y = 240 is
        // at or below the bottom of the range.
        assertEquals(15, (int) values.get(0));
        for (int i = 1; i < values.size(); i++) {
            assertTrue(values.get(i) <= values.get(i - 1));
        }
        assertEquals(-15, (int) values.get(values.size() - 1));
        // Only one report is flagged as a release.
        assertEquals(1, releases[0]);
    }

    @Test
    public void eqSeekBarStaysWhereTheFingerLeftIt() {
        EqulizerSeekBar bar = new EqulizerSeekBar(context, null);
        List<Integer> values = valuesOf(bar);
        layoutAndDraw(bar, 60, bar.getResources().getDrawable(R.drawable.ebb_one_bg).getIntrinsicHeight());
        bar.setDBValue(0);
        draw(bar);
        // The thumb's top at 0 dB is the starting point of the drag.
        float middle = bar.thumbRect.top;

        touch(bar, MotionEvent.ACTION_DOWN, middle);
        // Three dB steps of pixels_per_db below it should read -3.
        touch(bar, MotionEvent.ACTION_MOVE, middle + 3 * bar.pixels_per_db);
        touch(bar, MotionEvent.ACTION_UP, middle + 3 * bar.pixels_per_db);
        draw(bar);
        draw(bar);

        // An earlier report and the last one, made after two more draws, are both -3, so the value
        // stays where it was released.
        assertEquals(-3, (int) values.get(values.size() - 3));
        assertEquals(-3, (int) values.get(values.size() - 1));
    }

    @Test
    public void eqSeekBarInItsZeroToThousandModeShowsTheValueSet() {
        EqulizerSeekBar bar = new EqulizerSeekBar(context, null);
        List<Integer> values = valuesOf(bar);
        // After this call the bar accepts 600, beyond the ±15 range of the other tests.
        bar.setEqEnable(R.drawable.stmbf_v, true, 1);
        layoutAndDraw(bar, 60, bar.getResources().getDrawable(R.drawable.ebb_one_bg).getIntrinsicHeight());
        bar.setDBValue(600);
        draw(bar);

        assertEquals(600, (int) values.get(values.size() - 1));
    }

    @Test
    public void visualizerViewHandsItsBytesToTheRenderers() {
        VisualizerView view = new VisualizerView(context);
        final List<Object> rendered = new ArrayList<>();
        // The renderer records whichever bytes it receives, wave or FFT.
        view.renderers.add(new VisualizerRenderer() {
            @Override
            public void render(Canvas canvas, WaveData data, Rect rect) {
                rendered.add(data.bytes);
            }

            @Override
            public void render(Canvas canvas, FftData data, Rect rect) {
                rendered.add(data.bytes);
            }
        });
        byte[] waveform = {1, 2, 3};
        // Only waveform data is set.
        view.waveform = waveform;

        layoutAndDraw(view, 100, 50);

        // A single draw gives exactly one render call, and it receives the same array instance
        // that was assigned.
        assertEquals(1, rendered.size());
        assertSame(waveform, rendered.get(0));
    }
}

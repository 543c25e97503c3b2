/*
 * A vertical equalizer slider that stores the thumb position as a pixel offset (thumbRect.top)
 * from the track top and turns it into a value on each draw. Touch moves leave a drag offset that
 * onDraw applies. onDraw then clamps the thumb to the track and converts the position to -15..15
 * dB in mode 0 or 0..1000 in mode 1. It reports that value to the listener and draws the track
 * image clipped from the thumb downward. setDBValue works the other way, placing the thumb for a
 * given value.
 */
package wdtc.com.app.equalizer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import equalizer.bassbooster.logicplayer.theme.pro.R;

import unnamed.EqSeekBarListener;
import unnamed.DensityUtil;

/**
 * Equalizer Seekbar
 */
public class EqulizerSeekBar extends View {

	public Paint paint;
	public boolean enabled = true;
	public EqSeekBarListener listener;
	/**
	 * Track pixels per dB over a 30 dB span; a 300 px track gives 10.
	 */
	public float pixels_per_db = 1.0f;

	public RectF thumbRect = new RectF();
	public Bitmap backgroundBitmap = null;
	public Bitmap thumbBitmap = null;

	public int thumbX = 0;
	public float lastTouchY = 0;
	public float dragOffset = 0;
	public int dbValue = 0;

	public boolean touching = false;
	public boolean released = false;
	public boolean needreset_to_db = false;
	public boolean fromUser = true;
	public int trackResourceId = R.drawable.stmbf_v;

	public int trackTop;// 起始位置
	public int trackHeight;// 高度
	public Bitmap trackBitmap = null;
	public boolean needreset_bitmap = false;
	public int current_mode = 0;

	public EqulizerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EqulizerSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public final void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.WHITE);
		paint.setTextSize(25 * DensityUtil.density);
		paint.setFakeBoldText(true);
		if (enabled)
			thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.etb_v);
	}

	/**
	 * Runs only once the view has a size. The track image is centred horizontally, and trackHeight
	 * is taken from the background image's height, not the view's. Exceptions are printed and
	 * ignored, leaving the old values in place.
	 */
	public final void loadBitmaps() {
		try {
			if (getWidth() > 0 && getHeight() > 0) {
				backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ebb_one_bg);
				trackBitmap = BitmapFactory.decodeResource(getResources(), trackResourceId);
				if (trackBitmap != null)
					thumbX = (getWidth() - trackBitmap.getWidth()) / 2;
				trackTop = getPaddingTop();
				if (backgroundBitmap != null)
					trackHeight = backgroundBitmap.getHeight();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (backgroundBitmap != null)
			canvas.drawBitmap(backgroundBitmap, thumbX, trackTop, null);

		if (!needreset_bitmap) {
			double db = 0;
			float progressValue = 0;

			if (thumbRect.top + dragOffset < trackTop)

				thumbRect.top = trackTop;
			else if (thumbRect.top + dragOffset > trackTop + trackHeight)
				thumbRect.top = (trackTop + trackHeight);
			else
				thumbRect.top += dragOffset;
			// Each drag offset moves the thumb once; later redraws leave it where it is.
			dragOffset = 0;

			progressValue = thumbRect.top - trackTop;
			// Example at 10 px per dB: a thumb 100 px below the top gives 10 dB, so mode 0 reports
			// 15 - 10 = 5 and mode 1 reports 1000 - 333 = 667.
			db = progressValue / pixels_per_db;

			if (current_mode == 0) {
				// Math.rint rounds halves to the even neighbour, so 2.5 dB gives 2 and 3.5 gives
				// 4.
				dbValue = 15 - (int) Math.rint(db);
				if (dbValue > 15)
					dbValue = 15;
				else if (dbValue < -15)
					dbValue = -15;

			} else if (current_mode == 1) {
				dbValue = 1000 - (int) ((db * 1000.0) / (double) 30);
				if (dbValue > 1000)
					dbValue = 1000;
				else if (dbValue < 0)
					dbValue = 0;
			}

			if (listener != null) {
				listener.onValueChanged(dbValue, touching, released, fromUser);
				// Resetting these means a setDBValue call marks only the next report as not from
				// the user, and a release is reported once.
				released = false;
				fromUser = true;
			}
		}

		// touching is cleared after every draw, so it is true only for the draw that follows a
		// touch event.
		touching = false;
		if (trackBitmap != null) {

			canvas.save();
			// thumbRect runs from the thumb down to the view's bottom, so only the part of the
			// track image below the thumb shows.
			canvas.clipRect(thumbRect);
			canvas.drawBitmap(trackBitmap, thumbX, getPaddingTop(), null);
			canvas.restore();
		}

		if (thumbBitmap != null) {
			// After a release in mode 0, the thumb snaps to the exact position of the rounded
			// value; for example, 5 dB at 10 px per dB sits 100 px below the track top.
			if (needreset_to_db && current_mode == 0) {
				thumbRect.top = trackTop + (15 - dbValue) * pixels_per_db;
				needreset_to_db = false;
			}

			canvas.drawBitmap(thumbBitmap, (getWidth() - thumbBitmap.getWidth()) / 2,
					thumbRect.top - thumbBitmap.getHeight() / 2, null);
		}
		// needreset_bitmap, set by setEqEnable, skips the value computation and listener call for
		// this one draw only.
		needreset_bitmap = false;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		thumbRect.left = 0;
		thumbRect.top = h;
		thumbRect.right = w;
		thumbRect.bottom = h;

		loadBitmaps();
		// This must follow loadBitmaps, which sets trackHeight. setDBValue then places the kept
		// value on the new scale.
		pixels_per_db = (1.0f * trackHeight) / (1.0f * 30);
		setDBValue(dbValue);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while disabled leaves the gesture to other views.
		if (!enabled)
			return false;

		this.touching = true;
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.etb_v);
			this.released = false;
			this.lastTouchY = y;

			break;

		case MotionEvent.ACTION_MOVE:
			this.released = false;
			// Only the movement since the last event is stored; onDraw applies it and then clears
			// it.
			this.dragOffset = y - lastTouchY;
			this.lastTouchY = y;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.etb_v);
			this.released = true;
			this.needreset_to_db = true;
			break;

		default:
			// Other actions are consumed without a redraw.
			return true;
		}
		invalidate();
		return true;
	}

	public void setDBValue(int db) {
		// Marks the next listener report as not coming from the user.
		this.fromUser = false;
		this.dbValue = db;
		// Mode 1 maps 0..1000 onto the track's 30 dB, as onDraw reads it back.
		thumbRect.top = trackTop + (current_mode == 1 ? (1000 - db) * 30 / 1000f : 15 - db) * pixels_per_db;
		this.dragOffset = 0;
		invalidate();
	}

	public void setEnable(boolean enable) {
		this.enabled = enable;
	}

	public void setEqEnable(int trackResId, boolean eqEnabled, int mode) {
		this.current_mode = mode;
		this.needreset_bitmap = true;
		// With the EQ off, the default track image is used whatever trackResId is.
		this.trackResourceId = eqEnabled ? trackResId : R.drawable.stmbf_v;
		paint.setColor(getResources().getColor(R.color.app_90_black));
		loadBitmaps();
		invalidate();
	}

	public void setOnSeekBarChangeListener(EqSeekBarListener listener) {
		this.listener = listener;
	}
}

package com.velvalia.function;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvalia.manager.PlayManager;

/**
 * Volume ring: a background circle and a front arc for progress (0-100) from the top, clockwise.
 * It follows a touch, and when the finger lifts it hands the change to PlayManager.PlayVolume.
 */
public class CircleSeekBar extends View {

	private Paint backPaint;
	private Paint frontPaint;
	private RectF oval = new RectF();
	private int progress = 0;
	/**
	 * A negative value means no finger is on the ring. setProgress is then free to follow the box.
	 */
	private int start = -1; // progress when the finger went down; -1 while no finger is on the ring

	public CircleSeekBar(Context context) {
		this(context, null);
	}

	public CircleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 6 dp in pixels; both paints use it, and onDraw insets by half of it.
		float stroke = 6 * context.getResources().getDisplayMetrics().density;
		backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backPaint.setStyle(Paint.Style.STROKE);
		backPaint.setStrokeWidth(stroke);
		backPaint.setColor(0x55ffffff);
		frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		frontPaint.setStyle(Paint.Style.STROKE);
		frontPaint.setStrokeWidth(stroke);
		frontPaint.setStrokeCap(Paint.Cap.ROUND);
		frontPaint.setColor(0xffffffff);
	}

	public void setProgress(int progress) {
		// Ignored while a finger is down, so polling does not pull the arc from under it.
		if (start >= 0) {
			return; // the finger leads while it is on the ring
		}
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setProgressFrontColor(int color) {
		frontPaint.setColor(color);
		invalidate();
	}

	@java.lang.Override
	public boolean onTouchEvent(MotionEvent event) {
		// The angle runs clockwise from the top: right is 90, bottom 180, left -90, which becomes
		// 270. Dividing by 3.6 maps it to 0-100, so left gives 75. Both 0 and 100 sit at the top.
		double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
		int value = (int) Math.round((angle + 360) % 360 / 3.6);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			start = progress;
			break;
		case MotionEvent.ACTION_UP:
			// Relative to the progress at touch-down, sent as a size and a direction. Down at 40
			// and up at 55 sends "15" and "up".
			int step = value - start;
			if (step != 0) {
				PlayManager.PlayVolume(String.valueOf(Math.abs(step)), step > 0 ? "up" : "down");
			}
			start = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			// Returns before progress is set, so the arc stays where it was.
			start = -1; // nothing is sent; the polling shows the box's volume again
			return true;
		}
		progress = value;
		invalidate();
		return true;
	}

	@java.lang.Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Inset by half the stroke, so the ring stays inside the largest centred square.
		float half = backPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + half;
		float top = (getHeight() - size) / 2 + half;
		oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
		canvas.drawArc(oval, 0, 360, false, backPaint);
		// -90 starts the arc at the top; progress 25 sweeps 90°.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, frontPaint);
	}
}

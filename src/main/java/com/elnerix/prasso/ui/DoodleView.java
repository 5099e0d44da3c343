/*
 * Touch events build one Path at a time. A pen stroke is drawn live in onDraw over the bitmap and
 * is written into the bitmap only on finger up; an eraser stroke is written into the bitmap on
 * every move. drawCanvas stays null until the first onSizeChanged, so strokes finished before then
 * are dropped. The brush setters change the single drawPaint, so they also affect a stroke in
 * progress.
 */
package com.elnerix.prasso.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger-painting view. Strokes are kept on a transparent bitmap drawn over the view's background,
 * so the eraser clears strokes back to the background and AppUtils.captureView gets both.
 */
public class DoodleView extends View {
	private final Path drawPath = new Path();
	private final Paint drawPaint = new Paint();
	/**
	 * Used only to copy bitmaps, so dithering applies to those copies and never to strokes.
	 */
	private final Paint canvasPaint = new Paint(Paint.DITHER_FLAG);
	private Canvas drawCanvas;
	private Bitmap canvasBitmap;
	private float brushSize, lastBrushSize;
	private boolean erase = false;

	public DoodleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		brushSize = lastBrushSize = 20;
		drawPaint.setColor(Color.RED);
		drawPaint.setAntiAlias(true);
		drawPaint.setStrokeWidth(brushSize);
		drawPaint.setStyle(Paint.Style.STROKE);
		drawPaint.setStrokeJoin(Paint.Join.ROUND);
		drawPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Bitmap.createBitmap rejects a zero width or height, so a collapsed view keeps its
		// previous bitmap.
		if (w <= 0 || h <= 0) {
			return;
		}
		Bitmap old = canvasBitmap;
		// The old strokes are copied at the top-left corner; when the view shrinks, the part
		// outside the new size is lost.
		canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawCanvas = new Canvas(canvasBitmap);
		// Keeps what was drawn before a resize, e.g. after the action bar appears.
		if (old != null) {
			drawCanvas.drawBitmap(old, 0, 0, canvasPaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvasBitmap != null) {
			canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
		}
		// An eraser stroke goes straight into the bitmap, so only a pen stroke is drawn live.
		if (!erase) {
			canvas.drawPath(drawPath, drawPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				drawPath.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				drawPath.lineTo(x, y);
				// Drawing the whole path again on each move does no harm with CLEAR, since a
				// cleared pixel stays clear, and it makes the erased trail show at once.
				if (erase && drawCanvas != null) {
					drawCanvas.drawPath(drawPath, drawPaint);
				}
				break;
			case MotionEvent.ACTION_UP:
				drawPath.lineTo(x, y);
				// Commits the finished stroke. For the pen this is the first time it enters the
				// bitmap, so from now on it survives redraws.
				if (drawCanvas != null) {
					drawCanvas.drawPath(drawPath, drawPaint);
				}
				// Without the reset, the next ACTION_DOWN would add a new contour to the old path,
				// which would then be drawn again.
				drawPath.reset();
				break;
			default:
				return false;
		}
		invalidate();
		return true;
	}

	/**
	 * Takes a colour string as Color.parseColor reads it ("#rrggbb" or "#aarrggbb").
	 */
	public void setColor(String newColor) {
		drawPaint.setColor(Color.parseColor(newColor));
		invalidate();
	}

	/**
	 * The size is in dp.
	 */
	public void setBrushSize(float newSize) {
		brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newSize,
				getResources().getDisplayMetrics());
		drawPaint.setStrokeWidth(brushSize);
	}

	public void setLastBrushSize(float lastSize) {
		lastBrushSize = lastSize;
	}

	public void setErase(boolean isErase) {
		erase = isErase;
		// With CLEAR, every pixel the paint touches becomes transparent and shows the background;
		// the paint colour is ignored until erase is turned off.
		drawPaint.setXfermode(isErase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
	}

	/**
	 * Wipes every stroke; the background stays.
	 */
	public void startNew() {
		if (drawCanvas != null) {
			drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		}
		invalidate();
	}
}

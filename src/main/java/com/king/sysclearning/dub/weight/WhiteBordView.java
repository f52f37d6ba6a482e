/*
 * Draws the image clipped to a centred circle whose radius is half the shorter side, then strokes
 * a white ring 3dp wide over its edge. The ring's centre line is pulled in by half the stroke
 * width so the whole stroke stays inside the circle. For example, a 100px view at density 2 gets a
 * 6px stroke and a ring radius of 50 - 3 = 47.
 */
package com.king.sysclearning.dub.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带白色边框的圆形头像
 * 
 */
public class WhiteBordView extends ImageView {

	private Path path = new Path();
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WhiteBordView(Context context) {
		// Passes null attributes so the paint setup in the two-argument constructor runs for
		// code-created views too.
		this(context, null);
	}

	public WhiteBordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float border = borderPaint.getStrokeWidth();
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		// Drawn after restore, so the ring is not subject to the clip.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - border / 2, borderPaint);
	}

}

package com.zenrivo.travel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenrivo.travel.R;

/**
 * ImageView drawn as a circle, with an optional border ring (attrs border_thickness,
 * border_inside_color, border_outside_color).
 */
public class RoundImageView extends ImageView {
	private int borderThickness;
	private int insideColor;
	private int outsideColor;
	private final Path clip = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		borderThickness = a.getDimensionPixelSize(R.styleable.RoundImageView_border_thickness, 0);
		insideColor = a.getColor(R.styleable.RoundImageView_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.RoundImageView_border_outside_color, 0);
		a.recycle();
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		clip.reset();
		clip.addCircle(cx, cy, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderThickness > 0) {
			paint.setStrokeWidth(borderThickness / 2f);
			paint.setColor(outsideColor);
			canvas.drawCircle(cx, cy, r - borderThickness / 4f, paint);
			paint.setColor(insideColor);
			canvas.drawCircle(cx, cy, r - borderThickness * 3 / 4f, paint);
		}
	}
}

/*
 * Clips drawing to a path, either a rounded rectangle or an oval, that is rebuilt from the view's
 * current size each time it is used, and strokes a border along the same path. draw clips the
 * whole view, background included, only when round_background is set. onDraw always clips the
 * image content, then paints the border after the clip is lifted.
 */
package mobi.selvito.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import mobi.selvito.R;

/**
 * An image clipped to rounded corners, or to an oval, with an optional border. With
 * round_background the background is clipped too.
 */
public class RoundedImageView extends ImageView {

	private float cornerRadius;
	private float borderWidth;
	private boolean roundBackground;
	private boolean oval;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path shape = new Path();
	private final RectF bounds = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
		cornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
		borderWidth = a.getDimension(R.styleable.RoundedImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK));
		roundBackground = a.getBoolean(R.styleable.RoundedImageView_round_background, false);
		oval = a.getBoolean(R.styleable.RoundedImageView_is_oval, false);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	public void draw(Canvas canvas) {
		if (!roundBackground) {
			super.draw(canvas);
			return;
		}
		canvas.save();
		// Clipping around super.draw also covers the background, which View paints before onDraw.
		canvas.clipPath(getShape());
		super.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.clipPath(getShape());
		super.onDraw(canvas);
		canvas.restore();
		// Drawn after restore so the clip cannot cut the stroke; a zero width skips it.
		if (borderWidth > 0) {
			canvas.drawPath(getShape(), borderPaint);
		}
	}

	private Path getShape() {
		// Insetting by half the stroke width keeps the whole stroke inside the view: a 4px border
		// on a 100x100 view gives bounds from 2 to 98.
		float inset = borderWidth / 2;
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		shape.reset();
		if (oval) {
			shape.addOval(bounds, Path.Direction.CW);
		} else {
			shape.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		return shape;
	}
}

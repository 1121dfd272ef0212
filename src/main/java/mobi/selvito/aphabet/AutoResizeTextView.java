/*
 * Fits text by trial. Whenever the view is laid out or given a new maximum, fitText starts at
 * maxTextSize and lowers the size one pixel at a time, testing each size with fits on a copy of
 * the view's paint. It stops when every line fits the padded width and all lines together fit the
 * padded height.
 */
package mobi.selvito.aphabet;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shrinks its text until every line fits the view, never above the maximum size.
 */
public class AutoResizeTextView extends TextView {

	private static final float MIN_TEXT_SIZE = 6;
	/**
	 * In pixels. It is zero until setMaxTextSize is called, and no fitting happens while it is
	 * zero.
	 */
	private float maxTextSize;

	public AutoResizeTextView(Context context) {
		super(context);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMaxTextSize(float maxTextSize) {
		this.maxTextSize = maxTextSize;
		// Before the first layout, width and height are 0, so fitting waits for onLayout.
		fitText(getWidth(), getHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fitText(right - left, bottom - top);
	}

	private void fitText(int width, int height) {
		int textWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int textHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
		if (maxTextSize <= 0 || textWidth <= 0 || textHeight <= 0) {
			return;
		}
		String[] lines = getText().toString().split("\n");
		// A copy, so trial sizes never touch the paint the view draws with.
		Paint paint = new Paint(getPaint());
		float size = maxTextSize;
		// Stops once size is no longer above MIN_TEXT_SIZE. For example, starting from 20, text
		// that never fits ends at 6 and may overflow.
		while (size > MIN_TEXT_SIZE && !fits(paint, size, lines, textWidth, textHeight)) {
			size--;
		}
		// Setting a size requests a new layout, so the size is set only when it changed; otherwise
		// each layout would trigger another.
		if (size != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	private boolean fits(Paint paint, float size, String[] lines, int width, int height) {
		paint.setTextSize(size);
		// Height test: the line spacing times the number of lines.
		if (paint.getFontSpacing() * lines.length > height) {
			return false;
		}
		for (String line : lines) {
			if (paint.measureText(line) > width) {
				return false;
			}
		}
		return true;
	}
}

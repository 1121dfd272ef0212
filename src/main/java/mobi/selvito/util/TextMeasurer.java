/*
 * Holds a private copy of the caller's Paint and a current size. isTooLarge sets that size on the
 * copy and compares the text's width and line height with the box.
 */
package mobi.selvito.util;

import android.graphics.Paint;

/**
 * Tells whether one line of text fits a box at a text size. At the smallest size it always fits,
 * so a caller shrinking the size step by step ends.
 */
public class TextMeasurer {

	private static final int MIN_TEXT_SIZE = 2;
	private final int width;
	private final int height;
	private final String text;
	private final Paint paint;
	private float textSize;

	public TextMeasurer(int width, int height, int textSize, String text, Paint paint) {
		this.width = width;
		this.height = height;
		this.text = text;
		// Copying keeps the setTextSize calls made in isTooLarge off the caller's Paint.
		this.paint = new Paint(paint);
		this.textSize = textSize;
	}

	public boolean isTooLarge() {
		if (textSize <= MIN_TEXT_SIZE) {
			return false;
		}
		paint.setTextSize(textSize);
		// The height used is descent minus ascent, the full line height at this size.
		return paint.measureText(text) > width || paint.descent() - paint.ascent() > height;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
}

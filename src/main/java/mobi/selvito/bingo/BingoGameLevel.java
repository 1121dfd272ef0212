/*
 * Three board sizes, each with its own label and colour resource, offered as a GameLevel under the
 * property name BINGOLEVEL. The level stored in settings reports itself disabled, so only the
 * other two are enabled.
 */
package mobi.selvito.bingo;

import android.app.Activity;
import android.content.Context;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.domain.GameLevel;

/**
 * w is columns and h is rows of the bingo board: 6, 12 and 15 pictures.
 */
public enum BingoGameLevel implements GameLevel {
	EASY(3, 2, "3 x 2", Constants.COLOR_EASY), STANDARD(4, 3, "4 x 3", Constants.COLOR_NORMAL), HARD(5, 3, "5 x 3", Constants.COLOR_HARD);

	int w;
	int h;
	String label;
	int color;

	BingoGameLevel(int w, int h, String label, int color) {
		this.w = w;
		this.h = h;
		this.label = label;
		this.color = color;
	}

	public int getColumns() {
		return w;
	}

	public int getRows() {
		return h;
	}

	public int getCardCount() {
		return getRows() * getColumns();
	}

	@Override
	public String getLabel(Context activity) {
		// The result is the Size string, a space, then the label upper-cased, so "3 x 2" becomes
		// "3 X 2".
		return activity.getString(R.string.Size) + " " + label.toUpperCase();
	}

	@Override
	public String getColor(Activity activity) {
		// color holds a resource id, which is resolved here as a string.
		return activity.getResources().getString(color);
	}

	@Override
	public GameLevel[] getValues() {
		return values();
	}

	@Override
	public String getPropertyName() {
		return "BINGOLEVEL";
	}

	@Override
	public boolean isEnabled() {
		return !D.getSettings().getBingoLevel().equals(this);
	}
}

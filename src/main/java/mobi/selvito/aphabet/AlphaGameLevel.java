/*
 * Defines the three difficulty levels of the alphabet game as enum constants, each holding whether
 * drop-target colours and the hint word are shown, a maximum word length, a label string resource
 * and a colour read as a string resource. Callers read the current level from settings and use
 * these values to filter cards and draw labels.
 */
package mobi.selvito.aphabet;

import android.app.Activity;
import android.content.Context;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.domain.GameLevel;

public enum AlphaGameLevel implements GameLevel {
	/**
	 * All three levels pass the same flags (colours on, no hint word) and differ in maximum word
	 * length (5, 9 and 100), label and colour.
	 */
	EASY(true, false, 5, R.string.Easy, Constants.COLOR_EASY), NORMAL(true, false, 9,
			R.string.Normal, Constants.COLOR_NORMAL), HARD(true, false, 100,
			R.string.Hard, Constants.COLOR_HARD);

	int resourceId;
	boolean showWordAtStart;
	int maxWordLength;
	boolean showDropTargetColors;
	int color;

	private AlphaGameLevel(boolean showDropTargetColors,
			boolean showWordAtStart, int maxWordLength, int resourceId, int color) {
		this.showDropTargetColors = showDropTargetColors;
		this.showWordAtStart = showWordAtStart;
		this.maxWordLength = maxWordLength;
		this.resourceId = resourceId;
		this.color = color;
	}

	/**
	 * Enum constants are singletons, so this change is seen by every user of that level for the
	 * rest of the process.
	 */
	public void setShowDropTargetColors(boolean showDropTargetColors) {
		this.showDropTargetColors = showDropTargetColors;
	}

	public boolean isShowWordAtStart() {
		return showWordAtStart;
	}

	public String getLabel(Context activity) {
		return activity.getResources().getString(resourceId).toUpperCase();
	}

	public String getColor(Activity activity) {
		return activity.getResources().getString(color);
	}

	public AlphaGameLevel[] getValues() {
		return values();
	}

	public String getPropertyName() {
		return "ALPHAGAMELEVEL";
	}

	public boolean isShowDropTargetColors() {
		return showDropTargetColors;
	}

	public int getMaxWordLength() {
		return maxWordLength;
	}

	/**
	 * Returns false only for the level currently chosen in settings; with NORMAL selected, only
	 * EASY and HARD report enabled.
	 */
	public boolean isEnabled() {
		return !D.getSettings().getAlphaGameLevel().equals(this);
	}

}

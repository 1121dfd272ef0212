/*
 * Grid sizes for the memory game, each a column and row count with a display label and a colour
 * string resource. The card count is columns times rows, and half of it is the number of distinct
 * cards dealt. For example, HARD at 5 x 4 gives 20 cells and 10 pairs.
 */
package mobi.selvito.memory;

import android.app.Activity;
import android.content.Context;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.domain.GameLevel;

public enum MemoryGameLevel implements GameLevel {
	EASY(3, 2, "3 x 2",Constants.COLOR_EASY), STANDARD(4, 3, "4 x 3",Constants.COLOR_NORMAL),HARD(5, 4, "5 x 4",Constants.COLOR_HARD),VERY_HARD(6, 5,"6 x 5",Constants.COLOR_VERY_HARD);
	
	int w;
	int h;
	String label;
	int color;
	
	MemoryGameLevel(int w, int h , String label,int color) {
		this.w = w; 
		this.h = h;
		this.label = label;
		this.color = color;
	}
	
	public int getSingleCardAmount(){
		return getCardCount()/2;
	}
	
	public int getColumns() {
		return w;
	}
	
	public int getRows() {
		return h;
	}
	
	@Override
	public String getLabel(Context activity) {
		return activity.getString(R.string.Size) + " " + label.toUpperCase();
	}
	
	@Override
	public String getColor(Activity activity) {
		return activity.getResources().getString(color);
	}
	
	public int getCardCount() {
		return getRows()*getColumns();
	}

	@Override
	public GameLevel[] getValues() {
		return values();
	}

	@Override
	public String getPropertyName() {
		return "MEMORYGAMELEVEL";
	}

	/**
	 * False for the level currently chosen in settings, so only the other levels are selectable.
	 */
	@Override
	public boolean isEnabled() {
		return !D.getSettings().getMemoryGameLevel().equals(this);
	}


}

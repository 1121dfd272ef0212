/*
 * Computes cell and grid sizes from the device width: the borders of one row are subtracted and
 * the rest is split evenly among the columns, using integer division.
 */
package mobi.selvito.util;

import android.app.Activity;

import mobi.selvito.R;

/**
 * Sizes of a grid of square cells in `columns` columns, across the device width and below the
 * top banner.
 */
public class GridUtils {

	/**
	 * The borders around and between the cells of one row.
	 */
	public static int getNonUsableWidthInsideGrid(Activity activity, int columns) {
		// Example: 3 columns with a 4px border give 4 borders, so 16px.
		return (columns + 1) * (int) activity.getResources().getDimension(R.dimen.general_item_border);
	}

	public static int getCellHeight(Activity activity, int nonUsableHeight, int itemCount, int columns) {
		return (LayoutUtils.getDeviceWidth(activity) - getNonUsableWidthInsideGrid(activity, columns)) / columns;
	}

	/**
	 * All rows of itemCount cells, at most the height left below nonUsableHeight.
	 */
	public static int getGridHeight(Activity activity, int nonUsableHeight, int itemCount, int columns) {
		// Ceiling division: 7 items in 3 columns make 3 rows.
		int rows = (itemCount + columns - 1) / columns;
		int height = rows * getCellHeight(activity, nonUsableHeight, itemCount, columns);
		return Math.min(height, LayoutUtils.getDeviceHeight(activity) - nonUsableHeight);
	}
}

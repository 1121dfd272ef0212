/*
 * The contract WheelView relies on: how many rows exist, and the view for one row by index.
 */
package mobi.selvito.ui.wheel;

import android.view.View;
import android.view.ViewGroup;

/**
 * The rows a WheelView shows.
 */
public abstract class AbstractWheelAdapter {

	public abstract View getItem(int index, View convertView, ViewGroup parent);

	public abstract int getItemsCount();

}
